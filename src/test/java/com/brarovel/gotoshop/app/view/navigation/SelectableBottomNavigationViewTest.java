package com.brarovel.gotoshop.app.view.navigation;

import android.view.ContextThemeWrapper;

import com.brarovel.gotoshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A tap on the bottom bar is recorded, then handed to the caller's listener once (none set: no loop); setSelected
 * activates a button without a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectableBottomNavigationViewTest {
  @Test public void aTapIsRecordedAndReachesTheListenerOnce() {
    SelectableBottomNavigationView bar = new SelectableBottomNavigationView(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    bar.getMenu().add(0, 1, 0, "Discounts");
    bar.getMenu().add(0, 2, 0, "Catalogs");

    bar.setSelectedItemId(2);
    assertEquals(2, bar.getSelectedItem().getItemId());

    List<Integer> taps = new ArrayList<>();
    bar.setOnNavigationItemSelectedListener(item -> taps.add(item.getItemId()));
    bar.setSelectedItemId(1);
    assertEquals(List.of(1), taps);
    assertEquals(1, bar.getSelectedItem().getItemId());

    // setSelected activates the button at an index without a tap
    bar.setSelected(1);
    assertEquals(2, bar.getSelectedItemId());
    assertEquals(List.of(1), taps);
  }
}
