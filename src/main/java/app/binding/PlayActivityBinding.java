/*
 * Holds typed references to the play_activity layout. It covers nine FrameLayout hot areas, a play
 * box FrameLayout, a nested ConstraintLayout grid, a TextView, and the ConstraintLayout root. The
 * root is kept both as the private rootView and as the public rootLayout. inflate builds the tree
 * and hands it to bind, which resolves each child id in a fixed order. bind returns a complete
 * holder or throws on the first id it cannot find.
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

public final class PlayActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind casts the one root view for both fields.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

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
  public final FrameLayout playBox;

  @NonNull
  public final ConstraintLayout playerGrids;

  @NonNull
  public final TextView textView4;

  private PlayActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout hotAreaBc,
      @NonNull FrameLayout hotAreaBl, @NonNull FrameLayout hotAreaBr,
      @NonNull FrameLayout hotAreaMb, @NonNull FrameLayout hotAreaMt, @NonNull FrameLayout hotAreaR,
      @NonNull FrameLayout hotAreaTc, @NonNull FrameLayout hotAreaTl,
      @NonNull FrameLayout hotAreaTr, @NonNull FrameLayout playBox,
      @NonNull ConstraintLayout playerGrids, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.hotAreaBc = hotAreaBc;
    this.hotAreaBl = hotAreaBl;
    this.hotAreaBr = hotAreaBr;
    this.hotAreaMb = hotAreaMb;
    this.hotAreaMt = hotAreaMt;
    this.hotAreaR = hotAreaR;
    this.hotAreaTc = hotAreaTc;
    this.hotAreaTl = hotAreaTl;
    this.hotAreaTr = hotAreaTr;
    this.playBox = playBox;
    this.playerGrids = playerGrids;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the play_activity root itself, which bind needs. The optional
    // parent only provides layout params until addView attaches the root, and that call needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.play_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Unlike the child lookups, this cast runs first, before any id is checked. A root that is
      // not a ConstraintLayout therefore fails with a ClassCastException even when children are
      // also missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Worked case: if hot_area_bc and hot_area_bl are present but hot_area_br is absent, the
      // block is left with id equal to R.id.hot_area_br. Every later lookup is skipped, and the
      // message names hot_area_br.
      id = R.id.hot_area_bc;
      FrameLayout hotAreaBc = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaBc == null) {
        break missingId;
      }

      id = R.id.hot_area_bl;
      FrameLayout hotAreaBl = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaBl == null) {
        break missingId;
      }

      id = R.id.hot_area_br;
      FrameLayout hotAreaBr = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaBr == null) {
        break missingId;
      }

      id = R.id.hot_area_mb;
      FrameLayout hotAreaMb = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaMb == null) {
        break missingId;
      }

      id = R.id.hot_area_mt;
      FrameLayout hotAreaMt = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaMt == null) {
        break missingId;
      }

      id = R.id.hot_area_r;
      FrameLayout hotAreaR = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaR == null) {
        break missingId;
      }

      id = R.id.hot_area_tc;
      FrameLayout hotAreaTc = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaTc == null) {
        break missingId;
      }

      id = R.id.hot_area_tl;
      FrameLayout hotAreaTl = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaTl == null) {
        break missingId;
      }

      id = R.id.hot_area_tr;
      FrameLayout hotAreaTr = ViewBindings.findChildViewById(rootView, id);
      if (hotAreaTr == null) {
        break missingId;
      }

      id = R.id.playBox;
      FrameLayout playBox = ViewBindings.findChildViewById(rootView, id);
      if (playBox == null) {
        break missingId;
      }

      id = R.id.player_grids;
      // Typed as ConstraintLayout, so a view with this id of any other class fails at this
      // assignment with a ClassCastException rather than the missing-view message.
      ConstraintLayout playerGrids = ViewBindings.findChildViewById(rootView, id);
      if (playerGrids == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // rootView is cast again here; it cannot fail at this point, because the same cast already
      // succeeded at the start of the block.
      return new PlayActivityBinding((ConstraintLayout) rootView, rootLayout, hotAreaBc, hotAreaBl,
          hotAreaBr, hotAreaMb, hotAreaMt, hotAreaR, hotAreaTc, hotAreaTl, hotAreaTr, playBox,
          playerGrids, textView4);
    }
    // getResourceName turns the int id into its package:id/entry form so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
