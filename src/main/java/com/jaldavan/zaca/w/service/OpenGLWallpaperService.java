/*
 * Lets a WallpaperService engine render through GLSurfaceView. GLEngine creates a private
 * GLSurfaceView subclass on its first onSurfaceCreated; that subclass's getHolder returns the
 * engine's own SurfaceHolder, so GL draws into the wallpaper surface. Until then, the visibility,
 * surface-change, EGL config, renderer, render mode and queueEvent calls are stored in
 * pendingOperations and replayed in call order. GLSurfaceView needs setEGLConfigChooser before
 * setRenderer, and setRenderMode and queueEvent after it, so callers must keep that order. One
 * lock guards the view and the list.
 */
package com.jaldavan.zaca.w.service;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class OpenGLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {

        /**
         * Passed straight to GLSurfaceView.setRenderMode.
         */
        public static final int RENDER_MODE_WHEN_DIRTY = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
        public static final int RENDER_MODE_CONTINUOUSLY = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

        /**
         * Java monitors are reentrant, so replayed runnables that call back into these methods
         * while onSurfaceCreated holds the lock do not deadlock.
         */
        private final Object lock = new Object();
        private WallpaperGLSurfaceView surfaceView = null;
        // Calls made before the surface view exists, replayed once it is created
        private final List<Runnable> pendingOperations = new ArrayList<Runnable>();
        private int renderMode;


        @Override
        public void onVisibilityChanged(final boolean visible) {
            super.onVisibilityChanged(visible);
            synchronized (lock) {
                if (surfaceView != null) {
                    if (visible) {
                        surfaceView.onResume();
                    }
                    else {
                        surfaceView.onPause();
                    }
                }
                else {
                    // By replay time surfaceView is set, so this runnable can call it directly.
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            if (visible) {
                                surfaceView.onResume();
                            }
                            else {
                                surfaceView.onPause();
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.surfaceChanged(holder, format, width, height);
                }
                else {
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            onSurfaceChanged(holder, format, width, height);
                        }
                    });
                }
            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            synchronized (lock) {
                // surfaceView is assigned before the loop, so each replayed call forwards to the
                // view instead of adding to the list being iterated.
                if (surfaceView == null) {
                    surfaceView = new WallpaperGLSurfaceView();
                    for (Runnable operation : pendingOperations) {
                        operation.run();
                    }
                    pendingOperations.clear();
                }
                // Runs on every onSurfaceCreated, but the view is built only once per engine.
                surfaceView.surfaceCreated(holder);
            }
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.surfaceDestroyed(holder);
                }
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            synchronized (lock) {
                if (surfaceView != null) {
                    // Ends the GL thread and its EGL context, which would outlive the engine.
                    surfaceView.onDestroy();
                }
            }
        }

        public void setRenderer(final GLSurfaceView.Renderer renderer) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.setRenderer(renderer);
                    // setRenderer starts the GL thread, so an invisible engine is paused at once
                    // rather than left rendering.
                    if (!isVisible()) {
                        surfaceView.onPause();
                    }
                }
                else {
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            setRenderer(renderer);
                        }
                    });
                }
            }
        }

        public void queueEvent(final Runnable r) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.queueEvent(r);
                }
                else {
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            queueEvent(r);
                        }
                    });
                }
            }
        }

        public void setEGLConfigChooser(final int redSize, final int greenSize, final int blueSize, final int alphaSize, final int depthSize, final int stencilSize) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
                }
                else {
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
                        }
                    });
                }
            }
        }

        public void setRenderMode(final int renderMode) {
            synchronized (lock) {
                if (surfaceView != null) {
                    surfaceView.setRenderMode(renderMode);
                }
                else {
                    this.renderMode = renderMode;
                    pendingOperations.add(new Runnable() {
                        public void run() {
                            setRenderMode(renderMode);
                        }
                    });
                }
            }
        }

        /**
         * Unlike the other methods, this takes no lock and is dropped, not queued, before the view
         * exists.
         */
        public void requestRender() {
            if (surfaceView != null) {
                surfaceView.requestRender();
            }
        }


        /**
         * Constructed with the service as its Context and never added to a window.
         */
        private class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView() {
                super(OpenGLWallpaperService.this);
            }

            /**
             * Redirects GLSurfaceView's surface lookups to the wallpaper engine's holder.
             */
            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            // The view is never attached to a window, so the engine detaches it itself.
            void onDestroy() {
                onDetachedFromWindow();
            }
        }
    }


    /**
     * Lets renderers such as LiveRenderer implement GLSurfaceView.Renderer under a name nested in
     * this service.
     */
    public interface Renderer extends GLSurfaceView.Renderer {
    }
}
