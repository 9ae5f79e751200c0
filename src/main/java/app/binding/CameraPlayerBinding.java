/*
 * Wraps the camera_player layout. inflate builds the view tree and hands it to bind, which finds
 * the single GLSurfaceView child by id. bind then returns a holder that exposes that surface next
 * to the ConstraintLayout root. A layout without that child makes bind throw instead of returning
 * a holder with a null field.
 */
package app.binding;

import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eltelix.zbzs.R;

public final class CameraPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GLSurfaceView cameraSurface;

  private CameraPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull GLSurfaceView cameraSurface) {
    this.rootView = rootView;
    this.cameraSurface = cameraSurface;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The parent only supplies layout params
    // here, and addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.camera_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPlayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.camera_surface;
      GLSurfaceView cameraSurface = ViewBindings.findChildViewById(rootView, id);
      if (cameraSurface == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root class fails this cast with a
      // ClassCastException.
      return new CameraPlayerBinding((ConstraintLayout) rootView, cameraSurface);
    }
    // Turns the int id into its readable package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
