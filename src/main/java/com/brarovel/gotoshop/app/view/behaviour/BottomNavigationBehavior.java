package com.brarovel.gotoshop.app.view.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behaviour of the bottom navigation bar in a CoordinatorLayout: slides it out below the screen
 * edge and back (e.g. while a snackbar shows). Set in a layout with
 * app:layout_behavior="com.brarovel.gotoshop.app.view.behaviour.BottomNavigationBehavior".
 */
public class BottomNavigationBehavior extends CoordinatorLayout.Behavior<View> {

    private boolean hidden;

    public BottomNavigationBehavior() {
    }

    public BottomNavigationBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour of a view in a CoordinatorLayout, or null when it has none of this type.
     */
    public static BottomNavigationBehavior from(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
            if (behavior instanceof BottomNavigationBehavior) {
                return (BottomNavigationBehavior) behavior;
            }
        }
        return null;
    }

    public void setHidden(View view, boolean hidden) {
        if (this.hidden == hidden) return;
        this.hidden = hidden;
        view.animate().translationY(hidden ? view.getHeight() : 0).setDuration(200).start();
    }

    public boolean isHidden() {
        return hidden;
    }
}
