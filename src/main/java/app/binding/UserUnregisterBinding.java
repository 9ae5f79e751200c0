/*
 * Binds the six child views of the activity_user_unregister layout to typed final fields, among
 * them a WebView and a Button. Either inflate overload inflates the layout and passes its root to
 * bind. bind checks each id in order and constructs the object only when all six are present,
 * otherwise it throws naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class UserUnregisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Must be a Button or a subclass in the layout, or the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final Button buttonUnregister;

  @NonNull
  public final View headerBack;

  @NonNull
  public final View headerBackArrow;

  @NonNull
  public final ImageView headerBackImage;

  @NonNull
  public final TextView headerText;

  /**
   * Typed as WebView, so a caller can use its loading methods on this field without a cast.
   */
  @NonNull
  public final WebView webView;

  /**
   * Reachable only through bind, after all six lookups have returned non-null views.
   */
  private UserUnregisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonUnregister, @NonNull View headerBack, @NonNull View headerBackArrow,
      @NonNull ImageView headerBackImage, @NonNull TextView headerText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonUnregister = buttonUnregister;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserUnregisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are ignored and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserUnregisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the optional attach follows under attachToParent,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_unregister, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserUnregisterBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // button_unregister is checked first, so when it is absent together with any other view, its
      // id is the one reported.
      id = R.id.button_unregister;
      Button buttonUnregister = ViewBindings.findChildViewById(rootView, id);
      if (buttonUnregister == null) {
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

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new UserUnregisterBinding((ConstraintLayout) rootView, buttonUnregister, headerBack,
          headerBackArrow, headerBackImage, headerText, webView);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
