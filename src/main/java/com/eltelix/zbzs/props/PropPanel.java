/*
 * Builds one collapsible property panel: a clickable title added to a title bar, and a content
 * layout with a horizontal control list, a seek bar, a range seek bar and a vertical action menu.
 * Subclasses fill the controls in reloadControls and react through the empty hooks near the end.
 * setFrame swaps the edited frame and rebuilds the list. Every control tap goes through
 * selectControl, which tracks one selectedControl, shows the editor for its type, closes the
 * previous one and notifies the adapter so ControlHolder redraws the active state. The controls
 * and actions lists are read live by the two adapters.
 */
package com.eltelix.zbzs.props;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelix.zbzs.MainActivity;
import com.eltelix.zbzs.R;
import com.eltelix.zbzs.control.RangeSeekBar;
import com.eltelix.zbzs.data.Frame;

import java.util.ArrayList;

public class PropPanel {

    public MainActivity activity;
    /**
     * The record the subclass hooks edit. It stays null until setFrame receives a frame, and
     * FilterPropPanel and ShapePropPanel return early while it is null.
     */
    public Frame frame;
    private LayoutInflater inflater;
    /**
     * setExpanded shows and hides this whole view, not just contentView.
     */
    private ViewGroup container;

    private TextView label;
    private View contentView;

    private ViewGroup seekBarBox;
    private TextView seekBarLabel;
    /**
     * The hue, saturation and value views are looked up in the constructor and left public for
     * subclasses to reach.
     */
    public View hueBar;
    public View saturationBar;
    public View valueBar;
    private SeekBar seekBar;

    private ViewGroup rangeSeekBarBox;
    private TextView rangeSeekBarLabel;
    /**
     * Created in code with a 0 to 100 range and added to rangeSeekBarBox, instead of being
     * inflated from the layout.
     */
    private RangeSeekBar<Integer> rangeSeekBar;

    private ActionAdapter actionAdapter;
    private RecyclerView actionList;

    public ControlAdapter itemAdapter;
    public RecyclerView itemList;

    /**
     * Chooses what selectControl does on a tap. Button calls onButtonClicked, Seek and RangeSeek
     * show or hide their bar, and Menu opens the action list filled by onMenuOpened.
     */
    public enum ControlType {
        Button,
        Seek, RangeSeek,
        Menu
    }

    /**
     * ControlHolder.bind draws the selected icon and highlight colour only when active is true and
     * selectedIcon is non-zero. selectControl sets selected together with active, but bind never
     * reads selected. badged shows the icon overlay view.
     */
    public class Control {
        public int id;
        public int normalIcon;
        public int selectedIcon;
        public int labelRes;
        public ControlType type;
        public boolean selected;
        public boolean active;

        public boolean badged;

        public PropAction[] actions;
    }

    /**
     * The last tapped control, or null. It stays set after a Button tap and after a menu action,
     * and only selectControl(null), which setFrame issues, sets it back to null.
     */
    private Control selectedControl;

    /**
     * A menu entry. onMenuOpened adds these through addAction, and onActionSelected receives the
     * one that was tapped.
     */
    public class PropAction {
        public int id;
        public String label;

        public PropAction(int id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * Backing list for ActionAdapter. It is cleared before every onMenuOpened call and whenever
     * the menu closes.
     */
    private ArrayList<PropAction> actions = new ArrayList<>();

    private boolean visible = false;
    /**
     * Read by toggleExpanded to decide the next state, and written only by setExpanded.
     */
    private boolean expanded = false;

    /**
     * The label view itself is the click target and carries its PropAction as tag, so a tap closes
     * the menu with the action last bound to that recycled row.
     */
    public class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView actionLabel;

        public ActionHolder(View v) {
            super(v);
            actionLabel = v.findViewById(R.id.prop_view_item_action);
            actionLabel.setOnClickListener(this);
        }

        public void bind(PropAction action) {
            actionLabel.setTag(action);
            actionLabel.setText(action.label);
        }

        @Override
        public void onClick(View view) {
            closeMenuWithAction((PropAction) view.getTag());
        }
    }

    /**
     * Reads the outer actions list on every call, so any code that changes actions must call
     * notifyDataSetChanged, as selectControl and closeMenuWithAction do.
     */
    public class ActionAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            ActionHolder holder = (ActionHolder) h;
            holder.bind(actions.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ActionHolder(inflater.inflate(R.layout.prop_view_btn, parent, false));
        }
    }

    /**
     * Filled through the add methods in reloadControls. selectControl finds a control's row with
     * indexOf, so a selected Control must stay in this list until it is deselected.
     */
    public ArrayList<Control> controls = new ArrayList<>();

    /**
     * hotView takes the clicks and carries the bound Control as its tag. The disabled-icon view
     * starts hidden and follows badged in bind.
     */
    public class ControlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View hotView;
        private ImageView iconView;
        private View iconDisabledView;
        private TextView textView;

        public ControlHolder(View v) {
            super(v);
            hotView = v.findViewById(R.id.prop_view_item_hot);
            hotView.setOnClickListener(this);
            iconView = v.findViewById(R.id.prop_view_item_icon);
            iconDisabledView = v.findViewById(R.id.prop_view_item_icon_dis);
            iconDisabledView.setVisibility(View.GONE);
            textView = v.findViewById(R.id.prop_view_item_text);
        }

        public void bind(Control item) {
            hotView.setTag(item);
            // Both branches set the same label; only the colour and icon differ. A zero
            // selectedIcon, such as FilterPropPanel's buttons pass, keeps the normal look even
            // while the control is active.
            if (item.active && item.selectedIcon != 0) {
                textView.setText(activity.getResources().getText(item.labelRes));
                textView.setTextColor(activity.getResources().getColor(R.color.item_select));
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, item.selectedIcon));
            } else {
                textView.setText(activity.getResources().getText(item.labelRes));
                textView.setTextColor(activity.getResources().getColor(R.color.item_normal));
                iconView.setImageDrawable(ContextCompat.getDrawable(activity, item.normalIcon));
            }
            if (item.badged) {
                iconDisabledView.setVisibility(View.VISIBLE);
            } else {
                iconDisabledView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            selectControl((Control) view.getTag());
        }
    }

    public class ControlAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Read live from controls, so setFrame notifies after reloadControls refills the list.
            return controls.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
            ControlHolder holder = (ControlHolder) h;
            holder.bind(controls.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ControlHolder(inflater.inflate(R.layout.prop_view_item, parent, false));
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest dp for positive input. At density 3,
     * 101 px gives 33.67 + 0.5 = 34.17, which truncates to 34.
     */
    private int pxToDp(float pxValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5f);
    }

    /**
     * Rounds the same way: 46 dp at density 2.75 gives 126.5 + 0.5, so 127 px.
     */
    public int dpToPx(float dpValue) {
        final float scale = activity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // Centers the items horizontally when they do not fill the list width.
    public class CenterDecoration extends RecyclerView.ItemDecoration {
        private boolean measured = false;
        private int itemsWidth = 0;
        private int edgeMargin = 0;

        private int getItemsWidth(RecyclerView parent) {
            measure(parent);
            return itemsWidth;
        }

        private int getEdgeMargin(RecyclerView parent) {
            measure(parent);
            return edgeMargin;
        }

        private void measure(RecyclerView parent) {
            if (!measured) {
                // The list's inner width. This is 0 before the list has been measured, and the
                // test in getItemOffsets then adds no offset.
                itemsWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                // Each item is counted as 46 dp wide, whatever its real width.
                edgeMargin = dpToPx(46.f);
            }
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = 0;

            int itemsWidth = getItemsWidth(parent);
            // At density 3 the margin is 138 px, so 5 items give 690 px. In a 1080 px list with no
            // padding, the first child is shifted by (1080 - 690) / 2 = 195 px. With 8 items, 1104
            // px is not below 1080, so no shift is made.
            int symmetricMarginWidth = getEdgeMargin(parent) * parent.getAdapter().getItemCount();
            if (symmetricMarginWidth < itemsWidth) {
                // The offset goes on whichever view is the list's first attached child at that
                // moment; every other view keeps a left offset of 0.
                if (view == parent.getChildAt(0)) {
                    outRect.left = (itemsWidth - symmetricMarginWidth) / 2;
                }
            }
        }
    }

    /**
     * The title label is appended to titleBar. The layout is inflated into container, which the
     * container field holds, so setExpanded shows and hides container.
     */
    public PropPanel(MainActivity actv, String title, ViewGroup titleBar, ViewGroup container) {
        this.activity = actv;
        this.inflater = LayoutInflater.from(actv);
        this.container = container;

        // With attachToRoot true, inflate returns container itself, so the ids below are looked up
        // inside container.
        View layout = inflater.inflate(R.layout.prop_view, container, true);

        // The title is the only way to expand the panel; tapping it runs toggleExpanded.
        label = new TextView(actv);
        label.setText(title);
        label.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        // These are LinearLayout params, so the weight of 1 gives each panel title an equal share
        // only when titleBar is a LinearLayout.
        label.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.f));
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleExpanded();
            }
        });
        titleBar.addView(label);

        // contentView is shown and hidden together with container in setExpanded.
        this.contentView = layout.findViewById(R.id.prop_view);

        seekBarBox = layout.findViewById(R.id.prop_view_seekBarBox);
        seekBarBox.setVisibility(View.GONE);
        seekBarLabel = layout.findViewById(R.id.prop_view_seekBarLabel);
        seekBarLabel.setVisibility(View.GONE);
        hueBar = layout.findViewById(R.id.prop_view_range_bar_h);
        saturationBar = layout.findViewById(R.id.prop_view_range_bar_s);
        valueBar = layout.findViewById(R.id.prop_view_range_bar_v);
        seekBar = layout.findViewById(R.id.prop_view_seekBar);
        // onProgressChanged also fires when a subclass's initSeek calls setProgress with a
        // different value, so the label and onSeekChanged follow programmatic changes too.
        // onSeekReleased fires only when a touch drag ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seekBarLabel.setText(progress + "");
                onSeekChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onSeekReleased();
            }
        });
        rangeSeekBarBox = layout.findViewById(R.id.prop_view_rangeSeekBarBox);
        rangeSeekBarBox.setVisibility(View.GONE);
        rangeSeekBarLabel = layout.findViewById(R.id.prop_view_rangeSeekBarLabel);
        rangeSeekBarLabel.setVisibility(View.GONE);
        rangeSeekBar = new RangeSeekBar<>(0, 100, actv);
        // Every change updates the min - max label before onRangeChanged runs.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                rangeSeekBarLabel.setText("" + minValue + " - " + maxValue);
                onRangeChanged(minValue, maxValue);
            }
        });
        rangeSeekBarBox.addView(rangeSeekBar);

        actionAdapter = new ActionAdapter();
        actionList = layout.findViewById(R.id.prop_view_actList);
        // The vertical action list stays hidden until a Menu control is selected.
        actionList.setLayoutManager(new LinearLayoutManager(actv, LinearLayoutManager.VERTICAL, false));
        actionList.setAdapter(actionAdapter);
        actionList.setVisibility(View.GONE);

        itemAdapter = new ControlAdapter();
        itemList = layout.findViewById(R.id.prop_view_itemList);
        itemList.setLayoutManager(new LinearLayoutManager(actv, LinearLayoutManager.HORIZONTAL, false));
        itemList.setAdapter(itemAdapter);
        // Items are centred only while they fit; see CenterDecoration.
        itemList.addItemDecoration(new CenterDecoration());

        // Every panel starts with its title hidden and its content collapsed. A later
        // setVisible(true) shows the title but leaves the content collapsed.
        setVisible(false);
    }

    /**
     * Meant for onMenuOpened: selectControl clears the list just before that hook and notifies the
     * adapter right after it.
     */
    public void addAction(int id, String label) {
        actions.add(new PropAction(id, label));
    }

    /**
     * Controls appear in the order they are added, and the returned Control lets the caller set
     * fields such as badged.
     */
    public Control addButton(int id, int labelRes, int normalIcon, int selectedIcon) {
        return addControl(id, labelRes, normalIcon, selectedIcon, ControlType.Button);
    }

    public Control addMenu(int id, int labelRes, int normalIcon, int selectedIcon) {
        return addControl(id, labelRes, normalIcon, selectedIcon, ControlType.Menu);
    }

    public Control addRangeSeek(int id, int labelRes, int normalIcon, int selectedIcon) {
        return addControl(id, labelRes, normalIcon, selectedIcon, ControlType.RangeSeek);
    }

    public Control addSeek(int id, int labelRes, int normalIcon, int selectedIcon) {
        return addControl(id, labelRes, normalIcon, selectedIcon, ControlType.Seek);
    }

    /**
     * Ids are not checked for duplicates. Subclasses switch on id, so two controls sharing an id
     * act alike.
     */
    private Control addControl(int id, int labelRes, int normalIcon, int selectedIcon, ControlType type) {
        Control control = new Control();
        control.id = id;
        control.normalIcon = normalIcon;
        control.selectedIcon = selectedIcon;
        control.labelRes = labelRes;
        control.type = type;
        controls.add(control);
        return control;
    }

    /**
     * setFrame calls this after clearing controls and actions, and notifies both adapters after it
     * returns.
     */
    public void reloadControls() {

    }

    /**
     * The menu control stays selectedControl and keeps selected; only active is cleared. A later
     * tap on it takes the same-control branch and reopens the menu. onActionSelected runs last,
     * after the list has been hidden and emptied.
     */
    private void closeMenuWithAction(PropAction action) {
        actionList.setVisibility(View.GONE);
        actions.clear();
        actionList.getAdapter().notifyDataSetChanged();
        selectedControl.active = false;
        itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
        onActionSelected(action);
    }

    private void toggleExpanded() {
        // The new state is read before hideAllPanels, so any change that call makes to this panel
        // does not affect the toggle.
        boolean expand = !this.expanded;
        activity.hideAllPanels();
        setExpanded(expand);
    }

    private void selectControl(Control item) {
        // Tapping the control that is already selected toggles its editor instead of switching.
        if (selectedControl != null && selectedControl == item) {
            if (selectedControl.type == ControlType.Button) {
                // A Button fires again on every repeat tap, so its save and refresh run again too.
                onButtonClicked(item);
            } else if (selectedControl.type == ControlType.Seek) {
                // The bar's visibility is the toggle state. initSeek is not called again, so the
                // bar keeps the value it already shows.
                if (seekBarBox.getVisibility() == View.GONE) {
                    selectedControl.active = true;
                    seekBarLabel.setVisibility(View.VISIBLE);
                    seekBarBox.setVisibility(View.VISIBLE);
                } else {
                    selectedControl.active = false;
                    seekBarLabel.setVisibility(View.GONE);
                    seekBarBox.setVisibility(View.GONE);
                }
            } else if (selectedControl.type == ControlType.RangeSeek) {
                if (rangeSeekBarBox.getVisibility() == View.GONE) {
                    selectedControl.active = true;
                    rangeSeekBarBox.setVisibility(View.VISIBLE);
                    rangeSeekBarLabel.setVisibility(View.VISIBLE);
                } else {
                    selectedControl.active = false;
                    rangeSeekBarBox.setVisibility(View.GONE);
                    rangeSeekBarLabel.setVisibility(View.GONE);
                }
            } else if (selectedControl.type == ControlType.Menu) {
                // Reopening clears actions before onMenuOpened, so each open starts from an empty
                // menu.
                if (actionList.getVisibility() == View.VISIBLE) {
                    selectedControl.active = false;
                    actionList.setVisibility(View.GONE);
                    actions.clear();
                    actionList.getAdapter().notifyDataSetChanged();
                } else {
                    selectedControl.active = true;
                    actions.clear();
                    onMenuOpened(selectedControl);
                    actionList.getAdapter().notifyDataSetChanged();
                    actionList.setVisibility(View.VISIBLE);
                }
            }
            // Redraws the tapped row so its icon and colour follow the new active value.
            itemList.getAdapter().notifyItemChanged(controls.indexOf(item));
        } else {
            // Switching controls first closes the previous one's editor. For example, going from
            // Seek A to Seek B hides the seek bar, clears A's flags and redraws A's row before B
            // is opened.
            if (selectedControl != null) {
                // A Button opens no editor, so there is nothing to close and its flags are left as
                // they were.
                if (selectedControl.type == ControlType.Button) {

                } else if (selectedControl.type == ControlType.Seek) {
                    seekBarBox.setVisibility(View.GONE);
                    seekBarLabel.setVisibility(View.GONE);
                    selectedControl.active = false;
                    selectedControl.selected = false;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
                } else if (selectedControl.type == ControlType.RangeSeek) {
                    rangeSeekBarBox.setVisibility(View.GONE);
                    rangeSeekBarLabel.setVisibility(View.GONE);
                    selectedControl.active = false;
                    selectedControl.selected = false;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
                } else if (selectedControl.type == ControlType.Menu) {
                    actions.clear();
                    actionList.getAdapter().notifyDataSetChanged();
                    actionList.setVisibility(View.GONE);
                    selectedControl.active = false;
                    selectedControl.selected = false;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
                }
            }
            // With item null, as setFrame passes, the previous control is closed and nothing new
            // opens.
            selectedControl = item;
            if (selectedControl != null) {
                if (selectedControl.type == ControlType.Button) {
                    onButtonClicked(item);
                } else if (selectedControl.type == ControlType.Seek) {
                    seekBarBox.setVisibility(View.VISIBLE);
                    seekBarLabel.setVisibility(View.VISIBLE);
                    // The bar is filled before the label is set. initSeek's setProgress only calls
                    // back when the value changes, so the label is set here as well.
                    initSeek(selectedControl, seekBar);
                    seekBarLabel.setText(seekBar.getProgress() + "");
                    selectedControl.active = true;
                    selectedControl.selected = true;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
                } else if (selectedControl.type == ControlType.RangeSeek) {
                    rangeSeekBarBox.setVisibility(View.VISIBLE);
                    rangeSeekBarLabel.setVisibility(View.VISIBLE);
                    // Like the seek case, initRangeSeek loads the stored range before the label is
                    // built from the bar's selected values.
                    initRangeSeek(selectedControl, rangeSeekBar);
                    rangeSeekBarLabel.setText(String.valueOf(rangeSeekBar.getSelectedMinValue()) + " - " + rangeSeekBar.getSelectedMaxValue() );
                    selectedControl.active = true;
                    selectedControl.selected = true;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(selectedControl));
                } else if (selectedControl.type == ControlType.Menu) {
                    // The list is cleared, refilled by the hook, then notified, and shown only
                    // after that, so it never shows the previous menu's actions.
                    actions.clear();
                    onMenuOpened(selectedControl);
                    actionList.getAdapter().notifyDataSetChanged();
                    actionList.setVisibility(View.VISIBLE);
                    selectedControl.active = true;
                    selectedControl.selected = true;
                    itemList.getAdapter().notifyItemChanged(controls.indexOf(item));
                }
            }
        }
    }

    /**
     * Empty hooks for subclasses to override. Each runs from the matching event described above.
     */
    public void onButtonClicked(Control item) {}

    public void initSeek(Control item, SeekBar seekBar) {}

    public void initRangeSeek(Control item, RangeSeekBar<Integer> seekBar) {}

    public void onSeekChanged(int value) {}

    public void onSeekReleased() {}

    public void onRangeChanged(int min, int max) {}

    public void onMenuOpened(Control item) {}

    public void onActionSelected(PropAction action) {}

    /**
     * Showing a panel that was hidden also collapses it. Showing one that is already visible keeps
     * its expanded state. Hiding always collapses and hides the title.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            if (!visible) {
                setExpanded(false);
            }
            label.setVisibility(View.VISIBLE);
            visible = true;
        } else {
            setExpanded(false);
            label.setVisibility(View.GONE);
            visible = false;
        }
    }

    /**
     * Order matters here. selectControl(null) runs while the old controls are still listed, so
     * indexOf finds the row to redraw. The lists are cleared only after that, then refilled by
     * reloadControls for the new frame. Passing the same frame again changes nothing.
     */
    public void setFrame(Frame f) {
        if (frame != f) {
            selectControl(null);
            frame = f;
            controls.clear();
            actions.clear();
            reloadControls();
            itemList.getAdapter().notifyDataSetChanged();
            actionList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides container together with the content view, and
     * recolours the title to match.
     */
    public void setExpanded(boolean flag) {
        if (flag) {
            container.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            label.setTextColor(activity.getResources().getColor(R.color.item_select));
            expanded = true;
        } else {
            // Collapsing hides any open seek bar or menu along with the panel, but leaves their
            // visibility and selectedControl unchanged, so they reappear on the next expand.
            container.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            label.setTextColor(activity.getResources().getColor(R.color.item_normal));
            expanded = false;
        }
    }
}
