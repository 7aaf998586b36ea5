/*
 * Singleton that maps a focus direction and an in-system flag to the platform's sound effect
 * constant through SoundEffectConstants.
 */
package unnamed;

import android.view.SoundEffectConstants;

public final class FocusDirections {
    public static final FocusDirections INSTANCE = new FocusDirections();

    public final int toFocusSoundEffect(int direction, boolean inSystem) {
        return SoundEffectConstants.getConstantForFocusDirection(direction, inSystem);
    }
}
