/*
 * Pairs a gesture target with a platform GestureDetector whose listener is built with this
 * handler, so detector callbacks can reach the target and the active pointer and pressed fields.
 * The active pointer starts at 0.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureHandler {
    public int activePointer;
    public boolean pressed;
    public final GestureTarget listener;
    public final GestureDetector detector;

    public GestureHandler(Context context, GestureTarget listener) {

        super();
        this.listener = listener;
        this.activePointer = 0;
        this.detector = new GestureDetector(context, new GestureListener(this));
    }
}
