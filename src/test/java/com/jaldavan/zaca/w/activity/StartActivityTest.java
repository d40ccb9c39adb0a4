/*
 * Checks the launcher screen. Labels keep their own case, and cancel is given setting's measured
 * width as its layout width. Setting starts the live-wallpaper preview for LiveWallpaper and
 * finishes, even when nothing can handle that intent, while cancel only finishes. Each test
 * launches a fresh activity through launch().
 */
package com.jaldavan.zaca.w.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.jaldavan.zaca.w.Example;
import com.jaldavan.zaca.w.R;
import com.jaldavan.zaca.w.service.LiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity launch() {
        // Uses Example's launcher intent, so the activity starts as the launcher would start it.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, Example.launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsLabelsInTheirOwnCaseAndGivesCancelTheSettingWidth() {
        StartActivity activity = launch();
        Button setting = activity.findViewById(R.id.button_setting);
        Button cancel = activity.findViewById(R.id.button_cancel);

        assertEquals(activity.getString(R.string.button_setting), setting.getText().toString());
        assertEquals(activity.getString(R.string.button_cancel), cancel.getText().toString());
        assertFalse(setting.isAllCaps());
        assertFalse(cancel.isAllCaps());
        assertTrue(setting.getWidth() > 0);
        // Compares setting's measured width with cancel's layout-params width, so the width must
        // be set from setting's width after layout, not only in the XML.
        assertEquals(setting.getWidth(), cancel.getLayoutParams().width);
    }

    @Test
    public void settingOpensTheLiveWallpaperPreviewAndFinishes() {
        StartActivity activity = launch();
        activity.findViewById(R.id.button_setting).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaper.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // isFinishing is true once finish() has been called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingStillFinishesWhenThePreviewCannotStart() {
        StartActivity activity = launch();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the intent, so this covers a start that fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.button_setting).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesAndStartsNothing() {
        StartActivity activity = launch();
        activity.findViewById(R.id.button_cancel).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
