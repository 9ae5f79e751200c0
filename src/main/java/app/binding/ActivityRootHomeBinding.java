/*
 * Binds the activity_root_home layout, whose ConstraintLayout root holds one required WebView;
 * bind builds the instance from an inflated root, and each inflate overload feeds bind the view it
 * inflates.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityRootHomeBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;
   @NonNull
   public final ConstraintLayout container;
   @NonNull
   public final WebView webView;

   private ActivityRootHomeBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout container, @NonNull WebView webView) {
      this.root = root;
      this.container = container;
      this.webView = webView;
   }

   @NonNull
   public static ActivityRootHomeBinding bind(@NonNull View v) {
      // The root is cast first, so a root of another type fails with ClassCastException before the
      // WebView lookup.
      ConstraintLayout rootLayout = (ConstraintLayout)v;
      int id = R.id.webView;
      WebView homeWeb = ViewBindings.findChildViewById(v, id);
      if (homeWeb != null) {
         // The root is passed twice, so root and container are the same object.
         return new ActivityRootHomeBinding(rootLayout, rootLayout, homeWeb);
      } else {
         // Reached only when no descendant has id webView; the message carries that id's full
         // resource name.
         String missingId = v.getResources().getResourceName(id);
         throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
   }

   @NonNull
   public static ActivityRootHomeBinding inflate(@NonNull LayoutInflater li) {
      return inflate(li, (ViewGroup)null, false);
   }

   @NonNull
   public static ActivityRootHomeBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
      // false keeps the inflated root, not parent, as the return value; attaching happens by hand
      // below.
      View rootView = li.inflate(R.layout.activity_root_home, parent, false);
      if (attachToParent) {
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.root;
   }
}
