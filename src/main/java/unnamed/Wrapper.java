/*
 * Holds one DaSource reference set at construction.
 */
package unnamed;

public final class Wrapper {
    public final DaSource source;

    public Wrapper(DaSource source) {
        this.source = source;
    }
}
