/*
 * Binds the fourteen child views of the activity_user_register layout to typed final fields. A
 * caller inflates through either inflate overload or passes an existing tree to bind. bind
 * searches each id in a fixed order and builds the instance only when all fourteen are present.
 * Otherwise it stops at the first absent id and throws a NullPointerException that names it. The
 * privacy fields reuse the login_privacy_check and login_privacy_label ids, the same R.id
 * constants that UserLoginBinding looks up.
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

public final class UserRegisterBinding implements ViewBinding {
  /**
   * Private root, handed back unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View, so a caller must cast it before using any widget-specific method;
   * headerBackArrow is typed the same way.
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
   * Named loginPrivacyCheck because it is found under R.id.login_privacy_check, even though this
   * binding is for the register layout.
   */
  @NonNull
  public final CheckBox loginPrivacyCheck;

  @NonNull
  public final TextView loginPrivacyLabel;

  @NonNull
  public final EditText registerMessageInput;

  @NonNull
  public final Button registerMessageSender;

  @NonNull
  public final EditText registerNameInput;

  /**
   * Two separate EditText fields under ids register_password_input1 and register_password_input2;
   * nothing in this class compares their contents.
   */
  @NonNull
  public final EditText registerPasswordInput1;

  @NonNull
  public final EditText registerPasswordInput2;

  /**
   * One more EditText field than the login binding has, found under register_phone_input.
   */
  @NonNull
  public final EditText registerPhoneInput;

  @NonNull
  public final Button registerSubmitButton;

  /**
   * Private and called only by bind, so all fifteen references, root included, are non-null when
   * stored.
   */
  private UserRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull View headerBack,
      @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView imageView,
      @NonNull CheckBox loginPrivacyCheck, @NonNull TextView loginPrivacyLabel,
      @NonNull EditText registerMessageInput, @NonNull Button registerMessageSender,
      @NonNull EditText registerNameInput, @NonNull EditText registerPasswordInput1,
      @NonNull EditText registerPasswordInput2, @NonNull EditText registerPhoneInput,
      @NonNull Button registerSubmitButton) {
    this.rootView = rootView;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.imageView = imageView;
    this.loginPrivacyCheck = loginPrivacyCheck;
    this.loginPrivacyLabel = loginPrivacyLabel;
    this.registerMessageInput = registerMessageInput;
    this.registerMessageSender = registerMessageSender;
    this.registerNameInput = registerNameInput;
    this.registerPasswordInput1 = registerPasswordInput1;
    this.registerPasswordInput2 = registerPasswordInput2;
    this.registerPhoneInput = registerPhoneInput;
    this.registerSubmitButton = registerSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the root's XML layout params are therefore not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only provides layout params, and the flag below
    // decides whether to attach.
    View root = inflater.inflate(R.layout.activity_user_register, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing required id surfaces here as an exception from bind, before the caller ever sees
    // an instance.
    return bind(root);
  }

  @NonNull
  public static UserRegisterBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    // Checks run from headerBack to register_submit_button; if login_privacy_label and
    // register_phone_input are both absent, login_privacy_label is reported because it comes
    // first.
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

      id = R.id.register_message_input;
      EditText registerMessageInput = ViewBindings.findChildViewById(rootView, id);
      if (registerMessageInput == null) {
        break missingId;
      }

      id = R.id.register_message_sender;
      Button registerMessageSender = ViewBindings.findChildViewById(rootView, id);
      if (registerMessageSender == null) {
        break missingId;
      }

      id = R.id.register_name_input;
      EditText registerNameInput = ViewBindings.findChildViewById(rootView, id);
      if (registerNameInput == null) {
        break missingId;
      }

      id = R.id.register_password_input1;
      EditText registerPasswordInput1 = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordInput1 == null) {
        break missingId;
      }

      id = R.id.register_password_input2;
      EditText registerPasswordInput2 = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordInput2 == null) {
        break missingId;
      }

      id = R.id.register_phone_input;
      EditText registerPhoneInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPhoneInput == null) {
        break missingId;
      }

      id = R.id.register_submit_button;
      Button registerSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (registerSubmitButton == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast requires the layout's root
      // element to be a ConstraintLayout.
      return new UserRegisterBinding((ConstraintLayout) rootView, headerBack, headerBackArrow,
          headerBackImage, headerText, imageView, loginPrivacyCheck, loginPrivacyLabel,
          registerMessageInput, registerMessageSender, registerNameInput, registerPasswordInput1,
          registerPasswordInput2, registerPhoneInput, registerSubmitButton);
    }
    // Looks up the name of the id that failed, so the message gives the entry name instead of an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
