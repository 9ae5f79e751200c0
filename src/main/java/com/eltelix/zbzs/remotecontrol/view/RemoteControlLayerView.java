/*
 * Lists one layer's frames as a horizontal row of RemoteControlFrameView tiles. update swaps in
 * the scene, the layer and the selection flag, and the adapter binds each tile from them. A tap on
 * a tile passes the layer and that tile's frame to the listener, then rebinds every tile.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.remotecontrol.model.RemoteControlFrame;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlLayer;
import com.eltelix.zbzs.remotecontrol.model.RemoteControlScene;

public class RemoteControlLayerView extends RecyclerView {

    private RemoteControlScene scene;
    private RemoteControlLayer layer;
    private boolean showSelection;
    private OnFrameClickListener listener;
    /**
     * Reads scene, layer and showSelection from the enclosing view at bind time, so a change to
     * them only shows after a notify.
     */
    private final Adapter adapter = new Adapter() {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout layout = new RemoteControlFrameView(getContext());
            layout.setOnClickListener(this::onFrameClicked);
            return new RemoteControlLayerHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            RemoteControlFrameView frameView = (RemoteControlFrameView) holder.itemView;
            if (layer != null && position >= 0 && position < layer.frames.size()) {
                // Only the tile at layer.selectedIndex is bound as valid, and it is drawn selected
                // only when showSelection is true; every other tile is bound as neither.
                frameView.bind(scene, layer.frames.get(position), layer.selectedIndex == position, showSelection && layer.selectedIndex == position);
            } else {
                frameView.bind(null, null, false, false);
            }
        }

        private void onFrameClicked(View view) {
            RemoteControlFrame frame = ((RemoteControlFrameView) view).getFrame();
            if (listener != null) {
                listener.onFrameClick(layer, frame);
            }
            // update compares the layer by reference, so an in-place change the listener makes to
            // the same layer object, such as a new selectedIndex, only shows through this refresh.
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (layer != null) {
                return layer.frames.size();
            }
            return 0;
        }
    };

    public RemoteControlLayerView(Context context) {
        super(context);

        // Full parent width and content height, given as ConstraintLayout params.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Both sides are pinned to the parent.
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addItemDecoration(new SpacingItemDecoration((int) (2 * getResources().getDisplayMetrics().density)));
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void update(RemoteControlScene scene, RemoteControlLayer layer, boolean showSelection) {
        // Scene and layer are compared by reference, and identical arguments skip the refresh.
        if (this.scene != scene || this.layer != layer || this.showSelection != showSelection) {
            this.scene = scene;
            this.layer = layer;
            this.showSelection = showSelection;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * An overload taking OnFrameClickListener, not an override of View.setOnClickListener; with a
     * null listener, taps still refresh the row.
     */
    public void setOnClickListener(OnFrameClickListener listener) {
        this.listener = listener;
    }

    public interface OnFrameClickListener {
        void onFrameClick(RemoteControlLayer layer, RemoteControlFrame frame);
    }
}
