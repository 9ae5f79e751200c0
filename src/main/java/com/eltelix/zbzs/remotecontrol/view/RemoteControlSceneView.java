/*
 * Shows a scene's layers as a vertical list with one RemoteControlLayerView row per layer, and
 * registers itself with RemoteControlData during construction to hear about scene, image and
 * selection changes. A tap on a frame sends the layer and frame indices through SocketClient,
 * stores them as selected indices and rebinds every row. All paths share the scene field, which
 * may be null and then gives an empty list.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.remotecontrol.model.RemoteControlData;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlFrame;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlLayer;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;
import com.eltelix.zbzs.remotecontrol.socketClient.SocketClient;

public class RemoteControlSceneView extends RecyclerView implements RemoteControlData.OnSceneChanged {

   private RemoteControlScene scene;
   /**
    * Binds one row per layer of the current scene, and each row's click listener routes back into
    * notifyFrameSelected.
    */
   private final Adapter<ViewHolder> adapter = new Adapter<ViewHolder>() {

      @Override
      public @NonNull ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
         final RemoteControlLayerView view = new RemoteControlLayerView(getContext());
         view.setOnClickListener((layer, frame) -> notifyFrameSelected(layer, frame));
         return new RemoteControlLayerHolder(view);
      }

      private void notifyFrameSelected(final RemoteControlLayer layer, final RemoteControlFrame frame) {
         if (layer != null && frame != null) {
            // indexOf looks the objects up in the live lists. The socket message goes out before
            // the local selected indices are changed.
            final int layerIndex = scene.layers.indexOf(layer);
            final int frameIndex = layer.frames.indexOf(frame);
            sendSelection(layer, frame, layerIndex, frameIndex);
            scene.selectedIndex = layerIndex;
            layer.selectedIndex = frameIndex;
            // A full rebind is needed because both the old and the new selected row change their
            // highlight.
            adapter.notifyDataSetChanged();
         }
      }

      @Override
      public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
         final RemoteControlLayerView view = (RemoteControlLayerView) holder.itemView;
         // A null scene or a position outside the layer list binds an empty row rather than
         // throwing.
         if (scene != null && position >= 0 && position < scene.layers.size()) {
            view.update(scene, scene.layers.get(position), scene.selectedIndex == position);
         } else {
            view.update(null, null, false);
         }
      }

      @Override
      public int getItemCount() {
         return scene != null ? scene.layers.size() : 0;
      }
   };

   public RemoteControlSceneView(final @NonNull Context context) {
      super(context);
      init(context);
   }

   public RemoteControlSceneView(final @NonNull Context context, final @Nullable AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public RemoteControlSceneView(final @NonNull Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }

   private void init(final Context context) {
      setBackgroundColor(Color.WHITE);
      // Puts 2 dp of spacing on each side of every row, which is 6 px at density 3.0.
      addItemDecoration(new SpacingItemDecoration((int) (2 * getResources().getDisplayMetrics().density)));
      setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      setAdapter(adapter);
      RemoteControlData.setOnSceneChanged(this);
   }

   private void sendSelection(final RemoteControlLayer layer, final RemoteControlFrame frame, final int layerIndex, final int frameIndex) {
      SocketClient.sendPair(layerIndex, frameIndex);
   }

   public RemoteControlScene getScene() {
      return scene;
   }

   /**
    * Only rows that are currently attached have a holder, so off-screen rows are skipped and show
    * the new image when next bound. Each frame whose icon equals the saved name is redrawn in
    * place.
    */
   @Override
   public void onImageSaved(String name) {
      if (scene == null) return;
      for (int i = 0; i < scene.layers.size(); i++) {
         final ViewHolder holder = findViewHolderForAdapterPosition(i);
         if (holder == null) continue;
         // Row views are themselves RecyclerViews of frames, which is what allows a per-frame
         // notifyItemChanged.
         final RecyclerView recview = (RecyclerView) holder.itemView;
         final RemoteControlLayer layer = scene.layers.get(i);
         for (int j = 0; j < layer.frames.size(); j++) {
            final RemoteControlFrame frame = layer.frames.get(j);
            if (name.equals(frame.icon)) {
               recview.getAdapter().notifyItemChanged(j);
            }
         }
      }
   }

   @Override
   public void onMeasure(int widthSpec, int heightSpec) {
      // Replaces the parent's height limit with AT_MOST of a very large size, so the list measures
      // tall enough for all its rows. Shifting right by 2 keeps the value inside a MeasureSpec's
      // size bits, because the top two bits hold the mode.
      heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
      super.onMeasure(widthSpec, heightSpec);
   }

   @Override
   public void onSceneChanged(final RemoteControlScene scene) {
      setScene(scene);
   }

   @Override
   public void onSelectionChanged() {
      if (scene == null) return;
      for (int i = 0; i < scene.layers.size(); i++) {
         final ViewHolder holder = findViewHolderForAdapterPosition(i);
         if (holder == null) continue;
         final RecyclerView recview = (RecyclerView) holder.itemView;
         recview.getAdapter().notifyDataSetChanged();
      }
      // The inner row adapters are refreshed first, then the outer one, so each row's highlight
      // follows scene.selectedIndex.
      adapter.notifyDataSetChanged();
   }

   public void setScene(final RemoteControlScene scene) {
      this.scene = scene;
      adapter.notifyDataSetChanged();
   }
}
