/*
 * Gives typed access to the views of the activity_root_play layout: player frames, a play image, a
 * time control with two icons and a text view, and two bar and list containers. Every path ends in
 * bind, either through an inflate overload or by passing an inflated view directly. bind casts the
 * root, then looks up twelve child views by id in a fixed order. It constructs the instance only
 * when all of them are found, and otherwise throws an exception naming the first absent id. root
 * and rootBox both refer to the view given to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityRootPlayBinding implements ViewBinding {
   /**
    * The same object as rootBox; both are the view handed to bind.
    */
   @NonNull
   private final ConstraintLayout root;
   @NonNull
   public final ConstraintLayout rootBox;
   /**
    * Each public view field is assigned once from bind and is never null after construction,
    * because bind throws before calling the constructor if any lookup fails.
    */
   @NonNull
   public final LinearLayout layerBox;
   @NonNull
   public final FrameLayout playerBox;
   @NonNull
   public final ImageView playerPlay;
   @NonNull
   public final View playerTimeBack;
   @NonNull
   public final ConstraintLayout playerTimeBox;
   @NonNull
   public final FrameLayout playerTimeBtn;
   @NonNull
   public final ImageView playerTimeBtnIcon1;
   @NonNull
   public final ImageView playerTimeBtnIcon2;
   @NonNull
   public final TextView playerTimeText;
   @NonNull
   public final ConstraintLayout playerUi;
   @NonNull
   public final LinearLayout propBarBox;
   @NonNull
   public final FrameLayout propListBox;

   private ActivityRootPlayBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout rootBox, @NonNull LinearLayout layerBox, @NonNull FrameLayout playerBox, @NonNull ImageView playerPlay, @NonNull View playerTimeBack, @NonNull ConstraintLayout playerTimeBox, @NonNull FrameLayout playerTimeBtn, @NonNull ImageView playerTimeBtnIcon1, @NonNull ImageView playerTimeBtnIcon2, @NonNull TextView playerTimeText, @NonNull ConstraintLayout playerUi, @NonNull LinearLayout propBarBox, @NonNull FrameLayout propListBox) {
      this.root = root;
      this.rootBox = rootBox;
      this.layerBox = layerBox;
      this.playerBox = playerBox;
      this.playerPlay = playerPlay;
      this.playerTimeBack = playerTimeBack;
      this.playerTimeBox = playerTimeBox;
      this.playerTimeBtn = playerTimeBtn;
      this.playerTimeBtnIcon1 = playerTimeBtnIcon1;
      this.playerTimeBtnIcon2 = playerTimeBtnIcon2;
      this.playerTimeText = playerTimeText;
      this.playerUi = playerUi;
      this.propBarBox = propBarBox;
      this.propListBox = propListBox;
   }

   @NonNull
   public static ActivityRootPlayBinding bind(@NonNull View v) {
      // The root is cast up front and reused as rootBox; a root that is not a ConstraintLayout
      // fails here with ClassCastException before any lookup runs.
      ConstraintLayout rootLayout = (ConstraintLayout)v;
      // id of the view being looked up, reported if it is missing
      int id = R.id.layer_box;
      // findChildViewById yields null when no descendant of v has the id. Each deeper lookup
      // happens only after the one above it succeeded, so id always ends up holding the first id
      // that was not found.
      LinearLayout layerBox = ViewBindings.findChildViewById(v, id);
      if (layerBox != null) {
         id = R.id.player_box;
         FrameLayout playerBox = ViewBindings.findChildViewById(v, id);
         if (playerBox != null) {
            id = R.id.player_play;
            ImageView playerPlay = ViewBindings.findChildViewById(v, id);
            if (playerPlay != null) {
               id = R.id.player_time_back;
               View playerTimeBack = ViewBindings.findChildViewById(v, id);
               if (playerTimeBack != null) {
                  id = R.id.player_time_box;
                  ConstraintLayout playerTimeBox = ViewBindings.findChildViewById(v, id);
                  if (playerTimeBox != null) {
                     id = R.id.player_time_btn;
                     FrameLayout playerTimeBtn = ViewBindings.findChildViewById(v, id);
                     if (playerTimeBtn != null) {
                        id = R.id.player_time_btn_icon1;
                        ImageView playerTimeBtnIcon1 = ViewBindings.findChildViewById(v, id);
                        if (playerTimeBtnIcon1 != null) {
                           id = R.id.player_time_btn_icon2;
                           ImageView playerTimeBtnIcon2 = ViewBindings.findChildViewById(v, id);
                           if (playerTimeBtnIcon2 != null) {
                              id = R.id.player_time_text;
                              TextView playerTimeText = ViewBindings.findChildViewById(v, id);
                              if (playerTimeText != null) {
                                 id = R.id.player_ui;
                                 ConstraintLayout playerUi = ViewBindings.findChildViewById(v, id);
                                 if (playerUi != null) {
                                    id = R.id.prop_bar_box;
                                    LinearLayout propBarBox = ViewBindings.findChildViewById(v, id);
                                    if (propBarBox != null) {
                                       id = R.id.prop_list_box;
                                       FrameLayout propListBox = ViewBindings.findChildViewById(v, id);
                                       if (propListBox != null) {
                                          // (ConstraintLayout)v and rootLayout are the same
                                          // reference, so root and rootBox point to one view.
                                          return new ActivityRootPlayBinding((ConstraintLayout)v, rootLayout, layerBox, playerBox, playerPlay, playerTimeBack, playerTimeBox, playerTimeBtn, playerTimeBtnIcon1, playerTimeBtnIcon2, playerTimeText, playerUi, propBarBox, propListBox);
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

      // Reached only on a failed lookup. If every view from layer_box through player_time_text is
      // found but player_ui is absent, id was last set to R.id.player_ui, so the exception names
      // player_ui, and prop_bar_box and prop_list_box are never searched.
      String missingId = v.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivityRootPlayBinding inflate(@NonNull LayoutInflater li) {
      // A null parent with false creates the root detached, with no parent layout params.
      return inflate(li, (ViewGroup)null, false);
   }

   @NonNull
   public static ActivityRootPlayBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
      // false is passed because with true LayoutInflater returns parent instead of the inflated
      // root, and bind would then cast and search the wrong view; parent is still used for layout
      // params.
      View rootView = li.inflate(R.layout.activity_root_play, parent, false);
      if (attachToParent) {
         // Added before bind runs; a true flag needs a non-null parent.
         parent.addView(rootView);
      }

      return bind(rootView);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      // Returns the same view as rootBox.
      return this.root;
   }
}
