/*
 * Holds one value supplied for a composition key, along with flags and options that describe how
 * it is provided. canOverride starts true and is the only mutable field.
 */
package unnamed;

public final class ProvidedValue {
    public final CompositionKey local;
    public final boolean explicitNull;
    public final MutationPolicy policy;
    public final OneArgFunction compute;
    public final boolean dynamic;
    public final Object value;
    public boolean canOverride;

    public ProvidedValue(CompositionKey local, Object value, boolean explicitNull, MutationPolicy policy,
            OneArgFunction compute, boolean dynamic) {
        this.local = local;
        this.explicitNull = explicitNull;
        this.policy = policy;
        this.compute = compute;
        this.dynamic = dynamic;
        this.value = value;
        canOverride = true;
    }

    /**
     * Returns null when explicitNull is set, and otherwise the stored value. A null value without
     * that flag reports a composition error and then reaches unreachable().
     */
    public final Object getEffectiveValue() {
        if (explicitNull) {
            return null;
        }
        Object value = this.value;
        if (value != null) {
            return value;
        }
        Diagnostics.composeError("Unexpected form of a provided value");
        Preconditions.unreachable();
        return null;
    }
}
