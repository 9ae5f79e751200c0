/*
 * Gives typed access to the views of the activity_root_user layout: two background images, a face
 * image and name text, three VIP views and five entries. Each entry has a base image, an Arrow
 * image, an Icon image and a Label text. inflate builds the layout and passes its root to bind.
 * bind finds each required child in a fixed order and returns a binding only when all are present;
 * otherwise it throws naming the first missing id. One field, contentLayout, is not looked up at
 * all but is the root itself, so it and getRoot() always return the same object.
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

public final class ActivityRootUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backBottomImage;

  @NonNull
  public final ImageView backTopImage;

  /**
   * Same object as rootView, because bind fills it by casting the root instead of searching for
   * it.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView remoteControlClientImage;

  /**
   * The remoteControlClient entry follows the same four-part pattern as the privacy, protocol, qa
   * and unregister entries below: a base ImageView plus Arrow, Icon and Label views, each under
   * its own id.
   */
  @NonNull
  public final ImageView remoteControlClientArrow;

  @NonNull
  public final ImageView remoteControlClientIcon;

  @NonNull
  public final TextView remoteControlClientLabel;

  @NonNull
  public final ImageView userFace;

  @NonNull
  public final TextView userName;

  @NonNull
  public final ImageView userPrivacy;

  @NonNull
  public final ImageView userPrivacyArrow;

  @NonNull
  public final ImageView userPrivacyIcon;

  @NonNull
  public final TextView userPrivacyLabel;

  @NonNull
  public final ImageView userProtocol;

  @NonNull
  public final ImageView userProtocolArrow;

  @NonNull
  public final ImageView userProtocolIcon;

  @NonNull
  public final TextView userProtocolLabel;

  @NonNull
  public final ImageView userQa;

  @NonNull
  public final ImageView userQaArrow;

  @NonNull
  public final ImageView userQaIcon;

  @NonNull
  public final TextView userQaLabel;

  @NonNull
  public final ImageView userUnregister;

  @NonNull
  public final ImageView userUnregisterArrow;

  @NonNull
  public final ImageView userUnregisterIcon;

  @NonNull
  public final TextView userUnregisterLabel;

  /**
   * Three VIP views close the field list, and bind looks them up last, so a missing VIP id is
   * reported only when everything before it was found.
   */
  @NonNull
  public final ImageView userVipBack;

  @NonNull
  public final TextView userVipDays;

  @NonNull
  public final TextView userVipText;

  /**
   * Private, so instances only come from bind. The root is passed twice, once as rootView and once
   * as contentLayout.
   */
  private ActivityRootUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backBottomImage, @NonNull ImageView backTopImage,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView remoteControlClientImage,
      @NonNull ImageView remoteControlClientArrow, @NonNull ImageView remoteControlClientIcon,
      @NonNull TextView remoteControlClientLabel, @NonNull ImageView userFace,
      @NonNull TextView userName, @NonNull ImageView userPrivacy,
      @NonNull ImageView userPrivacyArrow, @NonNull ImageView userPrivacyIcon,
      @NonNull TextView userPrivacyLabel, @NonNull ImageView userProtocol,
      @NonNull ImageView userProtocolArrow, @NonNull ImageView userProtocolIcon,
      @NonNull TextView userProtocolLabel, @NonNull ImageView userQa,
      @NonNull ImageView userQaArrow, @NonNull ImageView userQaIcon, @NonNull TextView userQaLabel,
      @NonNull ImageView userUnregister, @NonNull ImageView userUnregisterArrow,
      @NonNull ImageView userUnregisterIcon, @NonNull TextView userUnregisterLabel,
      @NonNull ImageView userVipBack, @NonNull TextView userVipDays,
      @NonNull TextView userVipText) {
    this.rootView = rootView;
    this.backBottomImage = backBottomImage;
    this.backTopImage = backTopImage;
    this.contentLayout = contentLayout;
    this.remoteControlClientImage = remoteControlClientImage;
    this.remoteControlClientArrow = remoteControlClientArrow;
    this.remoteControlClientIcon = remoteControlClientIcon;
    this.remoteControlClientLabel = remoteControlClientLabel;
    this.userFace = userFace;
    this.userName = userName;
    this.userPrivacy = userPrivacy;
    this.userPrivacyArrow = userPrivacyArrow;
    this.userPrivacyIcon = userPrivacyIcon;
    this.userPrivacyLabel = userPrivacyLabel;
    this.userProtocol = userProtocol;
    this.userProtocolArrow = userProtocolArrow;
    this.userProtocolIcon = userProtocolIcon;
    this.userProtocolLabel = userProtocolLabel;
    this.userQa = userQa;
    this.userQaArrow = userQaArrow;
    this.userQaIcon = userQaIcon;
    this.userQaLabel = userQaLabel;
    this.userUnregister = userUnregister;
    this.userUnregisterArrow = userUnregisterArrow;
    this.userUnregisterIcon = userUnregisterIcon;
    this.userUnregisterLabel = userUnregisterLabel;
    this.userVipBack = userVipBack;
    this.userVipDays = userVipDays;
    this.userVipText = userVipText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was handed to bind, typed as a ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityRootUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRootUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand. A given parent still
    // supplies LayoutParams for the root. When attachToParent is true, parent must be non-null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.activity_root_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRootUserBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    // Lookups follow field order and stop at the first miss. For example, if back_top and
    // user_vip_text are both absent, back_bottom is found, the block is left at back_top, and only
    // back_top appears in the exception.
    missingId: {
      id = R.id.back_bottom;
      ImageView backBottomImage = ViewBindings.findChildViewById(rootView, id);
      if (backBottomImage == null) {
        break missingId;
      }

      id = R.id.back_top;
      ImageView backTopImage = ViewBindings.findChildViewById(rootView, id);
      if (backTopImage == null) {
        break missingId;
      }

      // Not searched for, because ViewBindings.findChildViewById only looks among the descendants
      // of rootView and never matches rootView itself. The cast runs before the entry lookups. So
      // if the root is not a ConstraintLayout, the caller gets a ClassCastException even when
      // later ids are also missing.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // From here each entry is checked as a group of four ids: base image, arrow, icon, label. A
      // miss in any of the four stops the lookup there.
      id = R.id.remoteControlClient;
      ImageView remoteControlClientImage = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlClientImage == null) {
        break missingId;
      }

      id = R.id.remoteControlClientArrow;
      ImageView remoteControlClientArrow = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlClientArrow == null) {
        break missingId;
      }

      id = R.id.remoteControlClientIcon;
      ImageView remoteControlClientIcon = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlClientIcon == null) {
        break missingId;
      }

      id = R.id.remoteControlClientLabel;
      TextView remoteControlClientLabel = ViewBindings.findChildViewById(rootView, id);
      if (remoteControlClientLabel == null) {
        break missingId;
      }

      // The face image and name text sit between the remote control entry and the privacy entry in
      // lookup order.
      id = R.id.user_face;
      ImageView userFace = ViewBindings.findChildViewById(rootView, id);
      if (userFace == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Privacy entry: the base image, arrow, icon and label ids are each required.
      id = R.id.user_privacy;
      ImageView userPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacy == null) {
        break missingId;
      }

      id = R.id.user_privacy_arrow;
      ImageView userPrivacyArrow = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacyArrow == null) {
        break missingId;
      }

      id = R.id.user_privacy_icon;
      ImageView userPrivacyIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacyIcon == null) {
        break missingId;
      }

      id = R.id.user_privacy_label;
      TextView userPrivacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (userPrivacyLabel == null) {
        break missingId;
      }

      // Protocol entry, with the same four required ids as the privacy entry above.
      id = R.id.user_protocol;
      ImageView userProtocol = ViewBindings.findChildViewById(rootView, id);
      if (userProtocol == null) {
        break missingId;
      }

      id = R.id.user_protocol_arrow;
      ImageView userProtocolArrow = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolArrow == null) {
        break missingId;
      }

      id = R.id.user_protocol_icon;
      ImageView userProtocolIcon = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolIcon == null) {
        break missingId;
      }

      id = R.id.user_protocol_label;
      TextView userProtocolLabel = ViewBindings.findChildViewById(rootView, id);
      if (userProtocolLabel == null) {
        break missingId;
      }

      // Qa entry: the four ids follow the same pattern and order.
      id = R.id.user_qa;
      ImageView userQa = ViewBindings.findChildViewById(rootView, id);
      if (userQa == null) {
        break missingId;
      }

      id = R.id.user_qa_arrow;
      ImageView userQaArrow = ViewBindings.findChildViewById(rootView, id);
      if (userQaArrow == null) {
        break missingId;
      }

      id = R.id.user_qa_icon;
      ImageView userQaIcon = ViewBindings.findChildViewById(rootView, id);
      if (userQaIcon == null) {
        break missingId;
      }

      id = R.id.user_qa_label;
      TextView userQaLabel = ViewBindings.findChildViewById(rootView, id);
      if (userQaLabel == null) {
        break missingId;
      }

      // Unregister entry: this is the last group of four before the VIP views.
      id = R.id.user_unregister;
      ImageView userUnregister = ViewBindings.findChildViewById(rootView, id);
      if (userUnregister == null) {
        break missingId;
      }

      id = R.id.user_unregister_arrow;
      ImageView userUnregisterArrow = ViewBindings.findChildViewById(rootView, id);
      if (userUnregisterArrow == null) {
        break missingId;
      }

      id = R.id.user_unregister_icon;
      ImageView userUnregisterIcon = ViewBindings.findChildViewById(rootView, id);
      if (userUnregisterIcon == null) {
        break missingId;
      }

      id = R.id.user_unregister_label;
      TextView userUnregisterLabel = ViewBindings.findChildViewById(rootView, id);
      if (userUnregisterLabel == null) {
        break missingId;
      }

      // The VIP views are looked up last, so their ids are only checked once every entry above was
      // found.
      id = R.id.user_vip_back;
      ImageView userVipBack = ViewBindings.findChildViewById(rootView, id);
      if (userVipBack == null) {
        break missingId;
      }

      id = R.id.user_vip_days;
      TextView userVipDays = ViewBindings.findChildViewById(rootView, id);
      if (userVipDays == null) {
        break missingId;
      }

      id = R.id.user_vip_text;
      TextView userVipText = ViewBindings.findChildViewById(rootView, id);
      if (userVipText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here and passed both as
      // rootView and as contentLayout.
      return new ActivityRootUserBinding((ConstraintLayout) rootView, backBottomImage, backTopImage,
          contentLayout, remoteControlClientImage, remoteControlClientArrow, remoteControlClientIcon,
          remoteControlClientLabel, userFace, userName, userPrivacy, userPrivacyArrow, userPrivacyIcon,
          userPrivacyLabel, userProtocol, userProtocolArrow, userProtocolIcon, userProtocolLabel,
          userQa, userQaArrow, userQaIcon, userQaLabel, userUnregister, userUnregisterArrow,
          userUnregisterIcon, userUnregisterLabel, userVipBack, userVipDays, userVipText);
    }
    // Reached only through a break. getResourceName gives the package:type/name form of the
    // missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
