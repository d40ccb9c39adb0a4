/*
 * A GL10 proxy that draws nothing and logs every call into one static list shared by all proxies.
 * Methods returning int give 0 and all others give null, and glGenTextures numbers textures from
 * one counter across proxies, unlike a real GL context.
 */
package gldevice;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL device (stubs/, test class path only): a GL10 that draws nothing. It hands
 * out texture names from glGenTextures and records every call in order, with ShadowGLUtils'
 * texture uploads, for the example and the tests to read.
 */
public final class RecordingGL implements InvocationHandler {

    public static final List<Call> CALLS = new ArrayList<>();
    private static int nextTexture = 1;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new RecordingGL());
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("glGenTextures")) {
            int[] names = (int[]) args[1];
            for (int i = 0; i < (int) args[0]; i++) {
                names[(int) args[2] + i] = nextTexture++;
            }
        }
        CALLS.add(new Call(method.getName(), args == null ? new Object[0] : args.clone()));
        return method.getReturnType() == int.class ? 0 : null;
    }

    /** One recorded call; a FloatBuffer argument is read whole, an array is copied. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        public Call(String name, Object... args) {
            this.name = name;
            this.args = args;
            for (int i = 0; i < args.length; i++) {
                if (args[i] instanceof FloatBuffer) {
                    FloatBuffer buffer = (FloatBuffer) args[i];
                    float[] values = new float[buffer.limit()];
                    buffer.get(0, values);
                    args[i] = values;
                } else if (args[i] instanceof int[]) {
                    args[i] = ((int[]) args[i]).clone();
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                text.append(i == 0 ? "" : ", ").append(arg instanceof float[] ? Arrays.toString((float[]) arg)
                        : arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
            }
            return text.append(')').toString();
        }
    }
}
