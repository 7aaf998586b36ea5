/*
 * Composable content that forwards its six captured slot arguments to a two-slot layout, skipping
 * the work when the composer allows. The top content and state, bottom content and state, layout
 * and footer state are passed through unchanged with a changed mask of 0.
 */
package unnamed;

public final class DualSlotContent implements ComposableContent2 {
    public final ComposableContent2 topContent;
    public final SlotLayout layout;
    public final ContentSlot bottomState;
    public final ComposableContent2 bottomContent;
    public final ContentSlot topState;
    public final ContentSlot footerState;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Bits 0 and 1 of changed form the skip check; when the composer reports no work, the
        // group is skipped and its earlier output is kept.
        if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        } else {
            ComposableContent2 topContent = this.topContent;
            ContentSlot topState = this.topState;
            ComposableContent2 bottomContent = this.bottomContent;
            ContentSlot bottomState = this.bottomState;
            SlotLayout layout = this.layout;
            ContentSlot footerState = this.footerState;
            Slots.twoSlotLayout(topContent, topState, bottomContent, bottomState, layout, footerState, composer, 0);
            return Unit.INSTANCE;
        }
    }

    public DualSlotContent(ComposableContent2 topContent, ContentSlot topState, ComposableContent2 bottomContent, ContentSlot bottomState, SlotLayout layout, ContentSlot footerState) {

        super();
        this.topContent = topContent;
        this.topState = topState;
        this.bottomContent = bottomContent;
        this.bottomState = bottomState;
        this.layout = layout;
        this.footerState = footerState;
    }
}
