// Stand-in for the GPU's answers to android.opengl.GLES20 queries on the test class path: a
// Robolectric shadow (registered in robolectric.properties) that answers glGetIntegerv as FakeGL20
// does, so GL_MAX_TEXTURE_SIZE is the stand-in GPU's size.
package com.drarevan.lwp.purewater.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20 {
    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        IntBuffer value = IntBuffer.allocate(1);
        new FakeGL20().gl.glGetIntegerv(pname, value);
        params[offset] = value.get(0);
    }
}
