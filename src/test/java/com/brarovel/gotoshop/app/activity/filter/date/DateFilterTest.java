/*
 * Drives FilterDateActivity and reads the result from GlobalIntent's static filter fields. A
 * choice that is backed out of leaves the defaults. A saved choice sets its flag and the day as
 * day-month-year text, and the next screen opens on that choice. DateFilter.clear() resets the
 * state before each test, so neither test depends on the other.
 */
package com.brarovel.gotoshop.app.activity.filter.date;

import android.app.Activity;
import android.view.View;

import com.brarovel.gotoshop.AppTestBase;
import com.brarovel.gotoshop.R;
import com.brarovel.gotoshop.globals.GlobalIntent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The date filter: a choice counts only once saved, in the form the server reads, and clear() drops it. */
public class DateFilterTest extends AppTestBase {

  /**
   * The filter lives in static fields that outlive a single test, so it is cleared before each
   * one.
   */
  @Before public void nowAndFuture() {
    DateFilter.clear();
  }

  @Test public void aChoiceTakesEffectOnlyWhenSaved() {
    FilterDateActivity cancelled = launch(FilterDateActivity.class);
    cancelled.findViewById(R.id.filtrTomorow).performClick();
    cancelled.onBackPressed();
    assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    // An empty date string with filtrNowAndFuture true is the same default state that clear()
    // restores at the end.
    assertEquals("", GlobalIntent.filtrDateStr);
    assertTrue(GlobalIntent.filtrNowAndFuture);

    FilterDateActivity saved = launch(FilterDateActivity.class);
    saved.findViewById(R.id.filtrTomorow).performClick();
    saved.findViewById(com.brarovel.skidkaonline.R.id.saveButton).performClick();
    assertEquals(Activity.RESULT_OK, shadowOf(saved).getResultCode());
    Calendar tomorrow = Calendar.getInstance();
    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    // The expected text is tomorrow's two-digit day, two-digit month and four-digit year joined by
    // dashes, in the pattern the filter is checked against.
    assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(tomorrow.getTime()), GlobalIntent.filtrDateStr);
    assertTrue(GlobalIntent.filtrTomorow);
    assertFalse(GlobalIntent.filtrNowAndFuture);

    // The next edit starts from the saved choice.
    FilterDateActivity again = launch(FilterDateActivity.class);
    // The tick of the saved choice shows while the default's stays hidden.
    assertEquals(View.VISIBLE, again.findViewById(R.id.tomorow).getVisibility());
    assertEquals(View.INVISIBLE, again.findViewById(R.id.now_and_future).getVisibility());

    DateFilter.clear();
    assertEquals("", GlobalIntent.filtrDateStr);
    assertTrue(GlobalIntent.filtrNowAndFuture && !GlobalIntent.filtrTomorow);
  }

  @Test public void aChosenDayLeftUnpickedIsTheDayThePickerOpenedOn() {
    FilterDateActivity dates = launch(FilterDateActivity.class);
    dates.findViewById(R.id.filtrDay).performClick();
    // Cancelling the date picker leaves the day it opened on, which is today, as the check below
    // compares.
    ShadowDialog.getLatestDialog().cancel();
    dates.findViewById(com.brarovel.skidkaonline.R.id.saveButton).performClick();
    assertTrue(GlobalIntent.filtrDate);
    assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()), GlobalIntent.filtrDateStr);
    DateFilter.clear();
  }
}
