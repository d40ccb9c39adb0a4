/*
 * Unlike GLUtils, no pixels are uploaded; only the bitmap's resource name is logged.
 */
package gldevice;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GL device (stubs/, test class path only): a texture upload records which
 * drawable went to the bound texture, by its resource name.
 */
@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        int resourceId = Shadows.shadowOf(bitmap).getCreatedFromResId();
        RecordingGL.CALLS.add(new RecordingGL.Call("texImage2D", target, level,
                RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resourceId), border));
    }
}
