/*
 * Binds the eight child views of the activity_user_pass_reset layout to typed final fields. The
 * inflate overloads inflate the layout and hand its root to bind, which checks each id in a fixed
 * order. The object is built only when every lookup succeeds; the first absent id is turned into
 * its resource name and thrown in a NullPointerException.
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

public final class UserPassResetBinding implements ViewBinding {
  /**
   * Private root, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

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
   * Two separate EditText fields under ids reset_password_input1 and reset_password_input2; any
   * comparison between them happens outside this class.
   */
  @NonNull
  public final EditText resetPasswordInput1;

  @NonNull
  public final EditText resetPasswordInput2;

  /**
   * Must be a Button or a subclass in the layout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final Button resetSubmitButton;

  /**
   * Called only from bind after all eight views are confirmed non-null.
   */
  private UserPassResetBinding(@NonNull ConstraintLayout rootView, @NonNull View headerBack,
      @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView imageView,
      @NonNull EditText resetPasswordInput1, @NonNull EditText resetPasswordInput2,
      @NonNull Button resetSubmitButton) {
    this.rootView = rootView;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.imageView = imageView;
    this.resetPasswordInput1 = resetPasswordInput1;
    this.resetPasswordInput2 = resetPasswordInput2;
    this.resetSubmitButton = resetSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserPassResetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserPassResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the attach can follow under this method's own flag; parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.activity_user_pass_reset, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserPassResetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // The header and image ids are checked before the reset ids; if headerText and
    // reset_submit_button are both absent, headerText is reported.
    missingId: {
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

      id = R.id.reset_password_input1;
      EditText resetPasswordInput1 = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInput1 == null) {
        break missingId;
      }

      id = R.id.reset_password_input2;
      EditText resetPasswordInput2 = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordInput2 == null) {
        break missingId;
      }

      id = R.id.reset_submit_button;
      Button resetSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (resetSubmitButton == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new UserPassResetBinding((ConstraintLayout) rootView, headerBack, headerBackArrow,
          headerBackImage, headerText, imageView, resetPasswordInput1, resetPasswordInput2,
          resetSubmitButton);
    }
    // Turns the last assigned id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
