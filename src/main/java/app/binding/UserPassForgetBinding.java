/*
 * Binds the nine child views of the activity_user_pass_forget layout to typed final fields. Either
 * inflate overload inflates the layout and passes its root to bind, which checks each id in order.
 * Construction happens only when all nine are present; the first absent id ends the search and is
 * reported in a NullPointerException.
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

public final class UserPassForgetBinding implements ViewBinding {
  /**
   * Private root of the bound tree, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText forgetMessageInput;

  /**
   * Typed as Button, so the layout element must be a Button or a subclass; forgetSubmitButton
   * below carries the same requirement.
   */
  @NonNull
  public final Button forgetMessageSender;

  @NonNull
  public final EditText forgetNameInput;

  @NonNull
  public final Button forgetSubmitButton;

  /**
   * Kept as a plain View, so a caller needs a cast before using any widget-specific method.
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
   * Private, so bind is the only way in, and every argument has already been checked for null.
   */
  private UserPassForgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText forgetMessageInput, @NonNull Button forgetMessageSender,
      @NonNull EditText forgetNameInput, @NonNull Button forgetSubmitButton,
      @NonNull View headerBack, @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.forgetMessageInput = forgetMessageInput;
    this.forgetMessageSender = forgetMessageSender;
    this.forgetNameInput = forgetNameInput;
    this.forgetSubmitButton = forgetSubmitButton;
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
  public static UserPassForgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserPassForgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only shapes the layout params, and the attach flag
    // is handled on the next line.
    View root = inflater.inflate(R.layout.activity_user_pass_forget, parent, false);
    // A true flag with a null parent fails at addView, so the flag needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserPassForgetBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Lookups run from forget_message_input to imageView; if forget_name_input and headerText are
    // both absent, forget_name_input is reported because it is checked earlier.
    missingId: {
      id = R.id.forget_message_input;
      EditText forgetMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (forgetMessageInput == null) {
        break missingId;
      }

      id = R.id.forget_message_sender;
      Button forgetMessageSender = ViewBindings.findChildViewById(rootView, id);
      if (forgetMessageSender == null) {
        break missingId;
      }

      id = R.id.forget_name_input;
      EditText forgetNameInput = ViewBindings.findChildViewById(rootView, id);
      if (forgetNameInput == null) {
        break missingId;
      }

      id = R.id.forget_submit_button;
      Button forgetSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetSubmitButton == null) {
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

      // Reached only when all nine views were found; the cast requires the root to be a
      // ConstraintLayout.
      return new UserPassForgetBinding((ConstraintLayout) rootView, forgetMessageInput,
          forgetMessageSender, forgetNameInput, forgetSubmitButton, headerBack, headerBackArrow,
          headerBackImage, headerText, imageView);
    }
    // Converts the saved int id into its resource name, so the message shows the entry name
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
