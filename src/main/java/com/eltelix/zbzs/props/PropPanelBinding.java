/*
 * Wraps the prop_panel layout in typed fields, so callers can reach its views without looking each
 * one up again. The inflate overloads build the layout without attaching it, add it to the parent
 * if asked, and pass the root to bind. bind looks up every required child by id and builds the
 * binding only when all seven are found. If one is missing, bind throws instead. bind casts the
 * root it receives to LinearLayout, so the layout's root must be one.
 */
package com.eltelix.zbzs.props;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

/**
 * Holds the views of prop_panel: the item row, the seek bar with its label and the range box.
 */
public final class PropPanelBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns, filled by casting the view handed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rangeBox;

  /**
   * Typed only as View, so a caller that needs a particular widget class must cast it.
   */
  @NonNull
  public final View rangeSeekBar;

  @NonNull
  public final TextView rangeSeekBarLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekBarContainer;

  @NonNull
  public final TextView seekBarLabel;

  private PropPanelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rangeBox,
      @NonNull View rangeSeekBar, @NonNull TextView rangeSeekBarLabel,
      @NonNull RecyclerView recyclerView, @NonNull SeekBar seekBar,
      @NonNull LinearLayout seekBarContainer, @NonNull TextView seekBarLabel) {
    this.rootView = rootView;
    this.rangeBox = rangeBox;
    this.rangeSeekBar = rangeSeekBar;
    this.rangeSeekBarLabel = rangeSeekBarLabel;
    this.recyclerView = recyclerView;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.seekBarLabel = seekBarLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PropPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PropPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and addView is called here instead, so inflate always
    // returns the layout's own root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.prop_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PropPanelBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // Every failed lookup breaks out of this labelled block. The block returns only when all views
    // are found; otherwise control falls through to the throw below.
    missingId: {
      id = R.id.range_box;
      LinearLayout rangeBox = ViewBindings.findChildViewById(rootView, id);
      if (rangeBox == null) {
        break missingId;
      }

      id = R.id.range_seek_bar;
      View rangeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBar == null) {
        break missingId;
      }

      id = R.id.range_seek_bar_label;
      TextView rangeSeekBarLabel = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeekBarLabel == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_bar_container;
      LinearLayout seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.seek_bar_label;
      TextView seekBarLabel = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLabel == null) {
        break missingId;
      }

      return new PropPanelBinding((LinearLayout) rootView, rangeBox, rangeSeekBar,
          rangeSeekBarLabel, recyclerView, seekBar, seekBarContainer, seekBarLabel);
    }
    // getResourceName turns the id into its full resource name, so a missing seek bar is reported
    // with a name ending in id/seek_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
