/*
 * Computes a placement offset as the sum of the constraint coordinates, a velocity-derived shift
 * and the scroller's offset, remembering the last usable velocity between calls.
 */
package unnamed;

public final class DragOffsetProvider implements OffsetComputer {
    public final Scroller scroller;
    public final VelocityProvider velocityProvider;
    public long lastVelocity;

    public DragOffsetProvider(Scroller scroller, VelocityProvider velocityProvider) {
        this.scroller = scroller;
        this.velocityProvider = velocityProvider;
        this.lastVelocity = 0L;
    }

    @Override
    public final long computeOffset(Constraints constraints, long touchPoint, LayoutDirection layoutDirection, long containerSize) {
        long velocity = velocityProvider.velocity();
        // both packed halves unspecified (sign bits ignored): reuse the last known value
        if ((0x7fffffff7fffffffL & velocity) == 9205357640488583168L) {
            velocity = lastVelocity;
        }
        lastVelocity = velocity;

        long scrolledOffset = scroller.scrollOffset(containerSize, 0L, layoutDirection);
        int x = constraints.x;
        // Packs x into the high 32 bits and y into the low; masking y stops a negative value
        // filling the high half, so x=3, y=-1 gives 0x00000003FFFFFFFF.
        long offset = PackedPoint.add(constraints.y & 0xffffffffL | (long) x << 32, VelocityMath.toOffset(velocity));
        return PackedPoint.add(offset, scrolledOffset);
    }
}
