// Stand-in for Android's EGLContext on the test class path: the real one binds native EGL in its
// static initialiser. getEGL() returns a proxy over EGL10/EGL11 that reports one config; every
// other call answers false, zero or a placeholder object, so eglInitialize fails and the
// GLSurfaceView thread stops (the host drives the renderer itself).
package javax.microedition.khronos.egl;

import com.google.android.gles_jni.GLImpl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class, EGL11.class}, (proxy, method, args) -> {
                Class<?> type = method.getReturnType();
                if (method.getName().equals("eglChooseConfig")) {
                    EGLConfig[] configs = (EGLConfig[]) args[2];
                    int[] numConfig = (int[]) args[4];
                    if (configs != null && configs.length > 0) {
                        configs[0] = new EGLConfig() { };
                    }
                    if (numConfig != null) {
                        numConfig[0] = 1;
                    }
                    return true;
                } else if (type == boolean.class) {
                    return false;
                } else if (type == int.class) {
                    return 0;
                } else if (type == EGLDisplay.class) {
                    return new EGLDisplay() { };
                } else if (type == EGLSurface.class) {
                    return new EGLSurface() { };
                } else if (type == EGLContext.class) {
                    return new EGLContext() {
                        @Override
                        public GL getGL() {
                            return new GLImpl();
                        }
                    };
                } else if (type == String.class) {
                    return "";
                }
                return null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
