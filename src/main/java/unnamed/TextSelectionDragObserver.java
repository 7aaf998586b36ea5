/*
 * Turns pointer drag events into a collapsed cursor selection on a shared SelectionState.
 * onDragStart anchors the drag at a handle's layout position, zeroes the accumulated delta, shows
 * a cursor pointer and hides the handles. onDrag adds each movement to the delta, maps anchor plus
 * delta to a text offset and pushes a selection only when it changes. onDrag relies on the anchor
 * and zeroed delta set by onDragStart.
 */
package unnamed;

public final class TextSelectionDragObserver implements DragCallbacks {
    public final SelectionState controller;

    public TextSelectionDragObserver(SelectionState selectionState) {
        this.controller = selectionState;
    }

    @Override
    public final void onDown() {
    }

    @Override
    public final void onDragStart(long j, DragDetector dragDetector) {
        SelectionState selectionState = this.controller;
        // If no layout is available, the whole start is skipped and anchorOffset keeps its
        // previous value.
        long jUnwrap = OffsetUtils.unwrap(selectionState.getHandleOffset(true));
        TextLayoutHolder textLayoutHolder = selectionState.layoutHolder;
        TextLayout layout = textLayoutHolder != null ? textLayoutHolder.getLayout() : null;
        if (selectionState.layoutHolder != null && layout != null) {
            selectionState.anchorOffset = layout.getOffsetForPosition(jUnwrap);
            selectionState.setDragPosition(new Offset(selectionState.anchorOffset));
            selectionState.dragDelta = 0L;
            selectionState.setPointerIcon(PointerIconType.Cursor);
            selectionState.setShowHandles(false);
        }
    }

    @Override
    public final void onDrag(long j) {
        SelectionState selectionState = this.controller;
        // The delta grows before the layout check, so movement received while no layout exists
        // still counts once one appears.
        selectionState.dragDelta = Offset.plus(selectionState.dragDelta, j);
        TextLayoutHolder textLayoutHolder = selectionState.layoutHolder;
        TextLayout layout = textLayoutHolder != null ? textLayoutHolder.getLayout() : null;
        if (selectionState.layoutHolder != null && layout != null) {
            selectionState.setDragPosition(new Offset(Offset.plus(selectionState.anchorOffset, selectionState.dragDelta)));
            Offset dragPosition = selectionState.getDragPosition();
            // The clamped layout offset is mapped back to an index in the untransformed text and
            // packed as a collapsed range, so original offset 7 gives the range 7 to 7.
            int originalOffset = selectionState.offsetMapper.transformedToOriginal(layout.getOffsetForPositionClamped(dragPosition.packedValue, true));
            long jPackRange = SnapshotStates.packRange(originalOffset, originalOffset);
            // Skipping equal ranges avoids repeated haptics and editor updates while the pointer
            // stays within one character.
            if (!TextRange.rangeEquals(jPackRange, selectionState.getSelectionState().range)) {
                TextLayoutHolder textLayoutHolder2 = selectionState.layoutHolder;
                if (textLayoutHolder2 == null || (Boolean) textLayoutHolder2.hasFocus.getValue()) {
                    ClickListener clickListener = selectionState.clickListener;
                    if (clickListener != null) {
                        ((HapticClickListener) clickListener).onHaptic(9);
                    }
                }
                selectionState.editor.updateSelection(SelectionState.combine(selectionState.getSelectionState().handles, jPackRange));
                selectionState.selectionRange = new TextRange(jPackRange);
            }
        }
    }

    @Override
    public final void onDragEnd() {
        SelectionState selectionState = this.controller;
        selectionState.setPointerIcon(null);
        // The handles are not shown again here; end and cancel both clear only the pointer icon
        // and the drag position.
        selectionState.setDragPosition(null);
    }

    @Override
    public final void onDragCancel() {
        SelectionState selectionState = this.controller;
        selectionState.setPointerIcon(null);
        selectionState.setDragPosition(null);
    }

    @Override
    public final void onCancel() {
    }
}
