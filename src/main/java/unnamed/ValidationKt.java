/*
 * Helpers that each throw an exception carrying the given message and never return normally; the
 * Void-returning ones differ only in declared return type.
 */
package unnamed;

public abstract class ValidationKt {
    public static final void requireValid(String reason) {
        throw new IllegalArgumentException(reason);
    }

    public static final void checkState(String reason) {
        throw new IllegalStateException(reason);
    }

    public static final void indexError(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static final Void invalidArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static final Void stateError(String message) {
        throw new IllegalStateException(message);
    }
}
