// Stand-in for Android's GLImpl on the test class path: the real one binds native GL in its static
// initialiser. This one is an empty GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
}
