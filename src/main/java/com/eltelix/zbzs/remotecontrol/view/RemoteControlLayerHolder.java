/*
 * View holder for one scene-list row; it only wraps the row view that the scene adapter creates.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RemoteControlLayerHolder extends RecyclerView.ViewHolder {
   public RemoteControlLayerHolder(@NonNull View itemView) {
      super(itemView);
   }
}
