/*
 * Binds the activity_remote_control_layer layout, whose root is itself a RecyclerView, so no child
 * lookups are needed; bind null-checks and casts the root, and each inflate overload hands its
 * inflated root to bind.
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

public final class RemoteControlLayerBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;
    @NonNull
    public final RecyclerView recyclerView;

    private RemoteControlLayerBinding(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RemoteControlLayerBinding bind(@NonNull View v) {
        // A null v would pass the cast without error, so it is rejected here with a
        // NullPointerException whose message is rootView.
        if (v == null) {
            throw new NullPointerException("rootView");
        } else {
            RecyclerView list = (RecyclerView) v;
            // root and recyclerView are the same object; a root that is not a RecyclerView fails
            // on the cast above with ClassCastException.
            return new RemoteControlLayerBinding(list, list);
        }
    }

    @NonNull
    public static RemoteControlLayerBinding inflate(@NonNull LayoutInflater li) {
        return inflate(li, (ViewGroup) null, false);
    }

    @NonNull
    public static RemoteControlLayerBinding inflate(@NonNull LayoutInflater li, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view the RecyclerView itself rather than parent; attaching
        // happens below.
        View rootView = li.inflate(R.layout.activity_remote_control_layer, parent, false);
        if (attachToParent) {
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
