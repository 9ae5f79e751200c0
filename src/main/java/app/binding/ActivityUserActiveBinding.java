/*
 * Gives typed access to the views of the activity_user_active layout: a code input field, a submit
 * button, three header views, a header text and one more image. inflate builds the layout and
 * passes its root to bind. bind finds each child in a fixed order and returns a fully set binding,
 * or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityUserActiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText activeCodeInput;

  @NonNull
  public final Button activeSubmitButton;

  /**
   * Typed only as View, so callers get just the View methods. bind accepts any view class that
   * carries this id.
   */
  @NonNull
  public final View headerBack;

  @NonNull
  public final View headerBackArrow;

  @NonNull
  public final ImageView headerBackImage;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView imageView;

  /**
   * Private, so only bind creates instances, after every view was found.
   */
  private ActivityUserActiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText activeCodeInput, @NonNull Button activeSubmitButton,
      @NonNull View headerBack, @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.activeCodeInput = activeCodeInput;
    this.activeSubmitButton = activeSubmitButton;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserActiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root is created detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards when asked. If attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_user_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserActiveBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    // The first missing id stops the lookup. For example, if headerText and imageView are both
    // absent, only headerText is reported.
    missingId: {
      id = R.id.active_code_input;
      EditText activeCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (activeCodeInput == null) {
        break missingId;
      }

      id = R.id.active_submit_button;
      Button activeSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (activeSubmitButton == null) {
        break missingId;
      }

      id = R.id.headerBack;
      View headerBack = ViewBindings.findChildViewById(rootView, id);
      if (headerBack == null) {
        break missingId;
      }

      id = R.id.headerBackArrow;
      View headerBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (headerBackArrow == null) {
        break missingId;
      }

      id = R.id.headerBackImage;
      ImageView headerBackImage = ViewBindings.findChildViewById(rootView, id);
      if (headerBackImage == null) {
        break missingId;
      }

      id = R.id.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a
      // ConstraintLayout.
      return new ActivityUserActiveBinding((ConstraintLayout) rootView, activeCodeInput,
          activeSubmitButton, headerBack, headerBackArrow, headerBackImage, headerText, imageView);
    }
    // getResourceName gives the package:type/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
