/*
 * Sizes a child's width to its min or max intrinsic width, chosen by intrinsicType, leaving height
 * open. measure pins the width to that value and, when fillWidth is set, reconciles it with the
 * incoming constraints through enforce. Both intrinsic width queries report the same chosen
 * measurement, while height queries pass straight through to the child.
 */
package unnamed;

public final class IntrinsicSizeModifier extends ModifierNodeBase implements LayoutModifier {
    public IntrinsicSize intrinsicType;
    public boolean fillWidth;

    @Override
    public final MeasureResult measure(MeasureScope withConstraints, DensityScope measurable, long constraints) {
        // Intrinsic width is taken at the incoming max height; any type other than Min uses the
        // max intrinsic.
        int intrinsicWidth = (this.intrinsicType == IntrinsicSize.Min)
                ? measurable.minWidth(ConstraintsUtil.maxHeight(constraints))
                : measurable.maxWidth(ConstraintsUtil.maxHeight(constraints));
        // Negative intrinsics are clamped to 0 so the constraints below stay valid.
        if (intrinsicWidth < 0) {
            intrinsicWidth = 0;
        }
        if (intrinsicWidth < 0) {
            Preconditions.require("width must be >= 0");
        }

        // Width is pinned to the intrinsic value, so 120 gives a 120-to-120 range, with height
        // from 0 to Integer.MAX_VALUE.
        long constraints2 = ConstraintsFactory.constraints(
                intrinsicWidth, intrinsicWidth, 0, Integer.MAX_VALUE
        );
        IntSize size = measurable.measureChild((fillWidth !=
                true) ? constraints2 : ConstraintsFactory.enforce(constraints, constraints2));
        // Reports the child's measured size as its own.
        return withConstraints.layout(
                size.width, size.height, Alignments.DEFAULT,
                new PlacementLambda(size, 5));
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope IntrinsicMeasureBlocks, DensityScope measurable, int h) {
        return (this.intrinsicType == IntrinsicSize.Min)
                ? measurable.minWidth(h)
                : measurable.maxWidth(h);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope IntrinsicMeasureBlocks, DensityScope measurable, int h) {
        return (this.intrinsicType == IntrinsicSize.Min)
                ? measurable.minWidth(h)
                : measurable.maxWidth(h);
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope IntrinsicMeasureBlocks, DensityScope measurable, int h) {
        return measurable.maxHeight(h);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope IntrinsicMeasureBlocks, DensityScope measurable, int h) {
        return measurable.minHeight(h);
    }
}
