/*
 * Builds a filter-category row from an inflated layout that holds a check box, a title and an
 * expand arrow. A click on the row flips the expanded flag, turns the arrow and reports the new
 * state to the expanded-change listener; the view itself shows or hides no children. Checking the
 * box writes the state into the attached FilterCategory, if one is set, and then notifies the
 * category listener. The Checkable calls are forwarded to the inner check box, so they take the
 * same path.
 */
package com.brarovel.gotoshop.app.view.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.products.filter.FilterCategory;

/**
 * Wrapper for {@link CheckBox} and add expandable component for item {@link FilterCategory}
 */
public class ExpandableCheckedView extends FrameLayout implements Checkable, Expandable, View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private CheckBox checkBox;
    private TextView tvTitle;
    /**
     * Changed only by onExpand and onExpandImmediately; onClick reads it to decide the next state.
     */
    private boolean expanded = false;
    private ImageView imageViewExpanded;
    private OnExpandedChangeListener onExpandedChangeListener;
    /**
     * May be null, in which case onCheckedChanged still notifies the listener, passing null as the
     * category.
     */
    private FilterCategory data;

    public TextView getTvTitle() {
        return tvTitle;
    }

    private OnCheckedChangedCategoryListener onCheckedChangedCategoryListener;

    public void setOnCheckedChangedCategoryListener(OnCheckedChangedCategoryListener onCheckedChangedCategoryListener) {
        this.onCheckedChangedCategoryListener = onCheckedChangedCategoryListener;
    }

    public ExpandableCheckedView(Context context) {
        super(context);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ExpandableCheckedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. The row is inflated into this frame, so the three ids below
     * must exist in that layout.
     */
    private void init(){
        inflate(getContext(), R.layout.layout_expandable_checked_item, this);
        checkBox = findViewById(R.id.checkBox);
        tvTitle = findViewById(R.id.title);
        imageViewExpanded = findViewById(R.id.expand);
        setClickable(true);
        setOnClickListener(this);
        // Because the box reports to this view, setChecked and toggle also reach onCheckedChanged
        // whenever the state actually changes.
        checkBox.setOnCheckedChangeListener(this);
    }

    public void setData(FilterCategory data){
        this.data = data;
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        checkBox.toggle();
    }

    @Override
    public void onExpand(boolean isExpanded) {
        expanded  = isExpanded;
        // The arrow rotates over 200 ms to 180 degrees when expanded, or back to 0. The flag and
        // the listener are updated at once, not when the animation ends.
        imageViewExpanded.animate().rotation(isExpanded ? 180f : 0).setDuration(200).start();
        if(onExpandedChangeListener != null){
            onExpandedChangeListener.onExpanded(this, isExpanded);
        }
    }

    @Override
    public void onExpandImmediately(boolean isExpanded) {
        expanded  = isExpanded;
        // Same result as onExpand, but the final rotation is set directly with no animation.
        imageViewExpanded.setRotation(isExpanded ? 180f : 0);
        if(onExpandedChangeListener != null){
            onExpandedChangeListener.onExpanded(this, isExpanded);
        }
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpandable(boolean isExpandable) {
        if(isExpandable){
            imageViewExpanded.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the space the arrow takes up in the layout.
            imageViewExpanded.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * Indents the check box by its left margin, in pixels. The cast requires the box's parent in
     * the inflated layout to be a RelativeLayout.
     */
    public void moveToX(int xPosition){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
        if(lp == null){
            throw new IllegalStateException("No margin");
        }
        lp.leftMargin = xPosition;
        checkBox.setLayoutParams(lp);
    }

    @Override
    public void onClick(View view) {
        // Only a click on the row itself lands here, and it flips the expansion. The check box
        // handles its own clicks.
        onExpand(!isExpanded());
    }

    public void setOnExpandedChangeListener(OnExpandedChangeListener onExpandedChangeListener) {
        this.onExpandedChangeListener = onExpandedChangeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The category is updated before the listener runs, so the listener sees the new flag.
        if (data != null){
            data.setCheck(isChecked);
        }
        if(onCheckedChangedCategoryListener != null){
            onCheckedChangedCategoryListener.onChanged(data, isChecked);
        }
    }
}
