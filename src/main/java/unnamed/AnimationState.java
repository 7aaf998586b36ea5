/*
 * Holds one running animation: its converter, target, duration and per-frame callback, plus a
 * snapshot-backed current value and running flag that start at the initial value and true.
 */
package unnamed;

public final class AnimationState {
    public final TypeConverter typeConverter;
    public final Object targetValue;
    public final long durationNanos;
    public final Action onFrame;
    public final SnapshotState valueState;
    public AnimationVector spec;
    public long playTime;
    public long startFrame;
    public final SnapshotState isRunning;

    public AnimationState(Object initialValue, TypeConverter typeConverter, AnimationVector spec, long initialPlayTime, Object targetValue, long durationNanos, Action onFrame) {
        this.typeConverter = typeConverter;
        this.targetValue = targetValue;
        this.durationNanos = durationNanos;
        this.onFrame = onFrame;
        this.valueState = SnapshotStates.mutableStateOf(initialValue);
        this.spec = SignupUiKt.copyVector(spec);
        this.playTime = initialPlayTime;
        // Starts at Long.MIN_VALUE until a start frame is stored here.
        this.startFrame = Long.MIN_VALUE;
        this.isRunning = SnapshotStates.mutableStateOf(Boolean.TRUE);
    }

}
