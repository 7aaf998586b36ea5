/*
 * Lays out a child that may be wider than the available space: when its intrinsic width does not
 * fit, it is measured against unbounded width, while the reported size is capped at the incoming
 * max width and MeasureLambda places the child. equals and hashCode cover the scroller position,
 * cursor offset, transformed text and layout-result provider.
 */
package unnamed;

public final class HorizontalScrollLayoutModifier implements MeasureModifier {
    public final Action textLayoutResultProvider;
    public final ScrollerPosition scrollerPosition;
    public final int cursorOffset;
    public final TransformedText transformedText;

    public HorizontalScrollLayoutModifier(ScrollerPosition scrollerPosition, int cursorOffset, TransformedText transformedText, Action action) {
        this.scrollerPosition = scrollerPosition;
        this.cursorOffset = cursorOffset;
        this.transformedText = transformedText;
        this.textLayoutResultProvider = action;
    }

    @Override
    public final MeasureResult measure(MeasureScope LayoutBaselineScope, DensityScope measurable, long j) {
        long j2;
        // If the child's max intrinsic width fits within the max width, the incoming constraints
        // are kept; otherwise a copy with Integer.MAX_VALUE passed in lets the child measure at
        // its full width.
        if (measurable.maxWidth(ConstraintsUtil.maxHeight(j)) < ConstraintsUtil.maxWidth(j)) {
            j2 = j;
        } else {
            j2 = j;
            j = ConstraintsUtil.copy(j2, 0, Integer.MAX_VALUE, 0, 0, 13);
        }
        // j2 keeps the original constraints for the width cap below.
        IntSize obj2 = measurable.measureChild(j);
        // A child 500 wide with max width 300 gives a layout of 300 while the child itself stays
        // 500 wide.
        int min = Math.min(obj2.width, ConstraintsUtil.maxWidth(j2));
        return LayoutBaselineScope.layout(
                min,
                obj2.height,
                Alignments.DEFAULT,
                new MeasureLambda(this, LayoutBaselineScope, obj2, min)
        );
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HorizontalScrollLayoutModifier)) {
            return false;
        }

        HorizontalScrollLayoutModifier hSLM = (HorizontalScrollLayoutModifier) obj;
        // scrollerPosition is compared by identity, the text by equals and the provider with a
        // null-aware check.
        return this.scrollerPosition == hSLM.scrollerPosition
                && this.cursorOffset == hSLM.cursorOffset
                && this.transformedText.equals(hSLM.transformedText)
                && SignupUiKt.equalsNullable(this.textLayoutResultProvider, hSLM.textLayoutResultProvider);
    }

    @Override
    public final int hashCode() {
        return this.textLayoutResultProvider.hashCode() +
                ((this.transformedText.hashCode() +
                        HashUtils.combine(this.cursorOffset, this.scrollerPosition.hashCode() * 31, 31)
                ) * 31);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollLayoutModifier(scrollerPosition=" + this.scrollerPosition + ", cursorOffset=" + this.cursorOffset + ", transformedText=" + this.transformedText + ", textLayoutResultProvider=" + this.textLayoutResultProvider + ")";
    }
}
