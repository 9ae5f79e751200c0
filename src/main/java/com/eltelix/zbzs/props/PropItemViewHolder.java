/*
 * Shows one PropItem in a list row and passes taps back to the owning panel. bind stores the item
 * as the row's tag, chooses the label colour and icon by the selected flag, and sets badge and
 * arrow visibility. onClick reads the tag back, so a tap on a recycled row reports the item most
 * recently bound to it.
 */
package com.eltelix.zbzs.props;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.R;

public class PropItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{

    private PropPanelBase owner;
    private PropItemBinding binding;

    public PropItemViewHolder(PropPanelBase owner, @NonNull View itemView, PropItemBinding binding) {
        super(itemView);
        this.owner = owner;
        this.binding = binding;

        this.binding.itemView.setOnClickListener(this);
        // The badge starts hidden; bind then shows it only for items with hasNew set.
        this.binding.newBadge.setVisibility(View.GONE);
    }

    public void bind(PropItem item) {
        this.binding.itemView.setTag(item);
        this.binding.labelView.setText(item.label);

        // The selected flag picks both the highlight colour and selectedIcon. A zero selectedIcon
        // would be passed straight to ContextCompat.getDrawable.
        if (item.selected) {
            this.binding.labelView.setTextColor(owner.getActivity().getResources().getColor(R.color.color_selected_label));
            this.binding.iconView.setImageDrawable(ContextCompat.getDrawable(owner.getActivity(), item.selectedIcon));
        } else {
            this.binding.labelView.setTextColor(owner.getActivity().getResources().getColor(R.color.color_normal_label));
            this.binding.iconView.setImageDrawable(ContextCompat.getDrawable(owner.getActivity(), item.normalIcon));
        }

        this.binding.newBadge.setVisibility(item.hasNew ? View.VISIBLE : View.GONE);
        this.binding.arrowView.setVisibility(item.hasArrow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bind, so this cast always receives a PropItem once the row has been
        // bound.
        this.owner.onItemClicked((PropItem) v.getTag());
    }
}
