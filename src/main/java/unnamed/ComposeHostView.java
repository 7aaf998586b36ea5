/*
 * Hosts a composable lambda inside an Android view. setContent marks content as supplied and
 * stores it in snapshot state. It builds the composition at once if the view is attached or
 * already has a view context. Otherwise getShouldCreateCompositionOnAttachedToWindow, now true,
 * lets the base class build it on attach. Content reads the state during composition and invokes
 * the lambda.
 */
package unnamed;

import com.lorrino.flutter_study.MainActivity;

public final class ComposeHostView extends ComposeViewBase {
    /**
     * Held in snapshot state so that reading it inside Content links the composition to it; it
     * starts null, which renders nothing.
     */
    public final MutableState content = SnapshotStates.mutableStateOf(null);
    /**
     * Stays false until the first setContent call, so attaching the view earlier creates no
     * composition.
     */
    public boolean contentSet;

    public ComposeHostView(MainActivity mainActivity) {
        super(mainActivity);
    }

    public static void getShouldCreateCompositionOnAttachedToWindow$annotations() {
    }

    @Override // unnamed.ComposeViewBase
    public final void Content(int i, Composer composer) {
        composer.startRestartGroup(420213850);
        // Adds 4 to the incoming flags when this instance changed and 2 when it did not, before
        // the skip check.
        int i2 = (composer.changed(this) ? 4 : 2) | i;
        if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2)) {
            ComposableContent2 content = (ComposableContent2) this.content.getValue();
            if (content == null) {
                composer.startReplaceableGroup(-1238823553);
            } else {
                composer.startReplaceableGroup(98585282);
                content.invoke(composer, 0);
            }
            composer.endReplaceableGroup(false);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope == null) {
            return;
        }
        // Stores a block built from the original flags and this view, which the composer uses to
        // restart this scope.
        scopeUpdateScope.block = new ContentUpdate(i, 4, this);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return ComposeHostView.class.getName();
    }

    @Override // unnamed.ComposeViewBase
    public boolean getShouldCreateCompositionOnAttachedToWindow() {
        return this.contentSet;
    }

    public final void setContent(ComposableContent2 content) {
        this.contentSet = true;
        this.content.setValue(content);
        // When the view is neither attached nor has a view context, creation is left to the attach
        // path.
        if (isAttachedToWindow() || getComposeViewContext$ui() != null) {
            createComposition();
        }
    }
}
