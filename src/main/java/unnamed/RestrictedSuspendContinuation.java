/*
 * Base for continuations bound to the empty coroutine context: the constructor rejects a
 * continuation that carries any other context, and getContext always returns the empty one.
 */
package unnamed;

public abstract class RestrictedSuspendContinuation extends BaseContinuation {
    public RestrictedSuspendContinuation(Continuation continuation) {
        super(continuation);
        // A null continuation is accepted; only a non-null one with a different context fails.
        if (continuation != null && continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
            DragDetector.fail("Coroutines with restricted suspension must have EmptyCoroutineContext");
            throw null;
        }
    }

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
