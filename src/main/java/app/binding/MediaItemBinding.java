/*
 * Gives typed access to the five child views of the media_item layout under its ConstraintLayout
 * root: a border view, three images and a FrameLayout hot area. inflate builds the tree and
 * delegates to bind. bind looks each id up in a fixed order and either returns a complete holder
 * or throws on the first id it cannot find. Callers therefore never see a holder with a missing
 * view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class MediaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View layerItemBorder;

  @NonNull
  public final ImageView layerItemCamera;

  @NonNull
  public final ImageView layerItemEmpty;

  @NonNull
  public final FrameLayout layerItemHotArea;

  @NonNull
  public final ImageView layerItemIcon;

  private MediaItemBinding(@NonNull ConstraintLayout rootView, @NonNull View layerItemBorder,
      @NonNull ImageView layerItemCamera, @NonNull ImageView layerItemEmpty,
      @NonNull FrameLayout layerItemHotArea, @NonNull ImageView layerItemIcon) {
    this.rootView = rootView;
    this.layerItemBorder = layerItemBorder;
    this.layerItemCamera = layerItemCamera;
    this.layerItemEmpty = layerItemEmpty;
    this.layerItemHotArea = layerItemHotArea;
    this.layerItemIcon = layerItemIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent, so bind always
    // receives the media_item root. Attaching, when asked for, is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If the border is found but layer_item_camera is
      // not, id still holds R.id.layer_item_camera when the block is left, and the message names
      // that id. A view found with the wrong class fails at its typed assignment with a
      // ClassCastException instead.
      id = R.id.layer_item_border;
      View layerItemBorder = ViewBindings.findChildViewById(rootView, id);
      if (layerItemBorder == null) {
        break missingId;
      }

      id = R.id.layer_item_camera;
      ImageView layerItemCamera = ViewBindings.findChildViewById(rootView, id);
      if (layerItemCamera == null) {
        break missingId;
      }

      id = R.id.layer_item_empty;
      ImageView layerItemEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layerItemEmpty == null) {
        break missingId;
      }

      id = R.id.layer_item_hotArea;
      FrameLayout layerItemHotArea = ViewBindings.findChildViewById(rootView, id);
      if (layerItemHotArea == null) {
        break missingId;
      }

      id = R.id.layer_item_icon;
      ImageView layerItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (layerItemIcon == null) {
        break missingId;
      }

      // The root is cast only after all five children are found, so a root that is not a
      // ConstraintLayout shows up as a ClassCastException only on a layout with no child missing.
      return new MediaItemBinding((ConstraintLayout) rootView, layerItemBorder, layerItemCamera,
          layerItemEmpty, layerItemHotArea, layerItemIcon);
    }
    // getResourceName gives the id's package:id/entry form, so the error names the view rather
    // than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
