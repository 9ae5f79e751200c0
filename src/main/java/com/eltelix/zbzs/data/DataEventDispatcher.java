/*
 * Keeps a list of DataEventListener objects and sends three kinds of change notice to them.
 * SceneDataManager holds one shared dispatcher and fires a notice after each change it saves. Each
 * send method walks the listeners in the order they were added and calls one callback on each, on
 * the caller's thread.
 */
package com.eltelix.zbzs.data;

import java.util.Enumeration;
import java.util.Vector;

public class DataEventDispatcher {

    /**
     * Vector synchronizes add and remove. A listener added twice is called twice per event, and
     * removeListener drops only its first entry.
     */
    private Vector<DataEventListener> mListeners;

    public DataEventDispatcher() {
        mListeners = new Vector<>();
    }

    public void addListener(DataEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(DataEventListener listener) {
        mListeners.remove(listener);
    }

    public void sendFrameChangedEvent() {
        Enumeration<DataEventListener> enumeration = mListeners.elements();
        while (enumeration.hasMoreElements()) {
            DataEventListener listener = enumeration.nextElement();
            listener.onCurrFrameChanged();
        }
    }

    public void sendLayerChangedEvent() {
        Enumeration<DataEventListener> enumeration = mListeners.elements();
        while (enumeration.hasMoreElements()) {
            DataEventListener listener = enumeration.nextElement();
            listener.onCurrLayerChanged();
        }
    }

    public void sendPropChangedEvent() {
        Enumeration<DataEventListener> enumeration = mListeners.elements();
        while (enumeration.hasMoreElements()) {
            DataEventListener listener = enumeration.nextElement();
            listener.onCurrFramePropChanged();
        }
    }

}
