/*
 * Extends the material bottom navigation bar so that it registers itself as the item-selected
 * listener. It remembers the item last reported through that path and forwards each selection to a
 * listener supplied by the caller. Selecting by menu index is done through reflection into the
 * bar's private menu view.
 */
package com.brarovel.gotoshop.app.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.google.android.material.navigation.NavigationBarView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SelectableBottomNavigationView extends BottomNavigationView implements BottomNavigationView.OnNavigationItemSelectedListener{

    private BottomNavigationView.OnNavigationItemSelectedListener listener;
    private MenuItem selectedItem;

    public SelectableBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public SelectableBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Selections now pass through onNavigationItemSelected before they reach the caller's
        // listener.
        super.setOnNavigationItemSelectedListener(this);
    }

    // Activates the menu button at the given index via reflection on the menu view
    public void setSelected(int indx){
        try {
            // The material view keeps its menu view in NavigationBarView.menuView, and activates
            // a button through tryRestoreSelectedItemId, which takes the item's id.
            Field field = NavigationBarView.class.getDeclaredField("menuView");
            field.setAccessible(true);
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) field.get(this);
            try {
                Method method = NavigationBarMenuView.class.getDeclaredMethod("tryRestoreSelectedItemId", int.class);
                method.setAccessible(true);
                // The button is chosen by the item's id, not by its index. An index outside the
                // menu makes getItem throw, and nothing here catches that.
                method.invoke(menuView, getMenu().getItem(indx).getItemId());
            } catch (SecurityException |
                    NoSuchMethodException |
                    IllegalAccessException |
                    InvocationTargetException e) {
                // Reflection failures are only printed, and the method then returns normally.
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnNavigationItemSelectedListener(@Nullable OnNavigationItemSelectedListener listener) {
        // The caller's listener is stored here, while the superclass keeps this view. Passing null
        // therefore clears only the forwarding, not the tracking.
        this.listener = listener;
        super.setOnNavigationItemSelectedListener(this);
    }

    public MenuItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The item is recorded before forwarding, so getSelectedItem returns it even when the
        // caller's listener is missing or rejects it.
        this.selectedItem = item;
        if (listener != null){
            return listener.onNavigationItemSelected(item);
        }
        // With no caller listener, returning false tells the bar not to show the item as selected.
        return false;
    }
}
