/*
 * Two helpers that always throw, one an IllegalArgumentException and the other an
 * IllegalStateException, each carrying the given message.
 */
package unnamed;

public abstract class PreconditionsKt {
    public static final void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final void failState(String message) {
        throw new IllegalStateException(message);
    }
}
