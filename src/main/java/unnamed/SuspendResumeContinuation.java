package unnamed;

/**
 * Continuation for CoroutineHost.execute. On resume it stores the result and re-enters execute
 * with itself.
 */
public final class SuspendResumeContinuation extends ContinuationImpl {
    public CoroutineHost cachedHost;
    public JobHandle jobHandle;
    public SuspendState suspendState;
    public PendingValue pendingValue;
    public Object result;
    public int label;
    public final CoroutineHost host;

    public SuspendResumeContinuation(CoroutineHost dispatcher, Continuation cont) {
        super(cont);
        this.host = dispatcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the continuation as resumed before re-entering the suspending call.
        this.label |= 0x80000000;
        // Reports the re-entered call's outcome (value or suspension) to the caller.
        return CoroutineHost.execute(this.host, null, this);
    }
}
