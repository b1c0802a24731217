// Stand-in for the support library's MultiDex: this runtime has no secondary dex files to load.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
