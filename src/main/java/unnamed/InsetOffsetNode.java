/*
 * Layout modifier node that reserves space for insets not yet consumed. It measures the child in
 * constraints shrunk by those insets, sizes itself to the child plus the insets within the
 * original constraints, and places the child offset by the left and top amounts. Combining insets
 * wraps the incoming provider with this node's delegate.
 */
package unnamed;

public class InsetOffsetNode extends BaseModifierNode implements LayoutModifier {
    public InsetsProvider delegate;

    @Override
    public final InsetsProvider combineInsets(InsetsProvider on) {
        InsetsProvider own = this.delegate;

        return new CombinedInsets(on, own);
    }

    @Override
    public final void onAttach() {
        // Invalidating on attach makes the next layout pass run measure with the insets available
        // at that time.
        super.onAttach();
        NodeInvalidation.invalidateMeasurement(this);
    }

    @Override
    public final LayoutResult measure(MeasuringScope scope, Measurable measurable, long constraints) {
        // Each side is the total inset minus what is already consumed; a total left of 24 with 8
        // consumed gives 16.
        int left = totalInsets.getLeft(scope, scope.getLayoutDirection()) - consumedInsets.getLeft(scope, scope.getLayoutDirection());
        int top = totalInsets.getTop(scope) - consumedInsets.getTop(scope);
        int right = totalInsets.getRight(scope, scope.getLayoutDirection()) - consumedInsets.getRight(scope, scope.getLayoutDirection());
        int bottom = totalInsets.getBottom(scope) - consumedInsets.getBottom(scope);
        int horizontal = right + left;
        int vertical = bottom + top;
        // measure the child in the space left after the insets, then place it shifted by the left/top insets
        MeasuredChild child = measurable.measure(ConstraintMath.offset(-horizontal, -vertical, constraints));
        // Clamping keeps the result within the incoming constraints. For example, with max width
        // 400 and horizontal 32, the child gets at most 368 and this node reports 400.
        int width = ConstraintMath.constrainWidth(child.width + horizontal, constraints);
        int height = ConstraintMath.constrainHeight(child.height + vertical, constraints);
        // The child is placed at the left and top insets, so the right and bottom insets become
        // empty space after it.
        OffsetPlacement placement = new OffsetPlacement(child, left, top, 0);
        return scope.layout(width, height, EmptyMaps.INSTANCE, placement);
    }

    public InsetOffsetNode(InsetsProvider delegate) {

        super();
        this.delegate = delegate;
    }
}
