/*
 * Two helpers: one wraps a new android.graphics.Path in a PathHandle, the other throws
 * IllegalStateException with the given message.
 */
package unnamed;

import android.graphics.Path;

public abstract class PathUtilsKt {
    public static final PathHandle createPath() {
        return new PathHandle(new Path());
    }

    public static final void fail(String message) {
        throw new IllegalStateException(message);
    }
}
