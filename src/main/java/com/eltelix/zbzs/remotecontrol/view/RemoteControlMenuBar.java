/*
 * Shows two text tabs on either side of a centred "|" separator and tracks which one is chosen.
 * Index 0 is touchTab and 1 is buttonTab. A tap sets the index, recolours the tabs and then passes
 * the index to the listener. setIndex can also be called from outside to move the highlight
 * without notifying the listener.
 */
package com.eltelix.zbzs.remotecontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class RemoteControlMenuBar extends ConstraintLayout {
    private TextView touchTab;
    private TextView buttonTab;
    private int index;
    /**
     * normalColor is black at a low alpha; selectedColor is the opaque ARGB 255, 192, 80, 228 that
     * RemoteControlButtonPanel fills its ring with.
     */
    private int normalColor = 0x33000000;
    private int selectedColor = 0xffc050e4;
    private OnMenuClickListener listener;

    public RemoteControlMenuBar(Context context) {
        super(context);
        initViews();
    }

    public RemoteControlMenuBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RemoteControlMenuBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        float density = getResources().getDisplayMetrics().density;

        // At least 46 dp tall, with 6 dp of padding above and below.
        setMinHeight((int) (46 * density));
        int padding = (int) (6 * density);
        setPadding(0, padding, 0, padding);

        TextView separator = new TextView(getContext());
        separator.setId(View.generateViewId());
        separator.setText("|");
        separator.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        separator.setTextColor(normalColor);
        addView(separator);

        touchTab = new TextView(getContext());
        touchTab.setId(View.generateViewId());
        touchTab.setText("触控模式");
        touchTab.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        touchTab.setTextColor(selectedColor);
        touchTab.setOnClickListener(this::onTouchModeClick);
        addView(touchTab);

        buttonTab = new TextView(getContext());
        buttonTab.setId(View.generateViewId());
        buttonTab.setText("按钮模式");
        buttonTab.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        buttonTab.setTextColor(normalColor);
        buttonTab.setOnClickListener(this::onButtonModeClick);
        addView(buttonTab);

        ConstraintSet layout0 = new ConstraintSet();
        // Pinned to all four parent sides, the separator sits centred regardless of the tabs.
        layout0.connect(separator.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout0.connect(separator.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout0.connect(separator.getId(), LayoutParams.LEFT, LayoutParams.PARENT_ID, LayoutParams.LEFT);
        layout0.connect(separator.getId(), LayoutParams.RIGHT, LayoutParams.PARENT_ID, LayoutParams.RIGHT);
        layout0.applyTo(this);

        ConstraintSet layout1 = new ConstraintSet();
        // touchTab and buttonTab link to each other and to opposite parent edges, forming a
        // two-item horizontal chain.
        layout1.connect(touchTab.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout1.connect(touchTab.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout1.connect(touchTab.getId(), LayoutParams.LEFT, LayoutParams.PARENT_ID, LayoutParams.LEFT);
        layout1.connect(touchTab.getId(), LayoutParams.RIGHT, buttonTab.getId(), LayoutParams.LEFT);
        layout1.applyTo(this);

        ConstraintSet layout2 = new ConstraintSet();
        layout2.connect(buttonTab.getId(), LayoutParams.TOP, LayoutParams.PARENT_ID, LayoutParams.TOP);
        layout2.connect(buttonTab.getId(), LayoutParams.BOTTOM, LayoutParams.PARENT_ID, LayoutParams.BOTTOM);
        layout2.connect(buttonTab.getId(), LayoutParams.LEFT, touchTab.getId(), LayoutParams.RIGHT);
        layout2.connect(buttonTab.getId(), LayoutParams.RIGHT, LayoutParams.PARENT_ID, LayoutParams.RIGHT);
        layout2.applyTo(this);

        // index already starts at 0, so this call changes nothing; the starting colours come from
        // the setTextColor calls above.
        setIndex(0);
    }

    /**
     * The listener fires even when the tapped tab is already selected, although setIndex then does
     * nothing.
     */
    private void onTouchModeClick(View view) {
        setIndex(0);
        if (listener != null) {
            listener.onMenuClick(0);
        }
    }

    private void onButtonModeClick(View view) {
        setIndex(1);
        if (listener != null) {
            listener.onMenuClick(1);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Same height override as the key bar: AT_MOST a size small enough for MeasureSpec's size
     * bits, so the bar takes its content height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Recolours only on a change; an index other than 0 or 1 leaves both tabs in normalColor.
     */
    public void setIndex(int index) {
        if (this.index != index) {
            this.index = index;
            touchTab.setTextColor(index == 0 ? selectedColor : normalColor);
            buttonTab.setTextColor(index == 1 ? selectedColor : normalColor);
        }
    }

    public void setOnMenuClick(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(int index);
    }
}
