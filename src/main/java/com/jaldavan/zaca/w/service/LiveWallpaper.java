/*
 * Live wallpaper that uses OpenGL ES 1.x to draw a static background, a slowly counter-rotating
 * sky, a rotating planet and three overlay images, back to front. onSurfaceCreated builds the
 * textured quads and starts a Handler poll. The poll sets isChange when Period's status differs
 * from stateNumber; the next frame's drawPlanet then queues a texture swap on the GL thread. The
 * flags and stateNumber are thus shared between the Handler's thread and the GL thread.
 * onSurfaceChanged picks the projection size by orientation, then builds and positions the
 * overlays whose sizes depend on it.
 */
package com.jaldavan.zaca.w.service;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jaldavan.zaca.w.R;
import com.jaldavan.zaca.w.model.Period;
import com.jaldavan.zaca.w.model.Planet;
import com.jaldavan.zaca.w.util.Square;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static com.jaldavan.zaca.w.define.AppDefine.*;

public class LiveWallpaper extends OpenGLWallpaperService {

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveEngine();
    }

    /**
     * Configuration calls in onCreate happen before a surface exists, so GLEngine records them and
     * replays them in the same order.
     */
    private class LiveEngine extends GLEngine {

        /**
         * Kept so onDestroy can stop the renderer's status poll.
         */
        LiveRenderer renderer;

        /**
         * Follows engine visibility. While it is false, onDrawFrame issues no GL calls at all.
         */
        private boolean isDrawing;
        private Square planet;
        private Square sky;
        private Square back;
        private Square logo;
        private Square logoByGooglePlay;
        private Square copyright;
        /**
         * Half-width of the orthographic projection; it also scales the overlay sizes and
         * positions.
         */
        private float size;
        private float sizeByGooglePlay;
        private float sizeCopyright;
        /**
         * Accumulated angles in degrees, changed once per drawn frame and passed straight to
         * glRotatef.
         */
        private float skyRotate;
        private float planetRotate;
        /**
         * isChange is raised by the poll and cleared by the queued swap. isChanging blocks a
         * second swap from being queued. stateNumber holds the status currently shown.
         */
        private boolean isChange = false;
        private boolean isChanging = false;
        private int stateNumber = 0;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder){

            super.onCreate(surfaceHolder);

            // RGBA 8-8-8-8 with no depth or stencil buffer, consistent with depth testing being
            // disabled later.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            renderer = new LiveRenderer();
            setRenderer(renderer);
            setRenderMode(RENDER_MODE_CONTINUOUSLY);
        }

        @Override
        public void onDestroy() {

            super.onDestroy();

            // Stopping the poll keeps the Handler from running checkChangeImage after the engine
            // is gone.
            if(renderer != null){
                renderer.release();
            }

            renderer = null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            isDrawing = visible;

            super.onVisibilityChanged(visible);
        }


        public class LiveRenderer implements Renderer {

            private int width;
            private int height;
            /**
             * Handler() binds to the looper of the thread that constructs the renderer, the
             * engine's onCreate thread. posts from the GL thread still run there.
             */
            final Handler handler = new Handler();
            final Runnable checkRunnable = new Runnable() {
                @Override
                public void run() {
                    checkChangeImage();
                }
            };

            // Called when we are created
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {

                planet = new Square(gl, getResources(), getResourceIdByPlanet());
                sky = new Square(gl, getResources(), R.drawable.sky);
                back = new Square(gl, getResources(), R.drawable.bg);
                initLogo(gl);

                // Removing first keeps a recreated surface from starting a second, parallel poll
                // loop.
                handler.removeCallbacks(checkRunnable);
                handler.postDelayed(checkRunnable, CHECK_TIME_MILLISECOND);
            }

            // If the surface changes, reset the view size
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {

                gl.glEnable(GL10.GL_CULL_FACE);
                gl.glDisable(GL10.GL_DEPTH_TEST);
                gl.glDisable (GL10.GL_LIGHTING);

                gl.glEnable(GL10.GL_TEXTURE_2D);
                gl.glEnable(GL10.GL_ALPHA_TEST);
                gl.glEnable(GL10.GL_BLEND);
                // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors.
                // GL_REPLACE makes texels replace the vertex color.
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

                gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
                gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
                gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

                gl.glViewport(0, 0, width, height);

                gl.glMatrixMode(GL10.GL_PROJECTION);
                gl.glLoadIdentity();

                float ratio = width / (float) height;

                // A square surface counts as landscape, here and in each updatePoint method.
                if (width < height) {

                    size = SIZE_PORTRAIT;
                    sizeByGooglePlay = SIZE_PORTRAIT_GOOGLE_PLAY_LOGO;
                    sizeCopyright = SIZE_PORTRAIT_COPYRIGHT;
                }
                else{
                    size = SIZE_LANDSCAPE;
                    sizeByGooglePlay = SIZE_LANDSCAPE_GOOGLE_PLAY_LOGO;
                    sizeCopyright = SIZE_LANDSCAPE_COPYRIGHT;
                }

                // size and the width/height fields must be set before the quads and the updatePoint
                // calls below, which read them.
                this.width = width;
                this.height = height;

                initGooglePlayLogo(gl);
                initCopyright(gl);
                updatePointByLogo();
                updatePointByGooglePlayLogo();
                updatePointByCopyright();

                // X spans ±size and Y spans ±size/ratio, so one unit has the same pixel length on
                // both axes. For 1080x1920: ratio 0.5625, x ±0.45, y ±0.8.
                gl.glOrthof(-size, size, -size / ratio, size / ratio, -1.01f, 1.0f);
            }

            // Called to draw the current frame.
            @Override
            public void onDrawFrame(GL10 gl) {

                // With no depth test, draw order alone decides overlap. Each draw method except
                // drawBackground restores the matrix, so transforms never accumulate across quads.
                if(isDrawing){
                    gl.glClearColor(0, 0, 0, 0);
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

                    gl.glMatrixMode(GL10.GL_MODELVIEW);

                    gl.glLoadIdentity();
                    drawBackground(gl);
                    drawSky(gl);
                    drawPlanet(gl);
                    drawLogo(gl);
                    drawLogoByGooglePlay(gl);
                    drawByCopyright(gl);
                }
            }


            /**
             * Locale.equals(Locale.JAPAN) needs both language ja and country JP. For the default
             * locale in portrait: startY = 0.042 * 0.45 = 0.0189.
             */
            private void updatePointByLogo(){

                float adjustY = Y_ADJUST_TITLE_LOGO_LANDSCAPE;

                Locale locale = Locale.getDefault();
                if (locale.equals(Locale.JAPAN)) {
                    if (width < height) {
                        adjustY = Y_ADJUST_TITLE_LOGO_JA_PORTRAIT;
                    }
                    else{
                        adjustY = Y_ADJUST_TITLE_LOGO_JA_LANDSCAPE;
                    }
                }
                else{
                    if (width < height) {
                        adjustY = Y_ADJUST_TITLE_LOGO_PORTRAIT;
                    }
                    else{
                        adjustY = Y_ADJUST_TITLE_LOGO_LANDSCAPE;
                    }
                }

                float startY = adjustY * size;

                logo.setStartY(startY);
            }

            private void updatePointByGooglePlayLogo(){

                float adjustX = X_ADJUST_GOOGLE_PLAY_LOGO_LANDSCAPE;
                float adjustY = Y_ADJUST_GOOGLE_PLAY_LOGO_LANDSCAPE;

                float ratio =  width / (float) height;

                if (width < height) {
                    adjustX = X_ADJUST_GOOGLE_PLAY_LOGO_PORTRAIT;
                    adjustY = Y_ADJUST_GOOGLE_PLAY_LOGO_PORTRAIT;
                }

                // Anchored to the top-right corner
                float startX = size - adjustX - 0.26f * sizeByGooglePlay * ratio;
                // For 1080x1920: startX = 0.45 + 0.02 - 0.26 * 1.0 * 0.5625 ≈ 0.324; startY = 0.8
                // - 0.25 = 0.55.
                float startY = size / ratio - adjustY * sizeByGooglePlay;

                logoByGooglePlay.setStartX(startX);
                logoByGooglePlay.setStartY(startY);
            }

            private void updatePointByCopyright(){

                float adjustX = X_ADJUST_COPYRIGHT_LANDSCAPE;
                float adjustY = Y_ADJUST_COPYRIGHT_LANDSCAPE;

                float ratio =  width / (float) height;

                if (width < height) {
                    adjustX = X_ADJUST_COPYRIGHT_PORTRAIT;
                    adjustY = Y_ADJUST_COPYRIGHT_PORTRAIT;
                }

                // Anchored to the bottom-right corner
                float startX = size - adjustX - 0.28f * sizeCopyright * ratio;
                // For 1920x1080: startX = 0.7 - 0.01 - 0.28 * 0.55 * 1.778 ≈ 0.416; startY =
                // -0.394 + 0.11 ≈ -0.284.
                float startY = - size / ratio + adjustY * sizeCopyright;

                copyright.setStartX(startX);
                copyright.setStartY(startY);
            }


            /**
             * Returns true when a swap was requested, so drawPlanet skips its normal draw for this
             * frame.
             */
            private boolean checkUpdateImage(GL10 gl){

                boolean ret = false;

                if(isChange) {
                    updateImage(gl, Period.getStatusNumber(Period.getCurrent()));
                    ret = true;
                }

                return ret;
            }

            /**
             * Also records stateNumber, so the poll compares against the texture actually loaded.
             */
            private int getResourceIdByPlanet(){

                stateNumber = Period.getStatusNumber(Period.getCurrent());

                return Planet.getResourceId(stateNumber);
            }

            /**
             * By default x = 1.0 * 0.45 = 0.45 with y 0.45. For Locale.JAPAN, x = 2.0 * 0.34 =
             * 0.68 with y 0.34 and the logo_j image.
             */
            private void initLogo(GL10 gl){

                float x = X_TITLE_LOGO;
                float y = Y_TITLE_LOGO;
                int logoResId = R.drawable.logo;

                Locale locale = Locale.getDefault();
                if (locale.equals(Locale.JAPAN)) {
                    x = X_TITLE_LOGO_JAPAN;
                    y = Y_TITLE_LOGO_JAPAN;
                    logoResId = R.drawable.logo_j;
                }

                x = x * y;

                logo = new Square(gl, getResources(), logoResId, x, y);
            }

            private void initGooglePlayLogo(GL10 gl){

                int logoResId = R.drawable.googleplay;

                // Called from onSurfaceChanged once size and sizeByGooglePlay are set. In portrait:
                // 0.065 * 0.45 * 1.0 = 0.02925, so x = 0.117.
                float y = Y_GOOGLE_PLAY_LOGO * size * sizeByGooglePlay;
                float x = X_GOOGLE_PLAY_LOGO * y;

                logoByGooglePlay = new Square(gl, getResources(), logoResId, x, y);
            }

            /**
             * In landscape: y = 0.035 * 0.70 * 0.55 = 0.013475, and x = 8 * y ≈ 0.108.
             */
            private void initCopyright(GL10 gl){

                int logoResId = R.drawable.copyright;

                float y = Y_COPYRIGHT * size * sizeCopyright;
                float x = X_COPYRIGHT * y;

                copyright = new Square(gl, getResources(), logoResId, x, y);
            }


            /**
             * Runs on the Handler's thread and always reposts itself, so it repeats until release
             * removes it. getStatusNumber returns 1 to 4, so state > 0 always holds.
             */
            private void checkChangeImage(){

                int state = Period.getStatusNumber(Period.getCurrent());
                if(state > 0 && state != stateNumber){
                    isChange = true;
                }

                handler.postDelayed(checkRunnable, CHECK_TIME_MILLISECOND);
            }

            /**
             * Called from onDrawFrame on the GL thread; the runnable runs later on the same
             * thread. While isChanging is true, frames neither queue another swap nor draw the
             * planet. The runnable swaps the texture, draws once with the advanced angle, then
             * clears both flags.
             */
            private void updateImage(final GL10 gl, final int state){

                if(!isChanging) {
                    isChanging = true;

                    queueEvent(new Runnable() {
                        public void run() {
                            gl.glPushMatrix();
                            planet.setTexture(gl, getResources(), Planet.getResourceId(state));
                            planetRotate += ROTATE_PLANET;
                            gl.glRotatef(planetRotate, 0, 0, 1);
                            planet.draw(gl);
                            gl.glPopMatrix();

                            stateNumber = state;
                            isChanging = false;
                            isChange = false;
                        }
                    });
                }
            }

            private void drawBackground(GL10 gl){
                back.draw(gl);
            }

            /**
             * The sky angle falls by 0.01 per frame while the planet's rises by 0.05, so they turn
             * in opposite directions.
             */
            private void drawSky(GL10 gl){
                gl.glPushMatrix();
                skyRotate -= ROTATE_SKY;
                gl.glRotatef(skyRotate, 0, 0, 1);
                sky.draw(gl);
                gl.glPopMatrix();
            }

            private void drawPlanet(GL10 gl){

                if(!checkUpdateImage(gl)) {

                    if(!isChanging) {

                        gl.glPushMatrix();
                        planetRotate += ROTATE_PLANET;
                        gl.glRotatef(planetRotate, 0, 0, 1);
                        planet.draw(gl);
                        gl.glPopMatrix();
                    }
                }
            }

            /**
             * Only Y is translated, so the title logo stays horizontally centered.
             */
            private void drawLogo(GL10 gl){
                gl.glPushMatrix();
                gl.glTranslatef(0, logo.getStartY(), 0);
                logo.draw(gl);
                gl.glPopMatrix();
            }

            private void drawLogoByGooglePlay(GL10 gl){
                gl.glPushMatrix();
                gl.glTranslatef(logoByGooglePlay.getStartX(), logoByGooglePlay.getStartY(), 0);
                logoByGooglePlay.draw(gl);
                gl.glPopMatrix();
            }

            private void drawByCopyright(GL10 gl){
                gl.glPushMatrix();
                gl.glTranslatef(copyright.getStartX(), copyright.getStartY(), 0);
                copyright.draw(gl);
                gl.glPopMatrix();
            }


            /**
             * Cancels only the pending poll; the quads and their textures are not touched here.
             */
            public void release(){
                handler.removeCallbacks(checkRunnable);
            }
        }
    }
}
