/*
 * Feeds the owner's getItems() list to a RecyclerView. Each holder gets its own PropItemBinding,
 * inflated with the owner activity's inflater, and each position's PropItem is handed to
 * PropItemViewHolder.bind. The count and the items are read from the owner on every call, so the
 * owner must notify this adapter after changing its list.
 */
package com.eltelix.zbzs.props;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PropItemAdapter extends RecyclerView.Adapter {

    private PropPanelBase owner;

    public PropItemAdapter(PropPanelBase owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return this.owner.getItems().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        PropItemViewHolder holder = (PropItemViewHolder) h;
        holder.bind(this.owner.getItems().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PropItemBinding binding = PropItemBinding.inflate(
                owner.getActivity().getLayoutInflater(), parent, false);
        return new PropItemViewHolder(this.owner, binding.getRoot(), binding);
    }
}
