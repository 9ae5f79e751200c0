/*
 * Binds the activity_remote_control_scene layout, whose single RecyclerView is the root itself;
 * inflate passes the inflated root to bind, which only null-checks and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.eltelix.zbzs.R;

public final class RemoteControlSceneBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;
    @NonNull
    public final RecyclerView recyclerView;

    private RemoteControlSceneBinding(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RemoteControlSceneBinding bind(@NonNull View v) {
        // A cast of null succeeds, so without this check a null v would be stored in both fields;
        // instead it throws NullPointerException with message rootView.
        if (v == null) {
            throw new NullPointerException("rootView");
        } else {
            RecyclerView list = (RecyclerView) v;
            // The one RecyclerView fills both fields, so getRoot and recyclerView return the same
            // object.
            return new RemoteControlSceneBinding(list, list);
        }
    }

    @NonNull
    public static RemoteControlSceneBinding inflate(@NonNull LayoutInflater li) {
        return inflate(li, (ViewGroup) null, false);
    }

    @NonNull
    public static RemoteControlSceneBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the RecyclerView, which bind expects, rather
        // than parent.
        View rootView = li.inflate(R.layout.activity_remote_control_scene, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when the flag is true; this runs before bind.
            parent.addView(rootView);
        }

        return bind(rootView);
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return this.root;
    }
}
