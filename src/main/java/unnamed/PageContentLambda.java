/*
 * Composes a paged, scrollable text layout. It sizes the content from the page state's offset,
 * optionally adds line limits, and picks a horizontal or vertical scroll modifier from the scroll
 * state's orientation. It chains the supplied modifiers in a fixed order and hands the result,
 * with a PageBody lambda, to SnapshotStates.provide. Between compositions it keeps
 * scrollState.previousRange in step with flowState.selection to find which selection end moved.
 * When the composer says not to execute, the whole group is skipped.
 */
package unnamed;

public final class PageContentLambda
implements ComposableContent2 {
    public final TextStyle style;
    public final PageState state;
    public final int minLines;
    public final int maxLines;
    public final boolean clipToBounds;
    public final ScrollState scrollState;
    public final FlowState flowState;
    public final ScopeState scope;
    public final Modifier innerModifier;
    public final Modifier outerModifier;
    public final Modifier keyModifier;
    public final Modifier clickModifier;
    public final ScopeTag scopeTag;
    public final PageLayoutSpec pageLayout;
    public final boolean reverseLayout;
    public final ContentPadding contentPadding;
    public final AuditScope auditScope;
    public final ClickHandler onClick;
    public final ScrollBehavior scrollBehavior;
    public final SwipeConfig swipeConfig;

    @Override
    public final Object invoke(Object composer, Object n) {
        FlowState flowState = this.flowState;
        long selection = flowState.selection;
        Composer composer1 = (Composer) composer;
        int intValue = (Integer) n;
        // The low bit of n, and whether its two low bits equal 2, decide whether this body runs or
        // the group is skipped.
        if (composer1.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            PageState state = this.state;
            float offset = ((SizeValue) state.offsetState.getValue()).value;
            // A zero offset gives NaN as the second size; otherwise both sizes are the offset.
            float maxOffset = SizeValue.sameAs(offset, 0.0F) ? Float.NaN : offset;
            Modifier modifier = SizeModifiers.createSized(EmptyModifier.INSTANCE, offset, maxOffset);
            int minLines = this.minLines;
            int maxLines = this.maxLines;
            ComposeRuntime.checkRange(minLines, maxLines);
            TextStyle style = this.style;
            // Line limits are added only when they differ from the default of 1 to
            // Integer.MAX_VALUE and clipToBounds is set; checkRange sees the pair first.
            if ((minLines != 1 || maxLines != Integer.MAX_VALUE) && this.clipToBounds) {
                modifier = modifier.then(new LineLimitsModifier(style, minLines, maxLines));
            }
            boolean stateChanged = composer1.changed(state);
            Object remembered = composer1.rememberedValue();
            // The callback is rebuilt only when state changed or nothing was remembered yet, so
            // later compositions reuse the same instance.
            if (stateChanged || remembered == ComposerMarkers.EMPTY) {
                remembered = new StateCallback(7, state);
                composer1.updateRememberedValue(remembered);
            }
            ComposableContent1 onStateChange = (ComposableContent1) remembered;
            ScrollState scrollState = this.scrollState;
            Orientation orientation = (Orientation) scrollState.orientation.getValue();
            int unspecified = PackedSize.UNSPECIFIED;
            // Track which end of the selection moved since the previous composition
            int cursor = (int) (selection >> 32);
            long previous = scrollState.previousRange;
            if (cursor == (int) (previous >> 32)) {
                cursor = (int) (selection & 0xffffffffL);
                if (cursor == (int) (0xffffffffL & previous)) {
                    cursor = PackedSize.normalize(selection);
                }
            }
            // Must follow the comparison above, which reads the value from the previous
            // composition.
            scrollState.previousRange = selection;
            TransformedText transformedText = TransformUtils.transform(this.scope, flowState.text);
            // Ordinal 0 is horizontal and 1 is vertical; any other value reaches
            // Errors.unreachable and returns null.
            int ordinal = orientation.ordinal();
            Modifier scrollModifier;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    Errors.unreachable();
                    return null;
                }
                scrollModifier = new VerticalScrollModifier(scrollState, cursor, transformedText, onStateChange);
            } else {
                scrollModifier = new HorizontalScrollModifier(scrollState, cursor, transformedText, onStateChange);
            }
            // Order matters: sizing and line limits come first, then scrolling, the two supplied
            // modifiers and the text style, with the key and click modifiers last.
            Modifier element = ModifierChains.chain(ModifierUtils.asModifier(modifier)).then(scrollModifier).then(this.innerModifier).then(this.outerModifier).then(new TextStyleModifier(style)).then(this.keyModifier).then(this.clickModifier);
            ScopeTag scopeTag = this.scopeTag;
            SnapshotStates.provide(SignupUiKt.tagged(element, scopeTag), ComposeRuntime.composableLambda(1412697320, new PageBody(this.pageLayout, state, this.reverseLayout, this.contentPadding, this.auditScope, this.onClick, flowState, this.scrollBehavior, this.swipeConfig, scopeTag, maxLines), composer1), composer1, 48);
        } else {
            composer1.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public PageContentLambda(TextStyle textStyle, PageState pageState, int n, int n2, boolean bl, ScrollState scrollState, FlowState flowState, ScopeState scopeState, Modifier modifier, Modifier modifier2, Modifier modifier3, Modifier modifier4, ScopeTag scopeTag, PageLayoutSpec pageLayoutSpec, boolean bl2, ContentPadding contentPadding, AuditScope auditScope, ClickHandler clickHandler, ScrollBehavior scrollBehavior, SwipeConfig swipeConfig) {
        this.style = textStyle;
        this.state = pageState;
        this.minLines = n;
        this.maxLines = n2;
        this.clipToBounds = bl;
        this.scrollState = scrollState;
        this.flowState = flowState;
        this.scope = scopeState;
        this.innerModifier = modifier;
        this.outerModifier = modifier2;
        this.keyModifier = modifier3;
        this.clickModifier = modifier4;
        this.scopeTag = scopeTag;
        this.pageLayout = pageLayoutSpec;
        this.reverseLayout = bl2;
        this.contentPadding = contentPadding;
        this.auditScope = auditScope;
        this.onClick = clickHandler;
        this.scrollBehavior = scrollBehavior;
        this.swipeConfig = swipeConfig;
    }
}
