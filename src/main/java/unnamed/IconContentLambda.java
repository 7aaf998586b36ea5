/*
 * Composable content that draws a toggle icon wired to a remembered callback over the control
 * state. When the packed value in the color field holds a size, it wraps the toggle in a row whose
 * minimum width and height come from that value and whose arrangement depends on enabled.
 * Otherwise the toggle gets the modifier directly. Each branch opens its own keyed replace group,
 * so their remembered callbacks are stored apart and switching branches starts fresh.
 */
package unnamed;

public final class IconContentLambda implements ComposableContent2 {
    public final long color;
    public final boolean enabled;
    public final UiModifier modifier;
    public final ControlState state;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // When the composer reports no work for the low bits of changed, the previous output is
        // kept.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            long color = this.color;
            boolean enabled = this.enabled;
            UiModifier modifier = this.modifier;
            ControlState state = this.state;
            EmptyMarker empty = ComposerSentinels.EMPTY;
            // both packed halves NaN means no size was given
            if (color != 9205357640488583168L) {
                composer.startReplaceGroup(3458246);
                // Enabled chooses between two arrangements, which moves the toggle within the
                // sized row.
                HorizontalArrangement alignment = enabled ? CommonUi.ARRANGEMENT_ON : CommonUi.ARRANGEMENT_OFF;
                // Width and height are unpacked from the same long used as the no-size sentinel
                // above.
                UiModifier sized = SizeModifiers.sizeIn(modifier, PackedSize.width(color), PackedSize.height(color), 0.0F, 0.0F, 12);
                RowMeasurePolicy measurePolicy = RowPolicies.measurePolicy(alignment, LayoutConstants.ROW_TOP, composer, 0);
                int keyHash = Long.hashCode(composer.compositeKeyHash);
                LocalsMap locals = composer.currentLocals();
                UiModifier materialized = ModifierMaterializer.materialize(composer, sized);
                NodeFactories.LAYOUT.getClass();
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode();
                } else {
                    composer.useNode();
                }
                ComposeSupport.set(LayoutConstants.SET_MEASURE_POLICY, composer, measurePolicy);
                ComposeSupport.set(LayoutConstants.SET_LOCALS, composer, locals);
                Integer keyHashBoxed = keyHash;
                ComposeSupport.set(LayoutConstants.SET_KEY_HASH, composer, keyHashBoxed);
                ComposeSupport.applyKeyHash(composer);
                ComposeSupport.set(LayoutConstants.SET_MODIFIER, composer, materialized);
                boolean stateChanged = composer.changedInstance(state);
                Object cached = composer.rememberedValue();
                // The callback is rebuilt only when the state instance changes or the slot is
                // empty; variant 0 belongs to the sized branch.
                if (stateChanged || cached == empty) {
                    cached = new StateCallback(state, 0);
                    composer.updateRememberedValue(cached);
                }
                Action onClick = (Action) cached;
                // Inside the row the toggle gets an empty modifier because the caller's modifier
                // was already applied to the row.
                CommonUi.toggleIcon(EmptyModifier.INSTANCE, onClick, enabled, composer, 6);
                // end(true) closes the row node and end(false) closes the replace group, in that
                // order.
                composer.end(true);
                composer.end(false);
            } else {
                composer.startReplaceGroup(4389176);
                boolean stateChanged = composer.changedInstance(state);
                Object cached = composer.rememberedValue();
                if (stateChanged || cached == empty) {
                    // Variant 1 of the callback is kept only in this branch's group.
                    cached = new StateCallback(state, 1);
                    composer.updateRememberedValue(cached);
                }
                CommonUi.toggleIcon(modifier, (Action) cached, enabled, composer, 0);
                composer.end(false);
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    public IconContentLambda(long color, boolean enabled, UiModifier modifier, ControlState state) {
        this.color = color;
        this.enabled = enabled;
        this.modifier = modifier;
        this.state = state;
    }
}
