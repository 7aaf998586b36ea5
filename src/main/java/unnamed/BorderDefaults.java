/*
 * Builds border stroke specs. When the width and color are left at their defaults, it hands back
 * one of two cached shared instances, the enabled one or the disabled one.
 */
package unnamed;

public abstract class BorderDefaults {
    public static final ValueHolder defaultShape;
    public static final RippleSpec defaultBorderStroke;
    public static final RippleSpec defaultDisabledBorderStroke;

    static {
        ValueFactory factory = new ValueFactory(10);
        defaultShape = new ValueHolder(factory, 0);
        long j;
        defaultBorderStroke = new RippleSpec(true, Float.NaN, j = ColorUtils.unspecified);
        defaultDisabledBorderStroke = new RippleSpec(false, Float.NaN, j);
    }

    /**
     * Bit 1 of i forces z to true and bit 2 forces f to NaN, so i = 3 yields the defaults whatever
     * z and f were passed.
     */
    public static RippleSpec border(boolean z, float f, int i) {
        if ((i & 1) != 0) {
            z = true;
        }
        if ((i & 2) != 0) {
            f = Float.NaN;
        }
        long color = ColorUtils.unspecified;
        // Any explicit width, or a failed color comparison, allocates a fresh spec instead of
        // reusing a cached one.
        if (!FloatUtils.same(f, Float.NaN) || !ColorComparator.equal(color, color)) {
            return new RippleSpec(z, f, color);
        }
        if (z) {
            return defaultBorderStroke;
        }
        return defaultDisabledBorderStroke;
    }
}
