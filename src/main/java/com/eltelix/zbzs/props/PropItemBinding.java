/*
 * Binds the views of the prop_item layout. inflate builds the layout, and bind looks up its child
 * views by id, throwing with the missing id's resource name if one is absent. The root must be a
 * LinearLayout; it is exposed both through getRoot and as itemView.
 */
package com.eltelix.zbzs.props;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

/**
 * Holds the views of prop_item. itemView and the private root are the same object.
 */
public final class PropItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View arrowView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayout itemView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final View newBadge;

  private PropItemBinding(@NonNull LinearLayout rootView, @NonNull View arrowView,
      @NonNull ImageView iconView, @NonNull LinearLayout itemView, @NonNull TextView labelView,
      @NonNull View newBadge) {
    this.rootView = rootView;
    this.arrowView = arrowView;
    this.iconView = iconView;
    this.itemView = itemView;
    this.labelView = labelView;
    this.newBadge = newBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PropItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PropItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.prop_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PropItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that was missing, and
    // the message below reports it.
    missingId: {
      id = R.id.arrow_view;
      View arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // itemView is not looked up: it is the root itself, so no id check applies. A root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout itemView = (LinearLayout) rootView;

      id = R.id.label_view;
      TextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.new_badge;
      View newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      return new PropItemBinding((LinearLayout) rootView, arrowView, iconView, itemView,
          labelView, newBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
