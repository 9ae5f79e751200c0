/*
 * Inflates or wraps the activity_remote_control layout and exposes its 17 required child views as
 * typed final fields. Both inflate overloads finish in bind. bind resolves each ID in a fixed
 * order inside a labeled block and either builds the holder or throws a NullPointerException
 * naming the first ID it could not find. Unlike the main screen's holder, there is no separate
 * field for the root; it is reachable only through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

/**
 * Instances exist only through bind because the constructor is private, which is what makes every
 * public field safe to treat as non-null.
 */
public final class RemoteControlActivityBinding implements ViewBinding {
  /**
   * The tree's top view; bind casts it to ConstraintLayout only at its final step.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * headerBack and headerBackArrow are typed as plain View, so any view class in the layout
   * satisfies them.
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
  public final ImageView remoteControlCancelButton;

  @NonNull
  public final TextView remoteControlCancelButtonLabel;

  @NonNull
  public final TextView remoteControlConnecting;

  /**
   * remoteControlPanel and remoteControlQRScan must be ConstraintLayout instances; a different
   * class with either ID throws ClassCastException during bind.
   */
  @NonNull
  public final ConstraintLayout remoteControlPanel;

  @NonNull
  public final ImageView remoteControlQRCodeImage;

  @NonNull
  public final ConstraintLayout remoteControlQRScan;

  @NonNull
  public final ImageView remoteControlQRScanButton;

  @NonNull
  public final TextView remoteControlQRScanButtonLabel;

  @NonNull
  public final TextView remoteControlQRScanErr;

  @NonNull
  public final TextView remoteControlQRScanIP;

  @NonNull
  public final TextView remoteControlQRScanTip;

  @NonNull
  public final ImageView remoteControlReconnectButton;

  @NonNull
  public final TextView remoteControlReconnectButtonLabel;

  /**
   * Stores references only; the argument order at bind's return must match this list, since many
   * neighbouring parameters share ImageView or TextView types and a swap would compile silently.
   */
  private RemoteControlActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull View headerBack, @NonNull View headerBackArrow, @NonNull ImageView headerBackImage,
      @NonNull TextView headerText, @NonNull ImageView remoteControlCancelButton,
      @NonNull TextView remoteControlCancelButtonLabel,
      @NonNull TextView remoteControlConnecting,
      @NonNull ConstraintLayout remoteControlPanel,
      @NonNull ImageView remoteControlQRCodeImage,
      @NonNull ConstraintLayout remoteControlQRScan,
      @NonNull ImageView remoteControlQRScanButton,
      @NonNull TextView remoteControlQRScanButtonLabel,
      @NonNull TextView remoteControlQRScanErr, @NonNull TextView remoteControlQRScanIP,
      @NonNull TextView remoteControlQRScanTip,
      @NonNull ImageView remoteControlReconnectButton,
      @NonNull TextView remoteControlReconnectButtonLabel) {
    this.rootView = rootView;
    this.headerBack = headerBack;
    this.headerBackArrow = headerBackArrow;
    this.headerBackImage = headerBackImage;
    this.headerText = headerText;
    this.remoteControlCancelButton = remoteControlCancelButton;
    this.remoteControlCancelButtonLabel = remoteControlCancelButtonLabel;
    this.remoteControlConnecting = remoteControlConnecting;
    this.remoteControlPanel = remoteControlPanel;
    this.remoteControlQRCodeImage = remoteControlQRCodeImage;
    this.remoteControlQRScan = remoteControlQRScan;
    this.remoteControlQRScanButton = remoteControlQRScanButton;
    this.remoteControlQRScanButtonLabel = remoteControlQRScanButtonLabel;
    this.remoteControlQRScanErr = remoteControlQRScanErr;
    this.remoteControlQRScanIP = remoteControlQRScanIP;
    this.remoteControlQRScanTip = remoteControlQRScanTip;
    this.remoteControlReconnectButton = remoteControlReconnectButton;
    this.remoteControlReconnectButtonLabel = remoteControlReconnectButtonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoteControlActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no container to build
    // LayoutParams from, and the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RemoteControlActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's root, not parent; the parent
    // is used only for LayoutParams.
    View root = inflater.inflate(R.layout.activity_remote_control, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it without
    // a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws only once root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static RemoteControlActivityBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break, it names the view that was missing.
    int id;
    // Only a run in which every lookup succeeds reaches the return inside; any break falls through
    // to the throw below.
    missingId: {
      id = R.id.headerBack;
      // findChildViewById searches only below rootView, never rootView itself, and returns null
      // when no view has the ID.
      View headerBack = ViewBindings.findChildViewById(rootView, id);
      if (headerBack == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are missing, the first one in this
      // sequence is the one reported.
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

      id = R.id.remoteControlCancelButton;
      ImageView remoteControlCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlCancelButton == null) {
        break missingId;
      }

      id = R.id.remoteControlCancelButtonLabel;
      TextView remoteControlCancelButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlCancelButtonLabel == null) {
        break missingId;
      }

      id = R.id.remoteControlConnecting;
      TextView remoteControlConnecting = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlConnecting == null) {
        break missingId;
      }

      id = R.id.remoteControlPanel;
      ConstraintLayout remoteControlPanel = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlPanel == null) {
        break missingId;
      }

      id = R.id.remoteControlQRCodeImage;
      ImageView remoteControlQRCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRCodeImage == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScan;
      ConstraintLayout remoteControlQRScan = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScan == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScanButton;
      ImageView remoteControlQRScanButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScanButton == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScanButtonLabel;
      TextView remoteControlQRScanButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScanButtonLabel == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScanErr;
      TextView remoteControlQRScanErr = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScanErr == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScanIP;
      TextView remoteControlQRScanIP = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScanIP == null) {
        break missingId;
      }

      id = R.id.remoteControlQRScanTip;
      TextView remoteControlQRScanTip = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlQRScanTip == null) {
        break missingId;
      }

      id = R.id.remoteControlReconnectButton;
      ImageView remoteControlReconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlReconnectButton == null) {
        break missingId;
      }

      id = R.id.remoteControlReconnectButtonLabel;
      TextView remoteControlReconnectButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlReconnectButtonLabel == null) {
        break missingId;
      }

      // The root's ConstraintLayout cast happens only here, so a root of another class passes all
      // 17 lookups and then throws ClassCastException.
      return new RemoteControlActivityBinding((ConstraintLayout) rootView, headerBack,
          headerBackArrow, headerBackImage, headerText, remoteControlCancelButton,
          remoteControlCancelButtonLabel, remoteControlConnecting, remoteControlPanel,
          remoteControlQRCodeImage, remoteControlQRScan, remoteControlQRScanButton,
          remoteControlQRScanButtonLabel, remoteControlQRScanErr, remoteControlQRScanIP,
          remoteControlQRScanTip, remoteControlReconnectButton,
          remoteControlReconnectButtonLabel);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than a layout-specific error, which callers must
    // account for when catching.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
