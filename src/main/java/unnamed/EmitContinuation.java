/*
 * Continuation that saves the resumed value and re-enters FlowEmitter.emit.
 */
package unnamed;

public final class EmitContinuation
extends ContinuationImpl {
    public FlowEmitter emitter;
    public ResultHolder resultHolder;
    public ValueHolder valueHolder;
    public Collector collector;
    public ResultHolder nextResultHolder;
    public Object result;
    public int labelBits;

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sets the top bit of labelBits, then calls emit with only this continuation and null or
        // zero arguments.
        this.labelBits |= Integer.MIN_VALUE;
        return FlowEmitter.emit(null, null, null, null, null, 0L, this);
    }

    public EmitContinuation(Continuation completion) {
        super(completion);
    }
}
