/*
 * Drives a float value toward a target with a spring, keeping its animation objects in composer
 * slots so they survive repeated calls. animateFloat swaps the shared default spring for a
 * remembered one with a 0.01 visibility threshold, then delegates to animateValue. animateValue
 * remembers a state, a holder for the current value and an event channel. It rebuilds a side
 * effect carrying the target whenever the target or channel changes, and a keyed effect runs an
 * AnimationRunner over the channel. The returned value comes from the remembered state, or from
 * the holder while that state is null.
 */
package unnamed;

public abstract class AnimateFloatKt {
    /**
     * Sentinel spec compared by identity in animateFloat; a caller passing this exact instance
     * gets the threshold-tuned spring instead.
     */
    public static final SpringSpec DefaultSpring = SpringKt.spring(0.0F, 0.0F, null, 7);

    static {
        Object map = AnimationDefaults.defaultSpec;
        Float.floatToRawIntBits(1.0F);
        Float.floatToRawIntBits(1.0F);
        Float.floatToRawIntBits(1.0F);
        Float.floatToRawIntBits(1.0F);
    }

    public static final AnimatedValue animateValue(
            Object targetValue, TypeConverter typeConverter,
            ResultProvider animationSpec, Float visibilityThreshold,
            String label, SlotComposer composer, int i, int i2) {
        // Bit 8 of the flags mask means the threshold argument was left at its default, so it is
        // reset to null.
        if ((i2 & 8) != 0) {
            visibilityThreshold = null;
        }
        // Remembered objects are fetched by successive nextSlot calls, so these blocks must run in
        // the same order on every call; a slot equal to Empty has never been written and gets a
        // fresh object stored with updateValue.
        Object rememberedValue = composer.nextSlot();
        SlotMarker composer2 = ComposerDefaults.Empty;
        if (rememberedValue == composer2) {
            rememberedValue = SnapshotStates.mutableStateOf(null);
            composer.updateValue(rememberedValue);
        }
        AnimatedValue mutableState = (IntState) rememberedValue;
        rememberedValue = composer.nextSlot();
        if (rememberedValue == composer2) {
            rememberedValue = new AnimationHolder(targetValue, typeConverter, visibilityThreshold);
            composer.updateValue(rememberedValue);
        }
        AnimationHolder animatable = (AnimationHolder) rememberedValue;
        IntState rememberUpdatedState = SnapshotStates.rememberUpdatedState(null, composer);
        // When a threshold is supplied and the spring's own differs, the spring is rebuilt with
        // the same damping and stiffness but the new threshold; other spec types pass through
        // unchanged.
        if (visibilityThreshold != null && (animationSpec instanceof SpringSpec) && !SignupUiKt.equalsNullable(((SpringSpec) animationSpec).visibilityThreshold, visibilityThreshold)) {
            SpringSpec spring = (SpringSpec) animationSpec;
            animationSpec = new SpringSpec(spring.dampingRatio, spring.stiffness, visibilityThreshold);
        }
        IntState updateState = SnapshotStates.rememberUpdatedState(animationSpec, composer);
        rememberedValue = composer.nextSlot();
        if (rememberedValue == composer2) {
            rememberedValue = ChannelFactory.create(-1, 6, null);
            composer.updateValue(rememberedValue);
        }
        EventChannel channel = (EventChannel) rememberedValue;
        // Using | rather than || makes every changed check run on every pass, so the sequence of
        // checks stays the same whether or not an earlier one reported a change.
        boolean targetChanged = composer.changed(channel) | composer.changed(targetValue);
        rememberedValue = composer.nextSlot();
        if (targetChanged || rememberedValue == composer2) {
            rememberedValue = new SwitchAction(6, channel, targetValue);
            composer.updateValue(rememberedValue);
        }
        SpringKt.sideEffect((Action) rememberedValue, composer);
        // The runner is rebuilt when the channel, the holder or either updated-state object
        // differs, and keyedEffect is keyed on the channel.
        boolean changed = composer.changed(channel) | composer.changed(animatable) | composer.changedInstance(updateState) | composer.changedInstance(rememberUpdatedState);
        Object rememberedValue2 = composer.nextSlot();
        if (changed || rememberedValue2 == composer2) {
            AnimationRunner runner = new AnimationRunner(channel, animatable, updateState, rememberUpdatedState, null);
            composer.updateValue(runner);
            rememberedValue2 = runner;
        }
        SpringKt.keyedEffect((ComposableContent2) rememberedValue2, composer, channel);
        // Until the remembered state holds a value, the holder's current value is returned.
        Object obj = mutableState.getValue();
        if (obj == null) {
            obj = animatable.value;
        }
        return (AnimatedValue) obj;
    }

    public static final AnimatedValue animateFloat(
            float f, SpringSpec animationSpec,
            SlotComposer composer) {
        Object rememberedValue;
        boolean bl;
        // Identity check, not equals: only the DefaultSpring instance triggers the swap, and the
        // spring is rebuilt only when the 0.01 threshold reports a change.
        if (animationSpec == DefaultSpring) {
            // Each branch opens its own group key, so the slot used in this branch never lines up
            // with the other branch's empty group.
            composer.startGroup(1144115775);
            bl = composer.changedFloat(0.01F);
            rememberedValue = composer.nextSlot();
            if (bl || rememberedValue == ComposerDefaults.Empty) {
                rememberedValue = SpringKt.spring(0.0F, 0.0F, 0.01F, 3);
                composer.updateValue(rememberedValue);
            }
            composer.endGroup(false);
            animationSpec = (SpringSpec) rememberedValue;
        } else {
            composer.startGroup(1144225701);
            composer.endGroup(false);
        }
        return animateValue(Float.valueOf(f), CanvasDefaults.FloatConverter, animationSpec, null, "FloatAnimation", composer, 0, 0);
    }
}
