/*
 * Adds nothing to BaseNode; it only passes the composition up.
 */
package unnamed;

public final class WrapperNode extends BaseNode {

    public WrapperNode(ComposableContent2 compositionImpl) {
        super(compositionImpl);
    }
}
