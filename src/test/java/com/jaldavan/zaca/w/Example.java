/*
 * Runs the app end to end under Robolectric and prints what it does. launcher builds StartActivity
 * from the manifest's launcher intent, prints both buttons, presses one and prints what was
 * started and whether the activity is finishing. wallpaper drives LiveWallpaper's engine through
 * its lifecycle callbacks and, after each step, frames asks for one render and prints the quads
 * that Drawn reads back. RecordingGL.CALLS only ever grows, so each frame reads from the size
 * taken before its render.
 */
package com.jaldavan.zaca.w;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.Button;

import com.jaldavan.zaca.w.activity.StartActivity;
import com.jaldavan.zaca.w.service.LiveWallpaper;
import com.jaldavan.zaca.w.service.OpenGLWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import gldevice.RecordingGL;

/**
 * Not a test: the README's start command runs it under Robolectric. It opens the launcher screen
 * as the launcher does and presses each button, then runs the wallpaper as the system would and
 * prints what its frames drew.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        // Each press gets a freshly built activity, since pressing either button finishes the one
        // it is on.
        launcher(R.id.button_setting);
        launcher(R.id.button_cancel);
        wallpaper();
    }

    /** The launcher's intent, resolved through the manifest. */
    public static Intent launcherIntent() {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // found.get(0) throws if no activity in the manifest answers the launcher intent; the
        // explicit class name lets buildActivity start that activity.
        return intent.setClassName(packageName, found.get(0).activityInfo.name);
    }

    private static void launcher(int buttonId) {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launcherIntent()).setup().get();
        // Runs the tasks posted on the main looper during setup before the buttons are read.
        shadowOf(Looper.getMainLooper()).idle();
        Button setting = activity.findViewById(R.id.button_setting);
        Button cancel = activity.findViewById(R.id.button_cancel);
        System.out.println("Launcher: " + activity.getComponentName().getShortClassName());
        System.out.println("  '" + setting.getText() + "' all caps " + setting.isAllCaps() + ", width " + setting.getWidth());
        System.out.println("  '" + cancel.getText() + "' all caps " + cancel.isAllCaps() + ", width " + cancel.getWidth()
                + ", layout width " + cancel.getLayoutParams().width);
        Button pressed = activity.findViewById(buttonId);
        pressed.performClick();
        // Null when the press started no activity; that case prints "nothing".
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("  pressed '" + pressed.getText() + "': started "
                + (started == null ? "nothing" : started.getAction() + " with "
                + started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
                + "; finishing " + activity.isFinishing());
    }

    private static void wallpaper() {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        OpenGLWallpaperService.GLEngine glEngine = (OpenGLWallpaperService.GLEngine) engine;
        SurfaceHolder holder = engine.getSurfaceHolder();
        System.out.println("Wallpaper: " + engine.getClass().getName());
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The size reaches the renderer only on the next render request, through the GL surface
        // view.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        frames(glEngine, "portrait 1080x1920, first frame (all GL calls)", true);
        frames(glEngine, "portrait, second frame", false);
        // Swapping width and height turns the same surface to landscape before the next frame.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        frames(glEngine, "landscape 1920x1080", false);
        engine.onVisibilityChanged(false);
        frames(glEngine, "hidden", false);
        engine.onVisibilityChanged(true);
        frames(glEngine, "shown again", false);
        // Printed before and after destroy to show whether the repeating status check is still
        // scheduled.
        System.out.println("  status check pending before destroy: " + statusCheckPending());
        engine.onDestroy();
        System.out.println("  status check pending after destroy: " + statusCheckPending());
    }

    private static void frames(OpenGLWallpaperService.GLEngine engine, String title, boolean allCalls) {
        // The log size before rendering, so that only this frame's calls are printed and read
        // back.
        int from = RecordingGL.CALLS.size();
        engine.requestRender();
        System.out.println("  " + title + ":");
        if (allCalls) {
            // A view of just the calls this render added.
            for (RecordingGL.Call call : RecordingGL.CALLS.subList(from, RecordingGL.CALLS.size())) {
                System.out.println("    " + call);
            }
        }
        List<Drawn> drawn = Drawn.since(from);
        System.out.println("    " + drawn.size() + " quads drawn");
        for (Drawn quad : drawn) {
            System.out.println("    " + quad);
        }
    }

    /** Whether the main looper still holds a task: the wallpaper's repeating status check. */
    public static boolean statusCheckPending() {
        // A zero duration from getNextScheduledTaskTime means that no task is queued on the main
        // looper.
        return !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero();
    }
}
