/*
 * Unlike GLSurfaceView, no thread runs: frames are drawn only when requestRender is called,
 * whatever the render mode. Queued events wait for that call.
 */
package gldevice;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for GLSurfaceView's GL thread (stubs/, test class path only), which under Robolectric
 * dies at EGL. It keeps the renderer and works on the caller's thread: each requestRender runs the
 * queued events, then, with a surface and not paused, one frame as the GL thread would draw it:
 * onSurfaceCreated when there is no context yet (a pause loses it), onSurfaceChanged after a new
 * context or size, then onDrawFrame, all on a RecordingGL. setRenderer starts the GL thread and a
 * detach from the window ends it; glThreads counts those still running.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    public static int glThreads;

    private final GL10 gl = RecordingGL.create();
    private final List<Runnable> events = new ArrayList<>();
    private GLSurfaceView.Renderer renderer;
    private boolean paused;
    private boolean hasSurface;
    private boolean hasContext;
    private boolean sizeChanged;
    private int width;
    private int height;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        glThreads++;
    }

    @Implementation
    protected void onDetachedFromWindow() {
        if (renderer != null) {
            glThreads--;
        }
        renderer = null;
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }

    @Implementation
    protected void onPause() {
        paused = true;
        hasContext = false;
    }

    @Implementation
    protected void onResume() {
        paused = false;
    }

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Implementation
    protected void requestRender() {
        while (!events.isEmpty()) {
            events.remove(0).run();
        }
        if (renderer == null || paused || !hasSurface) {
            return;
        }
        if (!hasContext) {
            // A null EGLConfig is passed, whereas GLSurfaceView passes the config it chose.
            renderer.onSurfaceCreated(gl, null);
            hasContext = true;
            sizeChanged = true;
        }
        if (sizeChanged) {
            renderer.onSurfaceChanged(gl, width, height);
            sizeChanged = false;
        }
        renderer.onDrawFrame(gl);
    }
}
