/*
 * A state subclass that passes 0 to StateBase.
 */
package unnamed;

public final class EmptyState extends StateBase {
    public EmptyState(Object obj) {
        super(0);
    }
}
