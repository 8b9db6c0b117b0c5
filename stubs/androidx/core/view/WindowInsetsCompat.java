// Stand-in for androidx.core's WindowInsetsCompat: its inset types are the platform WindowInsets.Type values.
package androidx.core.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public static final class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }
    }
}
