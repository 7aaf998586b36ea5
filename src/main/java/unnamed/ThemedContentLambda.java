/*
 * Composable body that provides the captured text style to a nested ThemedContent, which is built
 * from the captured color, enabled flag, modifier and padding.
 */
package unnamed;

public final class ThemedContentLambda implements TwoArgFunction {
    public final TextStyleValue style;
    public final long color;
    public final boolean enabled;
    public final UiModifier modifier;
    public final InnerPadding padding;

    public ThemedContentLambda(TextStyleValue style, long color, boolean enabled, UiModifier modifier,
            InnerPadding padding) {
        this.style = style;
        this.color = color;
        this.enabled = enabled;
        this.modifier = modifier;
        this.padding = padding;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        ComposeContext composer = (ComposeContext) arg;
        int changed = (Integer) arg2;
        // The low two bits of changed decide whether the body runs. When it is skipped,
        // skipToGroupEnd keeps the previous output of this group in place.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            ComposeRuntime.provideLocals(ProviderUtils.LOCAL_STYLE.provides(style),
                    ComposeRuntime.rememberLambda(1260045569, new ThemedContent(color, enabled, modifier, padding),
                            composer),
                    composer, 56);
        } else {
            composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
