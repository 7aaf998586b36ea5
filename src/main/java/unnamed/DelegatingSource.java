/*
 * A StateSource whose primary and secondary values are read from the holder's current delegate on
 * every call, so a delegate swap takes effect at once. It also holds a replaceable config, a
 * snapshot state that starts as a PackedValue of 0, and a new ScatterCache.
 */
package unnamed;

public final class DelegatingSource implements StateSource {
    public final SourceHolder holder;
    public SourceConfig config;
    public final SnapshotState state;
    public final ScatterCache cache;

    @Override
    public final Object primary() {
        return this.holder.delegate().primary();
    }

    @Override
    public final Object secondary() {
        return this.holder.delegate().secondary();
    }

    public DelegatingSource(SourceHolder holder, SourceConfig config) {

        super();
        this.holder = holder;
        this.config = config;
        PackedValue initial = new PackedValue(0L);
        this.state = SnapshotStates.mutableStateOf(initial);
        long[] emptyMetadata = ScatterDefaults.EMPTY_METADATA;
        ScatterCache newCache = new ScatterCache();
        this.cache = newCache;
    }
}
