/*
 * Gives typed access to the views of the activity_root_privacy layout, so callers reach its
 * buttons, images, texts and the confirm and panel containers without looking each one up by id. A
 * caller either calls inflate, which builds the layout and hands its root to bind, or calls bind
 * on a view tree that already exists. bind looks up every required child in a fixed order and then
 * either returns a binding whose public fields are all set, or throws naming the first missing id.
 * The fields are final and set once, so the binding keeps the views found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityRootPrivacyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptButton;

  @NonNull
  public final ImageView backImage;

  /**
   * The confirm controls below are looked up on their own from the root, not through this
   * container, so bind checks only that each id exists somewhere under the root and not how the
   * views are nested.
   */
  @NonNull
  public final ConstraintLayout confirmLayout;

  @NonNull
  public final Button confirmAcceptButton;

  @NonNull
  public final ImageView confirmBackImage;

  @NonNull
  public final TextView confirmContent;

  @NonNull
  public final Button confirmRejectButton;

  @NonNull
  public final TextView confirmTitle;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView maskImage;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final Button rejectButton;

  @NonNull
  public final TextView title;

  /**
   * Private, so an instance only comes from bind, which has already found every argument before
   * this runs.
   */
  private ActivityRootPrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptButton,
      @NonNull ImageView backImage, @NonNull ConstraintLayout confirmLayout,
      @NonNull Button confirmAcceptButton, @NonNull ImageView confirmBackImage,
      @NonNull TextView confirmContent, @NonNull Button confirmRejectButton,
      @NonNull TextView confirmTitle, @NonNull TextView content, @NonNull ImageView maskImage,
      @NonNull ConstraintLayout panel, @NonNull Button rejectButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.backImage = backImage;
    this.confirmLayout = confirmLayout;
    this.confirmAcceptButton = confirmAcceptButton;
    this.confirmBackImage = confirmBackImage;
    this.confirmContent = confirmContent;
    this.confirmRejectButton = confirmRejectButton;
    this.confirmTitle = confirmTitle;
    this.content = content;
    this.maskImage = maskImage;
    this.panel = panel;
    this.rejectButton = rejectButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view object that was passed to bind, here typed as a ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityRootPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is created detached and nothing is added to any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards. A given parent is still used
    // to build LayoutParams for the root. When attachToParent is true, parent must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.activity_root_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootPrivacyBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    // Lookups run in field order and the first miss wins. For example, if both privacy_accept and
    // privacy_title are absent, the block is left at privacy_accept, and the exception names only
    // that id.
    missingId: {
      id = R.id.privacy_accept;
      Button acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.privacy_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.privacy_confirm;
      ConstraintLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = R.id.privacy_confirm_accept;
      Button confirmAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmAcceptButton == null) {
        break missingId;
      }

      id = R.id.privacy_confirm_back;
      ImageView confirmBackImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmBackImage == null) {
        break missingId;
      }

      id = R.id.privacy_confirm_content;
      TextView confirmContent = ViewBindings.findChildViewById(rootView, id);
      if (confirmContent == null) {
        break missingId;
      }

      id = R.id.privacy_confirm_reject;
      Button confirmRejectButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmRejectButton == null) {
        break missingId;
      }

      id = R.id.privacy_confirm_title;
      TextView confirmTitle = ViewBindings.findChildViewById(rootView, id);
      if (confirmTitle == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.privacy_mask;
      ImageView maskImage = ViewBindings.findChildViewById(rootView, id);
      if (maskImage == null) {
        break missingId;
      }

      id = R.id.privacy_panel;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.privacy_reject;
      Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.privacy_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast of the root runs only after every child was found, and it throws
      // ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ActivityRootPrivacyBinding((ConstraintLayout) rootView, acceptButton, backImage,
          confirmLayout, confirmAcceptButton, confirmBackImage, confirmContent, confirmRejectButton,
          confirmTitle, content, maskImage, panel, rejectButton, title);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the missing view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
