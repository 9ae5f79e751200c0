/*
 * Gives typed access to the views of the activity_root_play_grid layout: nine hot_area frames, the
 * player_grids layout and a text view. The inflate overloads inflate the layout and pass its root
 * to bind, and callers may also call bind directly on an inflated view. bind casts the root, then
 * finds eleven descendants by id in a fixed order. It builds the instance only if all of them
 * exist, and otherwise throws, naming the first id that was missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class ActivityRootPlayGridBinding implements ViewBinding {
   /**
    * The same object as rootBox, the view passed to bind.
    */
   @NonNull
   private final ConstraintLayout root;
   @NonNull
   public final ConstraintLayout rootBox;
   /**
    * This field and the other public view fields are set once from bind and are never null after
    * construction.
    */
   @NonNull
   public final FrameLayout hotAreaBc;
   @NonNull
   public final FrameLayout hotAreaBl;
   @NonNull
   public final FrameLayout hotAreaBr;
   @NonNull
   public final FrameLayout hotAreaMb;
   @NonNull
   public final FrameLayout hotAreaMt;
   @NonNull
   public final FrameLayout hotAreaR;
   @NonNull
   public final FrameLayout hotAreaTc;
   @NonNull
   public final FrameLayout hotAreaTl;
   @NonNull
   public final FrameLayout hotAreaTr;
   @NonNull
   public final ConstraintLayout playerGrids;
   @NonNull
   public final TextView textView4;

   private ActivityRootPlayGridBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout rootBox, @NonNull FrameLayout hotAreaBc, @NonNull FrameLayout hotAreaBl, @NonNull FrameLayout hotAreaBr, @NonNull FrameLayout hotAreaMb, @NonNull FrameLayout hotAreaMt, @NonNull FrameLayout hotAreaR, @NonNull FrameLayout hotAreaTc, @NonNull FrameLayout hotAreaTl, @NonNull FrameLayout hotAreaTr, @NonNull ConstraintLayout playerGrids, @NonNull TextView textView4) {
      this.root = root;
      this.rootBox = rootBox;
      this.hotAreaBc = hotAreaBc;
      this.hotAreaBl = hotAreaBl;
      this.hotAreaBr = hotAreaBr;
      this.hotAreaMb = hotAreaMb;
      this.hotAreaMt = hotAreaMt;
      this.hotAreaR = hotAreaR;
      this.hotAreaTc = hotAreaTc;
      this.hotAreaTl = hotAreaTl;
      this.hotAreaTr = hotAreaTr;
      this.playerGrids = playerGrids;
      this.textView4 = textView4;
   }

   @NonNull
   public static ActivityRootPlayGridBinding bind(@NonNull View v) {
      // The root is cast before any lookup, so a wrong root type fails with ClassCastException
      // first.
      ConstraintLayout rootLayout = (ConstraintLayout)v;
      // id of the view being looked up, reported if it is missing
      int id = R.id.hot_area_bc;
      // findChildViewById returns null if no descendant has the id. Each lookup runs only when all
      // earlier ones succeeded, which leaves the first missing id in id.
      FrameLayout grid_bc = ViewBindings.findChildViewById(v, id);
      if (grid_bc != null) {
         id = R.id.hot_area_bl;
         FrameLayout grid_bl = ViewBindings.findChildViewById(v, id);
         if (grid_bl != null) {
            id = R.id.hot_area_br;
            FrameLayout grid_br = ViewBindings.findChildViewById(v, id);
            if (grid_br != null) {
               id = R.id.hot_area_mb;
               FrameLayout grid_mb = ViewBindings.findChildViewById(v, id);
               if (grid_mb != null) {
                  id = R.id.hot_area_mt;
                  FrameLayout grid_mt = ViewBindings.findChildViewById(v, id);
                  if (grid_mt != null) {
                     id = R.id.hot_area_r;
                     FrameLayout grid_mr = ViewBindings.findChildViewById(v, id);
                     if (grid_mr != null) {
                        id = R.id.hot_area_tc;
                        FrameLayout grid_tc = ViewBindings.findChildViewById(v, id);
                        if (grid_tc != null) {
                           id = R.id.hot_area_tl;
                           FrameLayout grid_tl = ViewBindings.findChildViewById(v, id);
                           if (grid_tl != null) {
                              id = R.id.hot_area_tr;
                              FrameLayout grid_tr = ViewBindings.findChildViewById(v, id);
                              if (grid_tr != null) {
                                 id = R.id.player_grids;
                                 ConstraintLayout player_grids = ViewBindings.findChildViewById(v, id);
                                 if (player_grids != null) {
                                    id = R.id.textView4;
                                    TextView textView4 = ViewBindings.findChildViewById(v, id);
                                    if (textView4 != null) {
                                       // The views are passed in the same order they were found; v
                                       // and rootLayout are one reference.
                                       return new ActivityRootPlayGridBinding((ConstraintLayout)v, rootLayout, grid_bc, grid_bl, grid_br, grid_mb, grid_mt, grid_mr, grid_tc, grid_tl, grid_tr, player_grids, textView4);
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

      // Reached only on a failed lookup. If the first five hot_area views exist but hot_area_r
      // does not, id holds R.id.hot_area_r, so the message names it and the rest are never
      // searched.
      String missingId = v.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static ActivityRootPlayGridBinding inflate(@NonNull LayoutInflater li) {
      // Inflates detached, with no parent layout params.
      return inflate(li, (ViewGroup)null, false);
   }

   @NonNull
   public static ActivityRootPlayGridBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
      // false is passed because with true LayoutInflater would return parent, and bind would then
      // search and cast the wrong view; parent still supplies layout params.
      View rootView = li.inflate(R.layout.activity_root_play_grid, parent, false);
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
