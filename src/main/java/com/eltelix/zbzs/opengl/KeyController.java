/*
 * Maps numpad keys to edits of the current Scene from SceneDataManager. Divide/multiply, 7/1 and
 * 0/enter step the selected frame of layers 2, 1 and 0 backward and forward, wrapping at both
 * ends. Dot and DEL flip the scene-wide filter and mute flags, and subtract and add change
 * globalVolume. Keys 4, 6, 8, 5, 3 and 9 move or scale the selected frame of the layer at
 * scene.index. Each change is saved with SceneDataManager.save() and then announced: frame steps
 * send a frame-changed event, and the other edits send a prop-changed event.
 */
package com.eltelix.zbzs.opengl;

import android.view.KeyEvent;

import com.eltelix.zbzs.data.Frame;
import com.eltelix.zbzs.data.Layer;
import com.eltelix.zbzs.data.Scene;
import com.eltelix.zbzs.data.SceneDataManager;

public class KeyController {
    public KeyController() {

    }

    /**
     * Only the key code is used; the event object is ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return handleKey(keyCode);
    }

    /**
     * Returns false on every path, even after a change, so callers cannot use the result to tell
     * whether a key was acted on. When no scene is loaded, no key does anything.
     */
    private boolean handleKey(int keyCode) {
        Scene scene = SceneDataManager.get();
        if (scene == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE) {
            // A scene with fewer than three layers has no layer 2, and the key is ignored.
            Layer layer = scene.layers.size() > 2 ? scene.layers.get(2) : null;
            if (layer == null) {
                return false;
            }

            if (layer.getFrameCount() <= 0) {
                return false;
            }

            // Stepping back wraps around. With 5 frames, index 0 becomes 4 and index 3 becomes 2.
            int index = layer.getIndex();

            if (index > 0) {
                index--;
            } else {
                index = layer.getFrameCount() - 1;
            }

            layer.index = index;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY) {
            Layer layer = scene.layers.size() > 2 ? scene.layers.get(2) : null;
            if (layer == null) {
                return false;
            }
            if (layer.getFrameCount() <= 0) {
                return false;
            }
            int index = layer.getIndex();
            // Stepping forward wraps the other way. With 5 frames, index 4 becomes 0.
            if (index < layer.getFrameCount() - 1) {
                index++;
            } else {
                index = 0;
            }
            layer.index = index;
            SceneDataManager.save();
            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        }

        // Layer 1 gets the same backward and forward stepping on numpad 7 and 1.
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_7) {
            Layer layer = scene.layers.size() > 1 ? scene.layers.get(1) : null;
            if (layer == null) {
                return false;
            }

            if (layer.getFrameCount() <= 0) {
                return false;
            }

            int index = layer.getIndex();

            if (index > 0) {
                index--;
            } else {
                index = layer.getFrameCount() - 1;
            }

            layer.index = index;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_1) {
            Layer layer = scene.layers.size() > 1 ? scene.layers.get(1) : null;
            if (layer == null) {
                return false;
            }
            if (layer.getFrameCount() <= 0) {
                return false;
            }
            int index = layer.getIndex();
            if (index < layer.getFrameCount() - 1) {
                index++;
            } else {
                index = 0;
            }
            layer.index = index;
            SceneDataManager.save();
            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        }

        // Layer 0 steps back on numpad 0 and forward on enter.
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_0) {
            Layer layer = scene.layers.size() > 0 ? scene.layers.get(0) : null;
            if (layer == null) {
                return false;
            }

            if (layer.getFrameCount() <= 0) {
                return false;
            }

            int index = layer.getIndex();

            if (index > 0) {
                index--;
            } else {
                index = layer.getFrameCount() - 1;
            }

            layer.index = index;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            // SceneRenderer ANDs this flag with each frame's own filter flag, so turning it off
            // disables filtering on every layer.
            scene.globalFilter = !scene.globalFilter;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            Layer layer = scene.layers.size() > 0 ? scene.layers.get(0) : null;
            if (layer == null) {
                return false;
            }
            if (layer.getFrameCount() <= 0) {
                return false;
            }
            int index = layer.getIndex();
            if (index < layer.getFrameCount() - 1) {
                index++;
            } else {
                index = 0;
            }
            layer.index = index;
            SceneDataManager.save();
            SceneDataManager.getEventDispatcher().sendFrameChangedEvent();
        }

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            scene.globalMute = !scene.globalMute;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        }

        if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            // No clamp is applied here, so repeated presses push globalVolume up without bound in
            // steps of 0.1f, for example 1.0 to 1.1. SceneRenderer clamps only the product of
            // frame volume and globalVolume to 0..100.
            scene.globalVolume += 0.1f;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        }

        // Numpad add lowers globalVolume by 0.1f and can take it below zero. With a positive frame
        // volume, the clamp in SceneRenderer then makes the effective volume 0.
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
            scene.globalVolume -= 0.1f;
            SceneDataManager.save();

            SceneDataManager.getEventDispatcher().sendPropChangedEvent();
        }

        // The frame that is moved or scaled is the selected frame of the layer at scene.index.
        // Both indexes are bounds-checked, so if either is out of range these keys do nothing.
        Layer layer = null;
        if (scene.index >= 0 && scene.index < scene.layers.size()) {
            layer = scene.layers.get(scene.index);
        }

        Frame frame = null;

        if (layer != null) {
            if (layer.index >= 0 && layer.index < layer.frameList.size()) {
                frame = layer.frameList.get(layer.index);
            }
        }

        if (frame != null) {
            if (keyCode == KeyEvent.KEYCODE_NUMPAD_4) {
                offsetFrame(frame, -0.02f, 0);
            } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_6) {
                offsetFrame(frame, 0.02f, 0);
            } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_8) {
                offsetFrame(frame, 0, -0.02f);
            } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_5) {
                offsetFrame(frame, 0, 0.02f);
            }

            if (keyCode == KeyEvent.KEYCODE_NUMPAD_3) {
                scaleFrame(frame, 0.95f);
            } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_9) {
                scaleFrame(frame, 1.05f);
            }
        }


        return false;
    }


    /**
     * The step is doubled before use. Numpad 6 passes 0.02f, so offsetX grows by 0.04f per press;
     * numpad 4 and 8 pass negative steps.
     */
    public void offsetFrame(Frame frame, float xDiff, float yDiff) {
        if (frame == null) {
            return;
        }
        xDiff *= 2;
        yDiff *= 2;

        frame.offsetX += xDiff;
        frame.offsetY += yDiff;

        SceneDataManager.save();

        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }

    public void scaleFrame(Frame frame, float scaleDiff) {
        if (frame == null) {
            return;
        }
        // Scale is multiplied, so presses compound. Three presses of numpad 3 take 1.0 to 0.95³ ≈
        // 0.857, and 0.95 followed by 1.05 gives 0.9975, not 1.0.
        frame.scale *= scaleDiff;

        SceneDataManager.save();

        SceneDataManager.getEventDispatcher().sendPropChangedEvent();
    }
}
