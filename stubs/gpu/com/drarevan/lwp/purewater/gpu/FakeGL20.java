// Stand-in for the GPU on the test class path: a GL20 (and a GL10 for the renderer callbacks)
// that draws nothing. glGen*/glCreate* hand out increasing ids, shaders compile, programs link,
// framebuffers are complete, strings and info logs are empty, and the draw calls are counted.
// The host sets it with AndroidGraphics.setGL20(fake.gl) before the renderer callbacks.
package com.drarevan.lwp.purewater.gpu;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FakeGL20 {
    /** glDrawArrays and glDrawElements calls made so far. */
    public int drawCalls;

    private int nextId = 1;

    public final GL20 gl = (GL20) proxy(GL20.class);

    /** For onSurfaceCreated(GL10, EGLConfig): its glGetString answers "". */
    public final GL10 gl10 = (GL10) proxy(GL10.class);

    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, method, args) -> answer(p, method, args));
    }

    private Object answer(Object self, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (name.equals("glDrawArrays") || name.equals("glDrawElements")) {
            drawCalls++;
        } else if ((name.startsWith("glGen") && !name.equals("glGenerateMipmap")) || name.startsWith("glCreate")) {
            if (type == int.class) {
                return nextId++;
            }
            IntBuffer ids = (IntBuffer) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids.put(ids.position() + i, nextId++);
            }
        } else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            // Status and log lengths report 1; a program has no active attributes or uniforms.
            int pname = (Integer) args[1];
            boolean count = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
            ((IntBuffer) args[2]).put(0, count ? 0 : 1);
        } else if (name.equals("glGetIntegerv")) {
            int pname = (Integer) args[0];
            int value = pname == GL20.GL_MAX_TEXTURE_SIZE ? 2048
                    : pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS || pname == GL20.GL_MAX_VERTEX_ATTRIBS ? 16 : 0;
            ((IntBuffer) args[1]).put(0, value);
        } else if (name.equals("glCheckFramebufferStatus")) {
            return GL20.GL_FRAMEBUFFER_COMPLETE;
        } else if (name.equals("hashCode")) {
            return System.identityHashCode(this);
        } else if (name.equals("equals")) {
            return args[0] == self;
        }
        if (type == String.class) {
            return "";
        } else if (type == int.class) {
            return 0;
        } else if (type == boolean.class) {
            return false;
        } else if (type == float.class) {
            return 0f;
        } else if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
