/*
 * Inflates or wraps the activity_main layout and exposes its views as typed final fields, so
 * callers can reach them without repeated lookups. Both inflate overloads end in bind. bind looks
 * up 39 children by resource ID in a fixed order and passes them, along with the root, to the
 * private constructor. A missing view stops the whole bind with a NullPointerException that names
 * the first absent ID. The holder keeps no other state: each field is set once and keeps pointing
 * at the same view even if the tree changes later.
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

/**
 * Instances come only from bind, because the constructor is private; that is why each public field
 * below can be marked non-null.
 */
public final class MainActivityBinding implements ViewBinding {
  /**
   * The inflated or supplied root, kept private and handed out through getRoot; bind also stores
   * this same object in rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The ten footerbar fields come from IDs with a footerbar prefix. footerbarHome, footerbarPlay
   * and footerbarUser are typed as plain View, so their layout tags may be any view class without
   * failing the assignment in bind.
   */
  @NonNull
  public final ImageView footerbar;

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

  /**
   * The nine hotArea fields must each be a FrameLayout in the layout; a view of another class with
   * one of these IDs makes the assignment in bind throw ClassCastException instead of returning
   * null.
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

  /**
   * layer0, layer1 and layer2 are required like every other ID; this layout has no optional view,
   * so a layout variant lacking any of them cannot be bound at all.
   */
  @NonNull
  public final FrameLayout layer0;

  @NonNull
  public final FrameLayout layer1;

  @NonNull
  public final FrameLayout layer2;

  @NonNull
  public final LinearLayout layerBox;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView permissionErrorTip;

  @NonNull
  public final FrameLayout playerBox;

  @NonNull
  public final ConstraintLayout playerGrids;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final LinearLayout propBarBox;

  /**
   * propBox0 through propBox6 are seven separate fields rather than an array, so code that handles
   * all of them must name each one.
   */
  @NonNull
  public final FrameLayout propBox0;

  @NonNull
  public final FrameLayout propBox1;

  @NonNull
  public final FrameLayout propBox2;

  @NonNull
  public final FrameLayout propBox3;

  @NonNull
  public final FrameLayout propBox4;

  @NonNull
  public final FrameLayout propBox5;

  @NonNull
  public final FrameLayout propBox6;

  /**
   * Refers to the root itself, not a child: bind fills it by casting rootView, so this field and
   * getRoot() return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout startPanel;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  /**
   * Only stores references, because every check has already happened in bind; the parameter order
   * must match the argument order at bind's return, since many neighbouring parameters share a
   * type and a swap would still compile.
   */
  private MainActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView footerbar,
      @NonNull View footerbarHome, @NonNull ImageView footerbarHomeButton,
      @NonNull TextView footerbarHomeLabel, @NonNull View footerbarPlay,
      @NonNull ImageView footerbarPlayButton, @NonNull TextView footerbarPlayLabel,
      @NonNull View footerbarUser, @NonNull ImageView footerbarUserButton,
      @NonNull TextView footerbarUserLabel, @NonNull FrameLayout hotAreaBc,
      @NonNull FrameLayout hotAreaBl, @NonNull FrameLayout hotAreaBr, @NonNull FrameLayout hotAreaMb,
      @NonNull FrameLayout hotAreaMt, @NonNull FrameLayout hotAreaR,
      @NonNull FrameLayout hotAreaTc, @NonNull FrameLayout hotAreaTl,
      @NonNull FrameLayout hotAreaTr, @NonNull FrameLayout layer0, @NonNull FrameLayout layer1,
      @NonNull FrameLayout layer2, @NonNull LinearLayout layerBox, @NonNull ImageView logo,
      @NonNull TextView permissionErrorTip, @NonNull FrameLayout playerBox,
      @NonNull ConstraintLayout playerGrids, @NonNull ImageView playerPlay,
      @NonNull LinearLayout propBarBox, @NonNull FrameLayout propBox0,
      @NonNull FrameLayout propBox1, @NonNull FrameLayout propBox2,
      @NonNull FrameLayout propBox3, @NonNull FrameLayout propBox4,
      @NonNull FrameLayout propBox5, @NonNull FrameLayout propBox6,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout startPanel,
      @NonNull TextView textView3, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.footerbar = footerbar;
    this.footerbarHome = footerbarHome;
    this.footerbarHomeButton = footerbarHomeButton;
    this.footerbarHomeLabel = footerbarHomeLabel;
    this.footerbarPlay = footerbarPlay;
    this.footerbarPlayButton = footerbarPlayButton;
    this.footerbarPlayLabel = footerbarPlayLabel;
    this.footerbarUser = footerbarUser;
    this.footerbarUserButton = footerbarUserButton;
    this.footerbarUserLabel = footerbarUserLabel;
    this.hotAreaBc = hotAreaBc;
    this.hotAreaBl = hotAreaBl;
    this.hotAreaBr = hotAreaBr;
    this.hotAreaMb = hotAreaMb;
    this.hotAreaMt = hotAreaMt;
    this.hotAreaR = hotAreaR;
    this.hotAreaTc = hotAreaTc;
    this.hotAreaTl = hotAreaTl;
    this.hotAreaTr = hotAreaTr;
    this.layer0 = layer0;
    this.layer1 = layer1;
    this.layer2 = layer2;
    this.layerBox = layerBox;
    this.logo = logo;
    this.permissionErrorTip = permissionErrorTip;
    this.playerBox = playerBox;
    this.playerGrids = playerGrids;
    this.playerPlay = playerPlay;
    this.propBarBox = propBarBox;
    this.propBox0 = propBox0;
    this.propBox1 = propBox1;
    this.propBox2 = propBox2;
    this.propBox3 = propBox3;
    this.propBox4 = propBox4;
    this.propBox5 = propBox5;
    this.propBox6 = propBox6;
    this.rootLayout = rootLayout;
    this.startPanel = startPanel;
    this.textView3 = textView3;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top of the bound tree, the same instance held in rootLayout.
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // layout_ attributes are not applied and the view comes back detached.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because parent.addView
   * is called on it without a check.
   */
  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that fit the
    // parent's type, while still returning the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching by hand after inflating keeps root as the inflated view. If the inflater attached
    // it instead, inflate would return parent, and bind would search and cast the wrong tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere from this layout. rootView must be a ConstraintLayout;
   * otherwise the cast before start_panel throws ClassCastException, unless an earlier lookup has
   * already failed.
   */
  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when control breaks out of the block it still holds the ID of the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below it. Only a full
    // run reaches the return inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.footerbar;
      // findChildViewById searches the children of rootView and their subtrees, but not rootView
      // itself, and returns null when nothing has the ID.
      ImageView footerbar = ViewBindings.findChildViewById(rootView, id);
      if (footerbar == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are missing, the error names the one
      // that comes first here; for example, if footerbar and logo are both absent, only footerbar
      // is reported.
      id = R.id.footerbar_home;
      View footerbarHome = ViewBindings.findChildViewById(rootView, id);
      if (footerbarHome == null) {
        break missingId;
      }

      id = R.id.footerbar_home_button;
      ImageView footerbarHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (footerbarHomeButton == null) {
        break missingId;
      }

      id = R.id.footerbar_home_label;
      TextView footerbarHomeLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerbarHomeLabel == null) {
        break missingId;
      }

      id = R.id.footerbar_play;
      View footerbarPlay = ViewBindings.findChildViewById(rootView, id);
      if (footerbarPlay == null) {
        break missingId;
      }

      id = R.id.footerbar_play_button;
      ImageView footerbarPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (footerbarPlayButton == null) {
        break missingId;
      }

      id = R.id.footerbar_play_label;
      TextView footerbarPlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerbarPlayLabel == null) {
        break missingId;
      }

      id = R.id.footerbar_user;
      View footerbarUser = ViewBindings.findChildViewById(rootView, id);
      if (footerbarUser == null) {
        break missingId;
      }

      id = R.id.footerbar_user_button;
      ImageView footerbarUserButton = ViewBindings.findChildViewById(rootView, id);
      if (footerbarUserButton == null) {
        break missingId;
      }

      id = R.id.footerbar_user_label;
      TextView footerbarUserLabel = ViewBindings.findChildViewById(rootView, id);
      if (footerbarUserLabel == null) {
        break missingId;
      }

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

      id = R.id.layer_0;
      FrameLayout layer0 = ViewBindings.findChildViewById(rootView, id);
      if (layer0 == null) {
        break missingId;
      }

      id = R.id.layer_1;
      FrameLayout layer1 = ViewBindings.findChildViewById(rootView, id);
      if (layer1 == null) {
        break missingId;
      }

      id = R.id.layer_2;
      FrameLayout layer2 = ViewBindings.findChildViewById(rootView, id);
      if (layer2 == null) {
        break missingId;
      }

      id = R.id.layer_box;
      LinearLayout layerBox = ViewBindings.findChildViewById(rootView, id);
      if (layerBox == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.permission_error_tip;
      TextView permissionErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (permissionErrorTip == null) {
        break missingId;
      }

      id = R.id.player_box;
      FrameLayout playerBox = ViewBindings.findChildViewById(rootView, id);
      if (playerBox == null) {
        break missingId;
      }

      id = R.id.player_grids;
      ConstraintLayout playerGrids = ViewBindings.findChildViewById(rootView, id);
      if (playerGrids == null) {
        break missingId;
      }

      id = R.id.player_play;
      ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.prop_bar_box;
      LinearLayout propBarBox = ViewBindings.findChildViewById(rootView, id);
      if (propBarBox == null) {
        break missingId;
      }

      id = R.id.prop_box_0;
      FrameLayout propBox0 = ViewBindings.findChildViewById(rootView, id);
      if (propBox0 == null) {
        break missingId;
      }

      id = R.id.prop_box_1;
      FrameLayout propBox1 = ViewBindings.findChildViewById(rootView, id);
      if (propBox1 == null) {
        break missingId;
      }

      id = R.id.prop_box_2;
      FrameLayout propBox2 = ViewBindings.findChildViewById(rootView, id);
      if (propBox2 == null) {
        break missingId;
      }

      id = R.id.prop_box_3;
      FrameLayout propBox3 = ViewBindings.findChildViewById(rootView, id);
      if (propBox3 == null) {
        break missingId;
      }

      id = R.id.prop_box_4;
      FrameLayout propBox4 = ViewBindings.findChildViewById(rootView, id);
      if (propBox4 == null) {
        break missingId;
      }

      id = R.id.prop_box_5;
      FrameLayout propBox5 = ViewBindings.findChildViewById(rootView, id);
      if (propBox5 == null) {
        break missingId;
      }

      id = R.id.prop_box_6;
      FrameLayout propBox6 = ViewBindings.findChildViewById(rootView, id);
      if (propBox6 == null) {
        break missingId;
      }

      // Not looked up and not null-checked: rootLayout is taken from the root itself, which
      // findChildViewById could never return because it searches only children.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.start_panel;
      ConstraintLayout startPanel = ViewBindings.findChildViewById(rootView, id);
      if (startPanel == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The same cast as at rootLayout, so the private rootView and the public rootLayout refer to
      // one object.
      return new MainActivityBinding((ConstraintLayout) rootView, footerbar, footerbarHome,
          footerbarHomeButton, footerbarHomeLabel, footerbarPlay, footerbarPlayButton,
          footerbarPlayLabel, footerbarUser, footerbarUserButton, footerbarUserLabel, hotAreaBc,
          hotAreaBl, hotAreaBr, hotAreaMb, hotAreaMt, hotAreaR, hotAreaTc, hotAreaTl, hotAreaTr,
          layer0, layer1, layer2, layerBox, logo, permissionErrorTip, playerBox, playerGrids,
          playerPlay, propBarBox, propBox0, propBox1, propBox2, propBox3, propBox4, propBox5,
          propBox6, rootLayout, startPanel, textView3, textView4);
    }
    // Turns the numeric ID into its full package:type/entry resource name so the message is
    // readable; for footerbar the message ends in ":id/footerbar".
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException even though the cause is a layout that lacks the view, so
    // callers that want to recover from a bad layout must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
