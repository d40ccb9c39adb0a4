/*
 * Holds compile-time constants shared by Period and LiveWallpaper. The period bounds are a year
 * plus 1-based month and day values, which Period turns into calendar ranges. The other constants
 * tune rendering: per-frame rotation steps, the half-width of the orthographic view per
 * orientation, the status poll interval, and factors that size and place three overlay images.
 */
package com.jaldavan.zaca.w.define;

public class AppDefine {

    /**
     * Start bounds of periods 1 to 3. Months are 1-based; Period subtracts one for Calendar, so 11
     * becomes Calendar month index 10.
     */
    public static final int START_YEAR = 2017;
    public static final int START_1_MONTH = 11;
    public static final int START_1_DAY = 9;
    public static final int START_2_MONTH = 11;
    public static final int START_2_DAY = 12;
    public static final int START_3_MONTH = 11;
    public static final int START_3_DAY = 15;

    /**
     * End bounds. END_0 has no start and closes the open-ended first range, while END_1 to END_3
     * pair with the START_ values of the same number.
     */
    public static final int END_YEAR = 2017;
    public static final int END_0_MONTH = 11;
    public static final int END_0_DAY = 8;
    public static final int END_1_MONTH = 11;
    public static final int END_1_DAY = 11;
    public static final int END_2_MONTH = 11;
    public static final int END_2_DAY = 14;
    public static final int END_3_MONTH = 11;
    public static final int END_3_DAY = 17;

    /**
     * Degrees added to the accumulated angle on each drawn frame. The sky turns the other way, at
     * one fifth of the planet's rate.
     */
    public static final float ROTATE_SKY = 0.01f;
    public static final float ROTATE_PLANET = 0.05f;

    /**
     * Half-width of the glOrthof view for each orientation; it also scales the overlay sizes and
     * offsets.
     */
    public static final float SIZE_LANDSCAPE = 0.70f;
    public static final float SIZE_PORTRAIT = 0.45f;

    /**
     * Delay in milliseconds between status checks run by the renderer's Handler.
     */
    public static final int CHECK_TIME_MILLISECOND = 1000;

    /**
     * X values are multipliers of Y, so the width stays proportional to the height, for example
     * 1.0 * 0.45 = 0.45.
     */
    public static final float X_TITLE_LOGO = 1.0f;
    public static final float X_TITLE_LOGO_JAPAN = 2.0f;
    public static final float Y_TITLE_LOGO = 0.45f;
    public static final float Y_TITLE_LOGO_JAPAN = 0.34f;
    public static final float Y_ADJUST_TITLE_LOGO_PORTRAIT = 0.042f;
    public static final float Y_ADJUST_TITLE_LOGO_JA_PORTRAIT = 0.02f;
    public static final float Y_ADJUST_TITLE_LOGO_LANDSCAPE = 0.042f;
    public static final float Y_ADJUST_TITLE_LOGO_JA_LANDSCAPE = 0.02f;

    /**
     * The Google Play logo height is Y * size * size factor, and the width is X times that height.
     * ADJUST values are offsets from the top-right corner.
     */
    public static final float X_GOOGLE_PLAY_LOGO = 4.0f;
    public static final float Y_GOOGLE_PLAY_LOGO = 0.065f;
    public static final float X_ADJUST_GOOGLE_PLAY_LOGO_PORTRAIT = -0.02f;
    public static final float Y_ADJUST_GOOGLE_PLAY_LOGO_PORTRAIT = 0.25f;
    public static final float X_ADJUST_GOOGLE_PLAY_LOGO_LANDSCAPE = 0.02f;
    public static final float Y_ADJUST_GOOGLE_PLAY_LOGO_LANDSCAPE = 0.15f;
    public static final float SIZE_PORTRAIT_GOOGLE_PLAY_LOGO = 1.0f;
    public static final float SIZE_LANDSCAPE_GOOGLE_PLAY_LOGO = 0.55f;

    public static final float X_COPYRIGHT = 8.0f;
    public static final float Y_COPYRIGHT = 0.035f;
    public static final float X_ADJUST_COPYRIGHT_PORTRAIT = -0.035f;
    public static final float Y_ADJUST_COPYRIGHT_PORTRAIT = 0.28f;
    public static final float X_ADJUST_COPYRIGHT_LANDSCAPE = 0.01f;
    public static final float Y_ADJUST_COPYRIGHT_LANDSCAPE = 0.2f;
    public static final float SIZE_PORTRAIT_COPYRIGHT = 1.0f;
    public static final float SIZE_LANDSCAPE_COPYRIGHT = 0.55f;
}
