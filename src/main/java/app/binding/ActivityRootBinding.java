/*
 * Gives typed access to the views of the activity_root layout: a footer with home, play and user
 * tabs, each with a button image and a label, plus two frame containers. Callers either inflate
 * the layout through an inflate overload, which ends in bind, or pass an already inflated view
 * straight to bind. bind looks up thirteen child views by id in a fixed order and builds the
 * instance only if every lookup succeeds. Otherwise it throws, naming the first missing id. The
 * root view is kept privately and returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityRootBinding implements ViewBinding {
   /**
    * Holds the view passed to bind, cast to ConstraintLayout; getRoot returns this same object.
    */
   @NonNull
   private final ConstraintLayout root;
   /**
    * Like every public view field below, this is set once in the constructor and is not null
    * afterwards, because bind throws before constructing if any lookup returns null.
    */
   @NonNull
   public final ImageView footerbar;
   @NonNull
   public final ConstraintLayout footerbarBox;
   @NonNull
   public final View footerbarHome;
   @NonNull
   public final ImageView footerbarHomeButton;
   @NonNull
   public final TextView footerbarHomeLabel;
   @NonNull
   public final View footerbarPlay;
   @NonNull
   public final ImageView footerbarPlayButton;
   @NonNull
   public final TextView footerbarPlayLabel;
   @NonNull
   public final View footerbarUser;
   @NonNull
   public final ImageView footerbarUserButton;
   @NonNull
   public final TextView footerbarUserLabel;
   @NonNull
   public final FrameLayout fragmentContainer;
   @NonNull
   public final FrameLayout fragmentPrivacy;

   /**
    * Private, so instances come only from bind, which supplies views it has already checked to be
    * non-null.
    */
   private ActivityRootBinding(@NonNull ConstraintLayout root, @NonNull ImageView footerbar, @NonNull ConstraintLayout footerbarBox, @NonNull View footerbarHome, @NonNull ImageView footerbarHomeButton, @NonNull TextView footerbarHomeLabel, @NonNull View footerbarPlay, @NonNull ImageView footerbarPlayButton, @NonNull TextView footerbarPlayLabel, @NonNull View footerbarUser, @NonNull ImageView footerbarUserButton, @NonNull TextView footerbarUserLabel, @NonNull FrameLayout fragmentContainer, @NonNull FrameLayout fragmentPrivacy) {
      this.root = root;
      this.footerbar = footerbar;
      this.footerbarBox = footerbarBox;
      this.footerbarHome = footerbarHome;
      this.footerbarHomeButton = footerbarHomeButton;
      this.footerbarHomeLabel = footerbarHomeLabel;
      this.footerbarPlay = footerbarPlay;
      this.footerbarPlayButton = footerbarPlayButton;
      this.footerbarPlayLabel = footerbarPlayLabel;
      this.footerbarUser = footerbarUser;
      this.footerbarUserButton = footerbarUserButton;
      this.footerbarUserLabel = footerbarUserLabel;
      this.fragmentContainer = fragmentContainer;
      this.fragmentPrivacy = fragmentPrivacy;
   }

   @NonNull
   public static ActivityRootBinding bind(@NonNull View v) {
      // id of the view being looked up, reported if it is missing
      int id = R.id.footerbar;
      // findChildViewById returns null when v has no descendant with that id. Each nested lookup
      // runs only after the previous one succeeded, so the first missing id in this order stops
      // the search and stays in id.
      ImageView footbar = ViewBindings.findChildViewById(v, id);
      if (footbar != null) {
         id = R.id.footerbarBox;
         ConstraintLayout footBox = ViewBindings.findChildViewById(v, id);
         if (footBox != null) {
            id = R.id.footerbar_home;
            View homeTab = ViewBindings.findChildViewById(v, id);
            if (homeTab != null) {
               id = R.id.footerbar_home_button;
               ImageView homeButton = ViewBindings.findChildViewById(v, id);
               if (homeButton != null) {
                  id = R.id.footerbar_home_label;
                  TextView homeLabel = ViewBindings.findChildViewById(v, id);
                  if (homeLabel != null) {
                     id = R.id.footerbar_play;
                     View playTab = ViewBindings.findChildViewById(v, id);
                     if (playTab != null) {
                        id = R.id.footerbar_play_button;
                        ImageView playButton = ViewBindings.findChildViewById(v, id);
                        if (playButton != null) {
                           id = R.id.footerbar_play_label;
                           TextView playLabel = ViewBindings.findChildViewById(v, id);
                           if (playLabel != null) {
                              id = R.id.footerbar_user;
                              View userTab = ViewBindings.findChildViewById(v, id);
                              if (userTab != null) {
                                 id = R.id.footerbar_user_button;
                                 ImageView userButton = ViewBindings.findChildViewById(v, id);
                                 if (userButton != null) {
                                    id = R.id.footerbar_user_label;
                                    TextView userLabel = ViewBindings.findChildViewById(v, id);
                                    if (userLabel != null) {
                                       id = R.id.fragment_container;
                                       FrameLayout fragmentContainer = ViewBindings.findChildViewById(v, id);
                                       if (fragmentContainer != null) {
                                          id = R.id.fragment_privacy;
                                          FrameLayout fragmentPrivacy = ViewBindings.findChildViewById(v, id);
                                          if (fragmentPrivacy != null) {
                                             // The root is cast only here, after all lookups
                                             // succeed; a root that is not a ConstraintLayout
                                             // fails with ClassCastException rather than with the
                                             // missing-view error.
                                             return new ActivityRootBinding((ConstraintLayout)v, footbar, footBox, homeTab, homeButton, homeLabel, playTab, playButton, playLabel, userTab, userButton, userLabel, fragmentContainer, fragmentPrivacy);
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when a lookup failed. For example, if footerbar and footerbarBox exist but
      // footerbar_home does not, id still holds R.id.footerbar_home, so the message ends with its
      // full resource name in package:id/footerbar_home form.
      String missingId = v.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivityRootBinding inflate(@NonNull LayoutInflater li) {
      // Inflates with no parent, so the layout's root gets no parent layout params and is not
      // attached.
      return inflate(li, (ViewGroup)null, false);
   }

   @NonNull
   public static ActivityRootBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here because with true LayoutInflater returns the parent
      // rather than the inflated root, and bind would then search and cast the wrong view; parent
      // still supplies the layout params.
      View rootView = li.inflate(R.layout.activity_root, parent, false);
      if (attachToParent) {
         // Runs before bind, so the root is already in parent when the lookups happen; a true flag
         // needs a non-null parent.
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
