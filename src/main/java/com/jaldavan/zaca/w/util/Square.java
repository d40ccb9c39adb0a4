/*
 * Builds a centred, textured quad for fixed-function OpenGL ES 1.x. The constructor fills three
 * direct float buffers (corners, an all-white color for each vertex, texture coordinates) and
 * uploads the drawable as a GL texture. draw binds that texture, points the vertex, color and
 * texture-coordinate arrays at the buffers and draws a four-vertex triangle strip. The caller must
 * therefore have enabled those client arrays and applied any translation first. setTexture can
 * swap the image later while the same GL context is current.
 */
package com.jaldavan.zaca.w.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A quad centred on the origin, textured with a drawable. startX and startY are where the caller
 * translates it to before drawing.
 */
public class Square {

    /**
     * Width and height when none are given: the view spans at most ±0.7 by ±0.8, so a 2 × 2 quad
     * covers it in either orientation, also while it turns.
     */
    private static final float FULL_SIZE = 2.0f;

    private final FloatBuffer vertexBuffer;
    private final FloatBuffer colorBuffer;
    private final FloatBuffer textureBuffer;
    /**
     * Holds the one GL texture name; 0 means none has been generated yet, since GL never hands out
     * name 0.
     */
    private final int[] textures = new int[1];
    private float startX;
    private float startY;


    public Square(GL10 gl, Resources resources, int resourceId){
        this(gl, resources, resourceId, FULL_SIZE, FULL_SIZE);
    }

    public Square(GL10 gl, Resources resources, int resourceId, float x, float y){

        // Half sizes because the quad is centred: a width of 0.45 puts the corners at x = ±0.225.
        float halfX = x / 2;
        float halfY = y / 2;

        // Counter-clockwise, so GL_CULL_FACE keeps the quad.
        vertexBuffer = toBuffer(new float[]{-halfX, -halfY, halfX, -halfY, -halfX, halfY, halfX, halfY});
        colorBuffer = toBuffer(new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});
        // Bitmap rows run from the top, so the top corners take t = 0.
        textureBuffer = toBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});

        setTexture(gl, resources, resourceId);
    }


    /**
     * Replaces the quad's texture with the drawable, freeing the one it had.
     */
    public void setTexture(GL10 gl, Resources resources, int resourceId){

        // Skipped on the first call, from the constructor, when textures[0] is still 0.
        if(textures[0] != 0){
            gl.glDeleteTextures(1, textures, 0);
        }
        gl.glGenTextures(1, textures, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        // Linear filtering without mipmaps, because GL's default minifying filter expects mipmap
        // levels that are never uploaded here.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    public void draw(GL10 gl){

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
        // In strip order the corners run bottom-left, bottom-right, top-left, top-right, giving
        // two triangles that share the diagonal.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    public float getStartX(){
        return startX;
    }

    public void setStartX(float startX){
        this.startX = startX;
    }

    public float getStartY(){
        return startY;
    }

    public void setStartY(float startY){
        this.startY = startY;
    }


    private static FloatBuffer toBuffer(float[] values){

        // Four bytes per float, in a direct buffer of native byte order, as GL reads it outside
        // the Java heap; position(0) rewinds after put so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
