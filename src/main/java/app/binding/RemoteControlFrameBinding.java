/*
 * Inflates or wraps the activity_remote_control_frame layout and exposes its five required child
 * views as typed fields. The inflate overloads delegate to bind, which resolves each ID in order
 * and throws a NullPointerException naming the first missing one.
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

public final class RemoteControlFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this ID is accepted.
   */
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

  /**
   * The argument order at bind's return must match this list, because four of the five view
   * parameters share the ImageView type or its supertypes and a swap would compile silently.
   */
  private RemoteControlFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View layerItemBorder, @NonNull ImageView layerItemCamera,
      @NonNull ImageView layerItemEmpty, @NonNull FrameLayout layerItemHotArea,
      @NonNull ImageView layerItemIcon) {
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
  public static RemoteControlFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteControlFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout's own root is returned; parent only supplies
    // LayoutParams, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_remote_control_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoteControlFrameBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here to the throw; only a full run reaches the return.
    missingId: {
      // Set before each lookup so a break leaves the missing ID in place; searches cover only
      // rootView's children and their subtrees.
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

      // The root's ConstraintLayout cast comes last, so a root of another class fails with
      // ClassCastException only after all five lookups succeed.
      return new RemoteControlFrameBinding((ConstraintLayout) rootView, layerItemBorder,
          layerItemCamera, layerItemEmpty, layerItemHotArea, layerItemIcon);
    }
    // The resource name makes the message readable, for example ending in ":id/layer_item_icon"
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
