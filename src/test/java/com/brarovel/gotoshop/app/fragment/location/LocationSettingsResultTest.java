/*
 * Starts the app from SplashActivity with a city set, follows it to the shops screen and taps the
 * row that asks to turn location on. It then hands the screen a cancelled result for
 * LocationFragment's request code and checks that the row drops its progress bar and shows its
 * info text again.
 */
package com.brarovel.gotoshop.app.fragment.location;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.api.model.cities.City;
import com.brarovel.gotoshop.app.activity.SplashActivity;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The location settings dialog answers the shops screen, which hands the answer on to its CategoryShopFragment. */
public class LocationSettingsResultTest extends AppTestBase {

  @Test public void aDeclinedLocationDialogStopsTheNearShopsProgress() {
    GlobalIntent.setCity(City.create(1, "Kyiv", 50.45, 30.52), getApplication());
    Activity shops = follow(launch(SplashActivity.class));
    RecyclerView rows = shops.findViewById(R.id.listView);
    // Location is off, so the "near" row asks to turn it on.
    waitUntil("the enable-location row", () -> rows.getChildCount() > 1 && rows.getChildAt(0).findViewById(R.id.info) != null);
    View prompt = rows.getChildAt(0);
    prompt.performClick();
    // The tap shows the progress bar, so the INVISIBLE check below proves the cancelled result
    // reached this row.
    assertEquals(View.VISIBLE, prompt.findViewById(R.id.progress_bar).getVisibility());

    // The result goes to the activity, not the fragment, so the shops screen must pass it on for
    // the row to react.
    shadowOf(shops).callOnActivityResult(LocationFragment.REQUEST_ID_LOCATION, Activity.RESULT_CANCELED, null);
    waitUntil("the broadcast", () -> true);
    assertEquals(View.INVISIBLE, prompt.findViewById(R.id.progress_bar).getVisibility());
    assertEquals(View.VISIBLE, prompt.findViewById(R.id.info).getVisibility());
  }
}
