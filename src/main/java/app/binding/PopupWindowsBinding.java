/*
 * Binds the item_popupwindows layout, whose root is a RelativeLayout, to three buttons and a
 * LinearLayout. inflate creates the view tree and passes it to bind. bind finds the four children
 * in a fixed order and throws on the first missing one. Otherwise it returns a holder whose
 * rootPopup field is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class PopupWindowsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button itemPopupwindowsCamera;

  @NonNull
  public final Button itemPopupwindowsCancel;

  @NonNull
  public final Button itemPopupwindowsPhoto;

  @NonNull
  public final LinearLayout llPopup;

  /**
   * Same object as rootView; bind fills both from the one root view.
   */
  @NonNull
  public final RelativeLayout rootPopup;

  private PopupWindowsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button itemPopupwindowsCamera, @NonNull Button itemPopupwindowsCancel,
      @NonNull Button itemPopupwindowsPhoto, @NonNull LinearLayout llPopup,
      @NonNull RelativeLayout rootPopup) {
    this.rootView = rootView;
    this.itemPopupwindowsCamera = itemPopupwindowsCamera;
    this.itemPopupwindowsCancel = itemPopupwindowsCancel;
    this.itemPopupwindowsPhoto = itemPopupwindowsPhoto;
    this.llPopup = llPopup;
    this.rootPopup = rootPopup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupWindowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWindowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates item_popupwindows. Removing or renaming one of the four ids there makes bind throw
    // at run time with the missing-view message. As elsewhere, attaching is left to addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_popupwindows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWindowsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.item_popupwindows_camera;
      Button itemPopupwindowsCamera = ViewBindings.findChildViewById(rootView, id);
      if (itemPopupwindowsCamera == null) {
        break missingId;
      }

      id = R.id.item_popupwindows_cancel;
      Button itemPopupwindowsCancel = ViewBindings.findChildViewById(rootView, id);
      if (itemPopupwindowsCancel == null) {
        break missingId;
      }

      // The capital P is part of the generated R.id name, which mirrors the id's spelling in the
      // layout, so both must stay in step.
      id = R.id.item_popupwindows_Photo;
      Button itemPopupwindowsPhoto = ViewBindings.findChildViewById(rootView, id);
      if (itemPopupwindowsPhoto == null) {
        break missingId;
      }

      id = R.id.ll_popup;
      LinearLayout llPopup = ViewBindings.findChildViewById(rootView, id);
      if (llPopup == null) {
        break missingId;
      }

      // Cast only after all four children are found, so a root that is not a RelativeLayout is
      // reported by a ClassCastException only when no child is missing.
      RelativeLayout rootPopup = (RelativeLayout) rootView;

      return new PopupWindowsBinding((RelativeLayout) rootView, itemPopupwindowsCamera,
          itemPopupwindowsCancel, itemPopupwindowsPhoto, llPopup, rootPopup);
    }
    // getResourceName maps the int id to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
