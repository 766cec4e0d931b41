/*
 * Checks that SimpleTime and "H:MM" text convert into each other, and how bad input is handled.
 * Malformed text throws. Hours or minutes out of range are rejected only while the companion's
 * debug flag is on.
 */
package com.brarovel.gotoshop.app;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** Quiet hours travel as "H:MM" text between the settings screen, the preferences and the server. */
public class SimpleTimeTest {

  /**
   * The debug flag is shared companion state, so it is reset here to keep the second test's
   * setDebug(true) out of later tests.
   */
  @After public void leaveDebugOff() {
    SimpleTime.Companion.setDebug(false);
  }

  @Test public void textAndTimeConvertBothWays() {
    int[][] times = {{0, 0}, {9, 5}, {22, 30}, {23, 59}};
    String[] texts = {"0:00", "9:05", "22:30", "23:59"};
    for (int i = 0; i < times.length; i++) {
      SimpleTime time = new SimpleTime(times[i][0], times[i][1]);
      assertEquals(texts[i], time.toString());
      assertEquals(time, SimpleTimeKt.toSimpleTime(texts[i]));
    }
    // Text with a leading zero and a seconds part still parses, and the seconds play no part in
    // the result.
    assertEquals(new SimpleTime(8, 0), SimpleTimeKt.toSimpleTime("08:00:00"));
    assertNull(SimpleTimeKt.toSimpleTime(null));
  }

  @Test public void malformedTextThrowsAndOutOfRangeValuesOnlyInDebug() {
    assertThrows(NumberFormatException.class, () -> SimpleTimeKt.toSimpleTime("9h05"));
    assertThrows(IndexOutOfBoundsException.class, () -> SimpleTimeKt.toSimpleTime("22"));
    // With debug off, the constructor keeps 24 and 60 as given and prints them unchanged.
    assertEquals("24:60", new SimpleTime(24, 60).toString());
    SimpleTime.Companion.setDebug(true);
    assertThrows(IllegalStateException.class, () -> new SimpleTime(24, 0));
    assertThrows(IllegalStateException.class, () -> new SimpleTime(0, -1));
  }
}
