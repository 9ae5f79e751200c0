/*
 * Binds the media_list layout into one holder. The holder has three tab images with their labels,
 * two background views, four buttons, a RecyclerView list, and the ConstraintLayout root. The root
 * is kept privately as rootView and exposed publicly as container. inflate creates the tree and
 * passes it to bind. bind walks thirteen child ids in a fixed order and either constructs the
 * holder or throws on the first missing id. All fields are final, so the holder is a fixed set of
 * references from layout ids to views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class MediaListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView layerTabClosed;

  @NonNull
  public final TextView layerTabClosedLabel;

  @NonNull
  public final ImageView layerTabOpened;

  @NonNull
  public final TextView layerTabOpenedLabel;

  @NonNull
  public final ImageView layerTabSelected;

  @NonNull
  public final TextView layerTabSelectedLabel;

  @NonNull
  public final View layerViewBackBottom;

  @NonNull
  public final View layerViewBackTop;

  @NonNull
  public final Button layerViewCamera;

  @NonNull
  public final Button layerViewEmpty;

  @NonNull
  public final Button layerViewImg;

  @NonNull
  public final RecyclerView layerViewList;

  @NonNull
  public final Button layerViewMp4;

  /**
   * Refers to the same object as rootView. bind sets both from the one root it receives, so
   * container is the public handle to the layout root.
   */
  @NonNull
  public final ConstraintLayout container;

  private MediaListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView layerTabClosed,
      @NonNull TextView layerTabClosedLabel, @NonNull ImageView layerTabOpened,
      @NonNull TextView layerTabOpenedLabel, @NonNull ImageView layerTabSelected,
      @NonNull TextView layerTabSelectedLabel, @NonNull View layerViewBackBottom,
      @NonNull View layerViewBackTop, @NonNull Button layerViewCamera, @NonNull Button layerViewEmpty,
      @NonNull Button layerViewImg, @NonNull RecyclerView layerViewList,
      @NonNull Button layerViewMp4, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.layerTabClosed = layerTabClosed;
    this.layerTabClosedLabel = layerTabClosedLabel;
    this.layerTabOpened = layerTabOpened;
    this.layerTabOpenedLabel = layerTabOpenedLabel;
    this.layerTabSelected = layerTabSelected;
    this.layerTabSelectedLabel = layerTabSelectedLabel;
    this.layerViewBackBottom = layerViewBackBottom;
    this.layerViewBackTop = layerViewBackTop;
    this.layerViewCamera = layerViewCamera;
    this.layerViewEmpty = layerViewEmpty;
    this.layerViewImg = layerViewImg;
    this.layerViewList = layerViewList;
    this.layerViewMp4 = layerViewMp4;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the layout params. Attaching is done separately so that the
    // value passed to bind is always the media_list root, never the parent.
    View root = inflater.inflate(R.layout.media_list, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws a NullPointerException, so a
      // null parent is only usable with false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // Ids are checked in this order, and the first one absent is the one reported. For a layout
      // missing both layer_tab_opened and layer_view_list, the message names layer_tab_opened,
      // because the block is left at that check and later lookups never run.
      id = R.id.layer_tab_closed;
      ImageView layerTabClosed = ViewBindings.findChildViewById(rootView, id);
      if (layerTabClosed == null) {
        break missingId;
      }

      id = R.id.layer_tab_closed_label;
      TextView layerTabClosedLabel = ViewBindings.findChildViewById(rootView, id);
      if (layerTabClosedLabel == null) {
        break missingId;
      }

      id = R.id.layer_tab_opened;
      ImageView layerTabOpened = ViewBindings.findChildViewById(rootView, id);
      if (layerTabOpened == null) {
        break missingId;
      }

      id = R.id.layer_tab_opened_label;
      TextView layerTabOpenedLabel = ViewBindings.findChildViewById(rootView, id);
      if (layerTabOpenedLabel == null) {
        break missingId;
      }

      id = R.id.layer_tab_selected;
      ImageView layerTabSelected = ViewBindings.findChildViewById(rootView, id);
      if (layerTabSelected == null) {
        break missingId;
      }

      id = R.id.layer_tab_selected_label;
      TextView layerTabSelectedLabel = ViewBindings.findChildViewById(rootView, id);
      if (layerTabSelectedLabel == null) {
        break missingId;
      }

      id = R.id.layer_view_back_bottom;
      View layerViewBackBottom = ViewBindings.findChildViewById(rootView, id);
      if (layerViewBackBottom == null) {
        break missingId;
      }

      id = R.id.layer_view_back_top;
      View layerViewBackTop = ViewBindings.findChildViewById(rootView, id);
      if (layerViewBackTop == null) {
        break missingId;
      }

      id = R.id.layer_view_camera;
      Button layerViewCamera = ViewBindings.findChildViewById(rootView, id);
      if (layerViewCamera == null) {
        break missingId;
      }

      id = R.id.layer_view_empty;
      Button layerViewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layerViewEmpty == null) {
        break missingId;
      }

      id = R.id.layer_view_img;
      Button layerViewImg = ViewBindings.findChildViewById(rootView, id);
      if (layerViewImg == null) {
        break missingId;
      }

      id = R.id.layer_view_list;
      // The list is only located here; bind sets no adapter or layout manager on it.
      RecyclerView layerViewList = ViewBindings.findChildViewById(rootView, id);
      if (layerViewList == null) {
        break missingId;
      }

      id = R.id.layer_view_mp4;
      Button layerViewMp4 = ViewBindings.findChildViewById(rootView, id);
      if (layerViewMp4 == null) {
        break missingId;
      }

      // The root needs no lookup. This cast runs only after every child has been found, so a root
      // of the wrong class surfaces as a ClassCastException rather than the missing-view message,
      // and only on a layout with all children present.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new MediaListBinding((ConstraintLayout) rootView, layerTabClosed,
          layerTabClosedLabel, layerTabOpened, layerTabOpenedLabel, layerTabSelected,
          layerTabSelectedLabel, layerViewBackBottom, layerViewBackTop, layerViewCamera,
          layerViewEmpty, layerViewImg, layerViewList, layerViewMp4, container);
    }
    // getResourceName maps the int id to its package:id/entry name so the error names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
