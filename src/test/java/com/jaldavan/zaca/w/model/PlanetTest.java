/*
 * Checks that statuses 1 to 3 pick their own planet drawables and that any other value, including
 * 0 and 5, picks planet_004.
 */
package com.jaldavan.zaca.w.model;

import static org.junit.Assert.assertEquals;

import com.jaldavan.zaca.w.R;

import org.junit.Test;

public class PlanetTest {

    @Test
    public void statusPicksItsPlanetAndAnyOtherValueTheFourth() {
        assertEquals(R.drawable.planet_001, Planet.getResourceId(1));
        assertEquals(R.drawable.planet_002, Planet.getResourceId(2));
        assertEquals(R.drawable.planet_003, Planet.getResourceId(3));
        assertEquals(R.drawable.planet_004, Planet.getResourceId(4));
        assertEquals(R.drawable.planet_004, Planet.getResourceId(0));
        assertEquals(R.drawable.planet_004, Planet.getResourceId(5));
    }
}
