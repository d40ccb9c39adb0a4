/*
 * Drives the wallpaper engine under Robolectric with ShadowGLSurfaceView in place of
 * GLSurfaceView's thread and Period's clock fixed by ShadowPeriod, then checks each frame as Drawn
 * quads. setUp fixes the day and makes a fresh engine; start runs the lifecycle in the system's
 * order; frame requests one render and returns only that render's quads. The tests cover layer
 * order and per-frame motion, the locale's logo, sizes for each orientation, the planet swap after
 * a status check, hiding, showing and destroying, and callbacks arriving out of order.
 */
package com.jaldavan.zaca.w.service;

import static com.jaldavan.zaca.w.define.AppDefine.CHECK_TIME_MILLISECOND;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.jaldavan.zaca.w.Drawn;
import com.jaldavan.zaca.w.Example;
import com.jaldavan.zaca.w.model.Period;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import gldevice.RecordingGL;
import gldevice.ShadowGLSurfaceView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperTest.ShadowPeriod.class, instrumentedPackages = "com.jaldavan.zaca.w.model")
public class LiveWallpaperTest {

    /** Period's clock, set by the test; the status rules themselves run as written. */
    @Implements(Period.class)
    public static class ShadowPeriod {
        static Calendar now;

        @Implementation
        protected static Calendar getCurrent() {
            // A clone, so code that changes the returned Calendar does not shift the fixed time
            // for later calls.
            return (Calendar) now.clone();
        }
    }

    /**
     * Saved so tearDown can restore the default after a test switches to Locale.JAPAN.
     */
    private final Locale locale = Locale.getDefault();
    private OpenGLWallpaperService.GLEngine engine;
    private SurfaceHolder holder;

    @Before
    public void setUp() {
        // Day 20 falls after the last window, so the status is 4 and the planet drawn is
        // planet_004.
        ShadowPeriod.now = day(20);
        engine = (OpenGLWallpaperService.GLEngine) Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
        holder = engine.getSurfaceHolder();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static Calendar day(int dayOfNovember2017) {
        Calendar calendar = Calendar.getInstance();
        // Noon keeps the time away from the midnight edges; milliseconds are left as they are,
        // which cannot matter here.
        calendar.set(2017, Calendar.NOVEMBER, dayOfNovember2017, 12, 0, 0);
        return calendar;
    }

    private void start(int width, int height) {
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
    }

    private List<Drawn> frame() {
        int from = RecordingGL.CALLS.size();
        engine.requestRender();
        return Drawn.since(from);
    }

    private static float move(Drawn quad, int arg) {
        // The arg-th argument of the first translate or rotate standing when the quad was drawn:
        // for glTranslatef 0 and 1 are x and y, for glRotatef 0 is the angle.
        return (Float) quad.moves.get(0).args[arg];
    }

    /** Width, height, then where the quad is translated to. */
    private static void assertQuad(Drawn quad, float width, float height, float x, float y) {
        // With Square's vertex order, corners[2] is the second corner's x (half the width) and
        // corners[5] the third corner's y (half the height): 0.225 doubles to 0.45.
        assertEquals(width, quad.corners[2] * 2, 1e-6f);
        assertEquals(height, quad.corners[5] * 2, 1e-6f);
        assertEquals(x, move(quad, 0), 1e-6f);
        assertEquals(y, move(quad, 1), 1e-6f);
    }

    @Test
    public void frameDrawsTheLayersInOrderWithSkyAndPlanetTurningOppositeWays() {
        start(1080, 1920);
        List<Drawn> first = frame();
        List<Drawn> second = frame();

        assertEquals(asList("bg", "sky", "planet_004", "logo", "googleplay", "copyright"), Drawn.names(first));
        // One frame apart, the sky's value goes from -0.01 to -0.02 and the planet's from 0.05 to
        // 0.1, so each moves a fixed step per frame, in opposite directions.
        assertEquals(-0.01f, move(first.get(1), 0), 1e-6f);
        assertEquals(-0.02f, move(second.get(1), 0), 1e-6f);
        assertEquals(0.05f, move(first.get(2), 0), 1e-6f);
        assertEquals(0.1f, move(second.get(2), 0), 1e-6f);
        // The background keeps Square's full size of 2 across.
        assertEquals(2f, first.get(0).corners[2] * 2, 0f);
        assertQuad(first.get(3), 0.45f, 0.45f, 0f, 0.0189f);
    }

    @Test
    public void japaneseLocaleDrawsLogoJWithItsSizes() {
        Locale.setDefault(Locale.JAPAN);
        start(1080, 1920);
        Drawn logo = frame().get(3);

        assertEquals("logo_j", logo.drawable);
        assertQuad(logo, 0.68f, 0.34f, 0f, 0.009f);
    }

    @Test
    public void badgeAndCopyrightTakeTheSizeAndPlaceOfEachOrientation() {
        start(1080, 1920);
        List<Drawn> portrait = frame();
        assertQuad(portrait.get(4), 0.117f, 0.02925f, 0.32375f, 0.55f);
        assertQuad(portrait.get(5), 0.126f, 0.01575f, 0.3275f, -0.52f);

        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        List<Drawn> landscape = frame();
        // The landscape values are checked after the same engine has been resized, so a wrong size
        // here means a resize was not applied.
        assertQuad(landscape.get(4), 0.1001f, 0.025025f, 0.4257778f, 0.31125f);
        assertQuad(landscape.get(5), 0.1078f, 0.013475f, 0.4162222f, -0.28375f);
    }

    @Test
    public void planetFollowsTheStatusAndIsSwappedOnTheGlThreadAtTheNextCheck() {
        ShadowPeriod.now = day(10);
        start(1080, 1920);
        // Day 10 lies in the first window, so the status is 1.
        assertEquals("planet_001", frame().get(2).drawable);

        ShadowPeriod.now = day(13);
        // Moving the clock alone does not change the planet; it still shows planet_001 until the
        // check runs.
        assertEquals("planet_001", frame().get(2).drawable);
        int calls = RecordingGL.CALLS.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CHECK_TIME_MILLISECOND));
        // Idling for one check period runs the status check on the main looper, and the unchanged
        // call count shows that it made no GL call there itself.
        assertEquals(calls, RecordingGL.CALLS.size());

        assertEquals(asList("bg", "sky", "logo", "googleplay", "copyright"), Drawn.names(frame()));
        assertEquals(asList("planet_002", "bg", "sky", "planet_002", "logo", "googleplay", "copyright"),
                Drawn.names(frame()));
    }

    @Test
    public void hiddenDrawsNothingShownDrawsAgainAndDestroyStopsTheStatusCheckAndGlThread() {
        start(1080, 1920);
        frame();
        engine.onVisibilityChanged(false);
        assertTrue(frame().isEmpty());
        engine.onVisibilityChanged(true);
        assertEquals(6, frame().size());

        assertTrue(Example.statusCheckPending());
        // glThreads is static and shared across tests, so the count is compared with its value
        // before destroy, not with a fixed number.
        int glThreads = ShadowGLSurfaceView.glThreads;
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        assertFalse(Example.statusCheckPending());
        assertEquals(glThreads - 1, ShadowGLSurfaceView.glThreads);
    }

    @Test
    public void callsMadeBeforeTheSurfaceExistsAreReplayedInOrder() {
        // Visibility and size arrive before the surface exists; the surface view only keeps them
        // as flags, so the first render still draws all six quads.
        engine.onCreate(holder);
        engine.onVisibilityChanged(true);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onSurfaceCreated(holder);

        assertEquals(6, frame().size());
    }
}
