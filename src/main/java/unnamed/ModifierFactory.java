/*
 * Wraps the incoming Modifier with a key event handler built from the composition's color value,
 * the content action and the inverted flag. The unused Integer argument is only checked for null
 * through getClass().
 */
package unnamed;

public final class ModifierFactory implements TriFunction {
    public final Action content;
    public final boolean inverted;

    public ModifierFactory(Action content, boolean inverted) {
        this.content = content;
        this.inverted = inverted;
    }

    @Override
    public final Object invoke(Object obj, Object obj1, Object obj2) {
        final Modifier modifier = (Modifier) obj;
        Composer composer = (Composer) obj1;
        ((Integer) obj2).getClass();
        composer.startReplaceableGroup(-196777734);
        long value = ((ColorValue) composer.consume(LocalColorValue.local)).value;
        boolean changed = composer.changed(value);
        Action content = this.content;
        changed = changed | composer.changed(content);
        boolean inverted = this.inverted;
        changed = changed | composer.changed(inverted);
        Object clickHandler = composer.rememberedValue();
        // The ModifierLambda is rebuilt only when one of those three inputs changed or nothing was
        // remembered yet; otherwise the stored instance is reused.
        if (changed || clickHandler == ComposerDefaults.empty) {
            clickHandler = new ModifierLambda(value,
                    content,
                    inverted);
            composer.updateRememberedValue(clickHandler);
        }
        Modifier result = KeyEventHandler.keyEventHandler(modifier, (ClickHandler) clickHandler);
        composer.endToggleGroup(false);
        return result;
    }

}
