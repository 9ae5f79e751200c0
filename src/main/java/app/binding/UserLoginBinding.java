/*
 * Gives typed access to the children of the activity_user_login layout, so callers use final
 * fields instead of repeated id lookups. Both inflate methods end in bind, and bind also accepts a
 * view tree that is already built. bind looks up eighteen child ids in a fixed order and builds
 * the object only when every one is found; otherwise it throws, naming the first id that was
 * absent. After construction the instance holds no other state, and its fields never change.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class UserLoginBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is kept private and reached only through getRoot, which is the one
   * accessor the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under R.id.headerBack and typed only as View, so a caller needs a cast before using any
   * widget-specific method; headerBackArrow below is the same.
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
   * Typed as TextView although the id ends in button; the layout element must be this class or a
   * subclass of it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView loginForgetButton;

  @NonNull
  public final EditText loginMessageInput;

  @NonNull
  public final TextView loginMessageLabel;

  @NonNull
  public final Button loginMessageSender;

  @NonNull
  public final EditText loginNameInput;

  @NonNull
  public final EditText loginPasswordInput;

  @NonNull
  public final TextView loginPasswordLabel;

  /**
   * Typed as CheckBox, so a caller can read its checked state directly from this field without a
   * cast.
   */
  @NonNull
  public final CheckBox loginPrivacyCheck;

  @NonNull
  public final TextView loginPrivacyLabel;

  @NonNull
  public final TextView loginRegisterButton;

  @NonNull
  public final Button loginSubmitButton;

  @NonNull
  public final TextView loginToMessageButton;

  @NonNull
  public final TextView loginToPasswordButton;

  private UserLoginBinding(@NonNull ConstraintLayout rootView, @NonNull View headerBack,
      @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView imageView,
      @NonNull TextView loginForgetButton, @NonNull EditText loginMessageInput,
      @NonNull TextView loginMessageLabel, @NonNull Button loginMessageSender,
      @NonNull EditText loginNameInput, @NonNull EditText loginPasswordInput,
      @NonNull TextView loginPasswordLabel, @NonNull CheckBox loginPrivacyCheck,
      @NonNull TextView loginPrivacyLabel, @NonNull TextView loginRegisterButton,
      @NonNull Button loginSubmitButton, @NonNull TextView loginToMessageButton,
      @NonNull TextView loginToPasswordButton) {
    this.rootView = rootView;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.imageView = imageView;
    this.loginForgetButton = loginForgetButton;
    this.loginMessageInput = loginMessageInput;
    this.loginMessageLabel = loginMessageLabel;
    this.loginMessageSender = loginMessageSender;
    this.loginNameInput = loginNameInput;
    this.loginPasswordInput = loginPasswordInput;
    this.loginPasswordLabel = loginPasswordLabel;
    this.loginPrivacyCheck = loginPrivacyCheck;
    this.loginPrivacyLabel = loginPrivacyLabel;
    this.loginRegisterButton = loginRegisterButton;
    this.loginSubmitButton = loginSubmitButton;
    this.loginToMessageButton = loginToMessageButton;
    this.loginToPasswordButton = loginToPasswordButton;
  }

  /**
   * Returns the same ConstraintLayout that bind received, the top of the tree that holds every
   * field below.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with a null parent, LayoutInflater ignores the
   * layout params declared on the XML root.
   */
  @NonNull
  public static UserLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that parent only supplies layout params here; whether to attach is
    // decided separately below by this method's own flag.
    View root = inflater.inflate(R.layout.activity_user_login, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks a required id fails here, with an exception from bind, rather than at
    // the first use of a field.
    return bind(root);
  }

  /**
   * Works on any tree built from this layout, freshly inflated or already shown; rootView must be
   * a ConstraintLayout, or the cast in the constructor call throws ClassCastException.
   */
  @NonNull
  public static UserLoginBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // id is set before each lookup, so after a break it still holds the absent view's id; for
    // example, if imageView and login_submit_button are both absent, the imageView check runs
    // first and its id is the one reported.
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

      id = R.id.login_forget_button;
      TextView loginForgetButton = ViewBindings.findChildViewById(rootView, id);
      if (loginForgetButton == null) {
        break missingId;
      }

      id = R.id.login_message_input;
      EditText loginMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageInput == null) {
        break missingId;
      }

      id = R.id.login_message_label;
      TextView loginMessageLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageLabel == null) {
        break missingId;
      }

      id = R.id.login_message_sender;
      Button loginMessageSender = ViewBindings.findChildViewById(rootView, id);
      if (loginMessageSender == null) {
        break missingId;
      }

      id = R.id.login_name_input;
      EditText loginNameInput = ViewBindings.findChildViewById(rootView, id);
      if (loginNameInput == null) {
        break missingId;
      }

      id = R.id.login_password_input;
      EditText loginPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordInput == null) {
        break missingId;
      }

      id = R.id.login_password_label;
      TextView loginPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordLabel == null) {
        break missingId;
      }

      id = R.id.login_privacy_check;
      CheckBox loginPrivacyCheck = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacyCheck == null) {
        break missingId;
      }

      id = R.id.login_privacy_label;
      TextView loginPrivacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginPrivacyLabel == null) {
        break missingId;
      }

      id = R.id.login_register_button;
      TextView loginRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (loginRegisterButton == null) {
        break missingId;
      }

      id = R.id.login_submit_button;
      Button loginSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (loginSubmitButton == null) {
        break missingId;
      }

      id = R.id.login_to_message_button;
      TextView loginToMessageButton = ViewBindings.findChildViewById(rootView, id);
      if (loginToMessageButton == null) {
        break missingId;
      }

      id = R.id.login_to_password_button;
      TextView loginToPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (loginToPasswordButton == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups have returned non-null views.
      return new UserLoginBinding((ConstraintLayout) rootView, headerBack, headerBackArrow,
          headerBackImage, headerText, imageView, loginForgetButton, loginMessageInput,
          loginMessageLabel, loginMessageSender, loginNameInput, loginPasswordInput,
          loginPasswordLabel, loginPrivacyCheck, loginPrivacyLabel, loginRegisterButton,
          loginSubmitButton, loginToMessageButton, loginToPasswordButton);
    }
    // Reusing the label's name for this local is legal because Java keeps labels in their own
    // namespace; getResourceName turns the int id into a readable package:type/entry string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
