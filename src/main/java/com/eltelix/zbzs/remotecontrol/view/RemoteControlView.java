/*
 * Builds the remote control screen in code from five child views in a ConstraintLayout. The scene
 * list is pinned to the top and the key bar to the bottom. The touch panel and the button panel
 * both fill the space between them and overlap, and the menu bar sits on the key bar's top edge
 * over their lower part. Menu clicks switch which panel is visible, and the button panel starts
 * hidden.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.eltelix.zbzs.remotecontrol.model.RemoteControlFrame;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlLayer;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;

public class RemoteControlView extends ConstraintLayout {

   public RemoteControlView(final @NonNull Context context) {
      super(context);
      setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

      // 创建并配置 RemoteControlSceneView
      final RemoteControlSceneView sceneView = new RemoteControlSceneView(context);
      // ConstraintSet connects views by id, so each child needs one before the sets below are
      // built.
      sceneView.setId(View.generateViewId());
      // Adds 2 dp above the list and 10 dp below it, converted to pixels by dpToPx.
      sceneView.setPadding(dpToPx(0), dpToPx(2), dpToPx(0), dpToPx(10));
      addView(sceneView);

      // 创建并配置 RemoteControlTouchPanel
      final RemoteControlTouchPanel touchPanel = new RemoteControlTouchPanel(context);
      touchPanel.setId(View.generateViewId());
      addView(touchPanel);
      final RemoteControlButtonPanel buttonPanel = new RemoteControlButtonPanel(context);
      buttonPanel.setId(View.generateViewId());
      // The button panel takes the same constrained area as the touch panel, and only one of the
      // two is shown at a time.
      addView(buttonPanel);

      final RemoteControlMenuBar menuBar = new RemoteControlMenuBar(context);
      menuBar.setId(View.generateViewId());
      // The menu position decides which panel is visible, as set out in applyMenuSelection.
      menuBar.setOnMenuClick((position -> applyMenuSelection(touchPanel, buttonPanel, position)));
      // Added after both panels, so with no elevation set it is drawn over their lower edge.
      addView(menuBar);

      final RemoteControlKeyBar keyBar = new RemoteControlKeyBar(context);
      keyBar.setId(View.generateViewId());
      addView(keyBar);

      // 使用 ConstraintLayout 布局
      sceneView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); // 确保 RecyclerView 只有必要的高度
      touchPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      buttonPanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      keyBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
      menuBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

      // Each ConstraintSet here starts empty and connects only one child before it is applied to
      // this layout.
      final ConstraintSet sceneViewLayout = new ConstraintSet();
      sceneViewLayout.connect(sceneView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      sceneViewLayout.connect(sceneView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      sceneViewLayout.connect(sceneView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
      sceneViewLayout.applyTo(this);

      final ConstraintSet touchPanelLayout = new ConstraintSet();
      touchPanelLayout.connect(touchPanel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      touchPanelLayout.connect(touchPanel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      // The top edge goes to the scene list's bottom and the bottom edge to the key bar's top, so
      // the panel stretches between the two. The button panel uses the same two edges.
      touchPanelLayout.connect(touchPanel.getId(), ConstraintSet.TOP, sceneView.getId(), ConstraintSet.BOTTOM);
      touchPanelLayout.connect(touchPanel.getId(), ConstraintSet.BOTTOM, keyBar.getId(), ConstraintSet.TOP);
      touchPanelLayout.applyTo(this);

      final ConstraintSet buttonPanelLayout = new ConstraintSet();
      buttonPanelLayout.connect(buttonPanel.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      buttonPanelLayout.connect(buttonPanel.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      buttonPanelLayout.connect(buttonPanel.getId(), ConstraintSet.TOP, sceneView.getId(), ConstraintSet.BOTTOM);
      buttonPanelLayout.connect(buttonPanel.getId(), ConstraintSet.BOTTOM, keyBar.getId(), ConstraintSet.TOP);
      buttonPanelLayout.applyTo(this);

      final ConstraintSet keyBarLayout = new ConstraintSet();
      keyBarLayout.connect(keyBar.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      keyBarLayout.connect(keyBar.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      keyBarLayout.connect(keyBar.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
      keyBarLayout.applyTo(this);

      final ConstraintSet menuBarLayout = new ConstraintSet();
      menuBarLayout.connect(menuBar.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
      menuBarLayout.connect(menuBar.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
      // Only the bottom edge is tied to the key bar, so the menu bar's height comes from its own
      // content and it overlaps the panels above.
      menuBarLayout.connect(menuBar.getId(), ConstraintSet.BOTTOM, keyBar.getId(), ConstraintSet.TOP);
      menuBarLayout.applyTo(this);

      // Starts hidden so the touch panel shows first, which matches menu position 0.
      buttonPanel.setVisibility(GONE);
   }

   /**
    * Truncates toward zero: 1 dp at density 1.5 gives 1 px, and 10 dp at density 3.0 gives 30 px.
    */
   private int dpToPx(final int dp) {
      return (int) (dp * getResources().getDisplayMetrics().density);
   }

   /**
    * Builds a fixed scene of three layers with 24, 17 and 13 empty frames. Their selected frames
    * are 0, 1 and 2, and layer 1 is selected in the scene.
    */
   private RemoteControlScene getDebugScene() {
      // 创建图层1
      final RemoteControlLayer layer1 = new RemoteControlLayer();
      layer1.selectedIndex = 0;
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());
      layer1.frames.add(new RemoteControlFrame());

      // 创建图层2
      final RemoteControlLayer layer2 = new RemoteControlLayer();
      layer2.selectedIndex = 1;
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());
      layer2.frames.add(new RemoteControlFrame());

      // 创建图层3
      final RemoteControlLayer layer3 = new RemoteControlLayer();
      layer3.selectedIndex = 2;
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());
      layer3.frames.add(new RemoteControlFrame());

      // 创建场景并添加图层
      final RemoteControlScene scene = new RemoteControlScene();
      scene.selectedIndex = 1;
      scene.layers.add(layer1);
      scene.layers.add(layer2);
      scene.layers.add(layer3);

      return scene;
   }

   /**
    * Position 0 shows the touch panel and position 1 shows the button panel, while any other
    * position hides both.
    */
   private static void applyMenuSelection(RemoteControlTouchPanel touchPanel, RemoteControlButtonPanel buttonPanel, int position) {
      touchPanel.setVisibility(position == 0 ? VISIBLE : GONE);
      buttonPanel.setVisibility(position == 1 ? VISIBLE : GONE);
   }
}
