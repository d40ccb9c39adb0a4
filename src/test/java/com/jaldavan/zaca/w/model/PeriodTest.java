/*
 * Checks where Period.getStatusNumber changes: status 1 holds for any earlier moment, including a
 * far earlier one; 2 and 3 hold for three-day windows in turn; and 4 holds from then on. Each edge
 * is checked at its first and last millisecond.
 */
package com.jaldavan.zaca.w.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class PeriodTest {

    private static Calendar at(int year, int month, int day, int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; the time zone is the default one.
        calendar.set(year, month - 1, day, hour, minute, second);
        // set(y, m, d, h, m, s) keeps the current milliseconds, so they are set separately to hit
        // the edges exactly.
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar;
    }

    @Test
    public void dayWindowsHoldWholeDaysAtBothEdges() {
        assertEquals(1, Period.getStatusNumber(at(2000, 1, 1, 0, 0, 0, 0)));
        assertEquals(1, Period.getStatusNumber(at(2017, 11, 8, 23, 59, 59, 999)));
        assertEquals(1, Period.getStatusNumber(at(2017, 11, 9, 0, 0, 0, 0)));
        assertEquals(1, Period.getStatusNumber(at(2017, 11, 11, 23, 59, 59, 999)));
        assertEquals(2, Period.getStatusNumber(at(2017, 11, 12, 0, 0, 0, 0)));
        assertEquals(2, Period.getStatusNumber(at(2017, 11, 14, 23, 59, 59, 999)));
        assertEquals(3, Period.getStatusNumber(at(2017, 11, 15, 0, 0, 0, 0)));
        assertEquals(3, Period.getStatusNumber(at(2017, 11, 17, 23, 59, 59, 999)));
        assertEquals(4, Period.getStatusNumber(at(2017, 11, 18, 0, 0, 0, 0)));
        assertEquals(4, Period.getStatusNumber(at(2026, 11, 10, 12, 0, 0, 0)));
    }
}
