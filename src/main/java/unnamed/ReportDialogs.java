/*
 * Holds a fixed list of report reasons and renders a report form as a composable. The form is a
 * titled column with a scrolling body: a card with the target's label, a card built from the
 * selected-reason state, an optional detail field with a counter, a submit button and a note. Up
 * to two alert dialogs follow the column. Six remembered values carry state across recompositions:
 * the selected reason, the detail text, a submitting flag, two dialog messages and an audit scope.
 * The submit handler is built from these, and their values decide the button label, whether the
 * button is enabled and which dialog appears.
 */
package unnamed;

import java.util.List;

public abstract class ReportDialogs {
    /**
     * Eleven fixed reason labels, built once when the class loads.
     */
    public static final List reasons;

    static {
        reasons = ListUtils.listOf(new String[]{
                "\u8272\u60c5\u4f4e\u4fd7", "\u66b4\u529b\u8840\u8165", "\u8d4c\u535a\u6bd2\u54c1", "\u8bc8\u9a97\u5f15\u6d41",
                "\u5783\u573e\u8425\u9500", "\u8fb1\u9a82\u653b\u51fb", "\u4fb5\u72af\u9690\u79c1", "\u865a\u5047\u4fe1\u606f",
                "\u672a\u6210\u5e74\u4eba\u4e0d\u5b9c", "\u4fb5\u72af\u77e5\u8bc6\u4ea7\u6743", "\u5176\u4ed6\u8fdd\u89c4"
        });
    }

    /**
     * i carries the caller's change flags, which are merged into dirty. i is also stored, together
     * with the three arguments, in the restart block at the end.
     */
    public static final void reportForm(final String targetType, final String targetName, final Supplier onBack, UiComposer composer, final int i) {
        // The group key must stay fixed so the composer can match this call to its earlier output
        // across recompositions.
        composer.startRestartGroup(-1569623694);
        // Bits 0x2/0x4, 0x10/0x20 and 0x400/0x800 mark whether each argument changed
        int dirty = i | (composer.changed(targetType) ? 4 : 2) | (composer.changed(targetName) ? 32 : 16)
                | (composer.changedInstance(onBack) ? 2048 : 1024);
        // The second argument is false only when dirty & 0x493 equals 1170, which means bits 0x2,
        // 0x10, 0x80 and 0x400 are set and 0x1 is clear. For example, all three arguments
        // unchanged plus 0x80 from i gives 1170, so skipping is allowed. A changed targetType
        // turns 0x2 into 0x4 and gives 1168, so the body runs.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            // Remembered slots are read in a fixed sequence, so these rememberedValue calls must
            // stay in this order. The empty marker means the slot is new, and the initial state is
            // then stored into it.
            Object remembered = composer.rememberedValue();
            EmptyMarker empty = ComposerDefaults.empty;
            if (remembered == empty) {
                remembered = SnapshotStates.stateOf(null);
                composer.updateRememberedValue(remembered);
            }
            // A null value means no reason has been chosen yet.
            MutableValue selectedReason = (MutableValue) remembered;
            Object rememberedDetail = composer.rememberedValue();
            if (rememberedDetail == empty) {
                rememberedDetail = SnapshotStates.stateOf("");
                composer.updateRememberedValue(rememberedDetail);
            }
            MutableValue detail = (MutableValue) rememberedDetail;
            Object rememberedSubmitting = composer.rememberedValue();
            if (rememberedSubmitting == empty) {
                rememberedSubmitting = SnapshotStates.stateOf(Boolean.FALSE);
                composer.updateRememberedValue(rememberedSubmitting);
            }
            MutableValue submitting = (MutableValue) rememberedSubmitting;
            Object rememberedFirst = composer.rememberedValue();
            if (rememberedFirst == empty) {
                rememberedFirst = SnapshotStates.stateOf(null);
                composer.updateRememberedValue(rememberedFirst);
            }
            // Two independent message states, each null until it is set; a non-null value opens
            // the matching dialog further down.
            MutableValue firstError = (MutableValue) rememberedFirst;
            Object rememberedSecond = composer.rememberedValue();
            if (rememberedSecond == empty) {
                rememberedSecond = SnapshotStates.stateOf(null);
                composer.updateRememberedValue(rememberedSecond);
            }
            MutableValue secondError = (MutableValue) rememberedSecond;
            // The audit scope is created once and remembered, so the same scope object is handed
            // to the submit handler on every pass.
            Object rememberedScope = composer.rememberedValue();
            if (rememberedScope == empty) {
                rememberedScope = StateHelpers.rememberScope(composer);
                composer.updateRememberedValue(rememberedScope);
            }
            AuditScope scope = (AuditScope) rememberedScope;
            String label;
            // Maps the target type to a display label, and any type not listed gets the default
            // label. targetType must be non-null, because a switch on a null string throws.
            switch (targetType) {
                case "user": label = "\u7528\u6237"; break;
                case "post": label = "\u52a8\u6001"; break;
                case "comment": label = "\u8bc4\u8bba"; break;
                case "chat": label = "\u804a\u5929\u6d88\u606f"; break;
                case "activity": label = "\u6d3b\u52a8"; break;
                default: label = "\u5185\u5bb9"; break;
            }
            FillModifier fillSize = Modifiers.fillSize;
            ValueHolder localColors = ThemeKeys.localColors;
            long background = ((AppTheme) composer.consume(localColors)).background;
            RectShape rectangleShape = CanvasDefaults.rectangleShape;
            // The outer column fills the available size and paints the theme background with a
            // rectangle shape.
            UiModifier columnModifier = CanvasDefaults.background(fillSize, background, rectangleShape);
            HorizontalAlign start = Layouts.start;
            ColumnPolicy columnPolicy = MeasurePolicies.columnPolicy(start, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap localMap = composer.currentLocalMap();
            UiModifier materialized = ComposedModifiers.materialize(composer, columnModifier);
            UiNodes.companion.getClass();
            // Node setup creates a node on first insertion and otherwise reuses the existing one,
            // then applies the measure policy, locals, key hash and modifier. The same sequence
            // repeats for the inner column and for the box.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeSetter setMeasurePolicy = Layouts.setMeasurePolicy;
            ComposeOps.set(setMeasurePolicy, composer, columnPolicy);
            NodeSetter setLocalMap = Layouts.setLocalMap;
            ComposeOps.set(setLocalMap, composer, localMap);
            Integer keyHashValue = keyHash;
            NodeSetter setKeyHash = Layouts.setKeyHash;
            ComposeOps.set(setKeyHash, composer, keyHashValue);
            ComposeOps.syncNode(composer);
            NodeSetter setModifier = Layouts.setModifier;
            ComposeOps.set(setModifier, composer, materialized);
            // dirty >> 6 & 0x70 moves onBack's change bits 0x400/0x800 down to 0x10/0x20 for the
            // title's second parameter; for example, 2048 >> 6 = 32.
            UiComponentsKt.SectionTitle("\u4e3e\u62a5", onBack, composer, dirty >> 6 & 0x70 | 6);
            // The body scrolls vertically and is padded by 16, so long content stays reachable
            // under the fixed title.
            UiModifier scrollModifier = ModifierExt.padding(ModifierExt.verticalScroll(fillSize, ModifierExt.rememberScroll(composer), true), 16.0F);
            ColumnPolicy innerPolicy = MeasurePolicies.columnPolicy(start, composer, 0);
            int innerKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap innerLocalMap = composer.currentLocalMap();
            UiModifier innerMaterialized = ComposedModifiers.materialize(composer, scrollModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposeOps.set(setMeasurePolicy, composer, innerPolicy);
            ComposeOps.set(setLocalMap, composer, innerLocalMap);
            ComposeShortcuts.applyKeyHash(innerKeyHash, composer, setKeyHash, composer);
            ComposeOps.set(setModifier, composer, innerMaterialized);
            FillModifier fillWidth = Modifiers.fillWidth;
            // The first card shows the target label chosen above.
            Cards.card(fillWidth, CornerShapes.rounded(12.0F), ListUtils.cardColors(((AppTheme) composer.consume(localColors)).surface, composer), null, RuntimeHelpers.composableLambda(-598104752, new ComposeSwitchLambda(8, label), composer), composer, 196614, 24);
            ModifierBase base = ModifierBase.instance;
            long reasonTitleSize = ComposeShortcuts.spacerThenSp(base, 16.0F, composer, 14);
            TextWeight strong = TextWeight.strong;
            Texts.text("\u8bf7\u9009\u62e9\u4e3e\u62a5\u539f\u56e0", null, ((AppTheme) composer.consume(localColors)).onSurface, reasonTitleSize, strong, 0L, null, 0L, 0, false,
                    0, 0, null, composer, 1597446, 0, 262058);
            Spacers.spacer(composer, Modifiers.height(base, 10.0F));
            // The second card's content is built from the selected-reason state.
            Cards.card(fillWidth, CornerShapes.rounded(12.0F), ListUtils.cardColors(((AppTheme) composer.consume(localColors)).surface, composer), null, RuntimeHelpers.composableLambda(541753287, new ComposeSwitchLambda(2, selectedReason), composer), composer, 196614, 24);
            long detailTitleSize = ComposeShortcuts.spacerThenSp(base, 16.0F, composer, 14);
            Texts.text("\u8865\u5145\u8bf4\u660e\uff08\u9009\u586b\uff09", null, ((AppTheme) composer.consume(localColors)).onSurface, detailTitleSize, strong, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 1597446, 0, 262058);
            Spacers.spacer(composer, Modifiers.height(base, 10.0F));
            // The detail box is at least 100 tall with no maximum. It is clipped to rounded
            // corners before the background is applied so the fill follows them, then padded by 14
            // inside.
            UiModifier boxModifier = ModifierExt.padding(CanvasDefaults.background(Clips.clip(Modifiers.heightIn(fillWidth, 100.0F, Float.NaN), CornerShapes.rounded(12.0F)), ((AppTheme) composer.consume(localColors)).surface, rectangleShape), 14.0F);
            BoxPolicy boxPolicy = BoxLayouts.boxPolicy(Layouts.topStart, false);
            int boxKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap boxLocalMap = composer.currentLocalMap();
            UiModifier boxMaterialized = ComposedModifiers.materialize(composer, boxModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposeOps.set(setMeasurePolicy, composer, boxPolicy);
            ComposeOps.set(setLocalMap, composer, boxLocalMap);
            ComposeShortcuts.applyKeyHash(boxKeyHash, composer, setKeyHash, composer);
            ComposeOps.set(setModifier, composer, boxMaterialized);
            // The placeholder appears only while the detail text has length 0. Each branch opens
            // its own keyed replace group, so slot positions stay consistent when the branch
            // flips.
            if (((String) detail.getValue()).length() == 0) {
                composer.startReplaceGroup(992446086);
                long hintSize = ComposeOps.sp(13);
                Texts.text("\u8bf7\u63cf\u8ff0\u5177\u4f53\u60c5\u51b5\uff0c\u6709\u52a9\u4e8e\u6211\u4eec\u66f4\u5feb\u6838\u5b9e\u5904\u7406\u2026",
                        null, ThemeColors.hint, hintSize, null, 0L, null, ComposeOps.sp(20), 0, false, 0, 0, null, composer, 24582, 48, 260074);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(992548510);
                composer.endGroup(false);
            }
            String detailValue = (String) detail.getValue();
            long fontSize = ComposeOps.sp(13);
            long lineHeight = ComposeOps.sp(20);
            long textColor = ((AppTheme) composer.consume(localColors)).onSurface;
            TextStyleSpec textStyle = new TextStyleSpec(textColor, fontSize, null, 0L, 0, lineHeight, 16646140);
            SolidBrush cursorBrush = new SolidBrush(ThemeColors.accent);
            // The change callback is built only from the detail state, whose identity never
            // changes, so creating it once is enough.
            Object onValueChange = composer.rememberedValue();
            if (onValueChange == empty) {
                onValueChange = new ValueUpdater(12, detail);
                composer.updateRememberedValue(onValueChange);
            }
            BasicTextFields.basicTextField(detailValue, (ScopedProvider) onValueChange, fillWidth, false, textStyle, null, null, false, 0, 0, null, null, null, cursorBrush, null, composer, 432, 0, 49112);
            ComposeShortcuts.endNodeThenSpacer(composer, true, base, 6.0F, composer);
            // Shows the current length against 500; for example, 37 characters gives 37/500.
            String counter = ((String) detail.getValue()).length() + "/500";
            long counterSize = ComposeOps.sp(11);
            long counterColor = ThemeColors.hint;
            HorizontalAlign end = Layouts.end;
            Texts.text(counter, new AlignModifier(end), counterColor, counterSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262120);
            Spacers.spacer(composer, Modifiers.height(base, 20.0F));
            // Both the label and the enabled state follow submitting. The button is enabled only
            // when a reason is chosen and no submission is running.
            String label2 = ((Boolean) submitting.getValue()).booleanValue() ? "\u63d0\u4ea4\u4e2d\u2026" : "\u63d0\u4ea4\u4e3e\u62a5";
            boolean enabled = ((String) selectedReason.getValue()) != null && !((Boolean) submitting.getValue()).booleanValue();
            // The handler is rebuilt when the scope instance changes, or when dirty shows that
            // targetType (0x4 within 0xe) or targetName (0x20 within 0x70) changed, so it never
            // keeps stale strings. The non-short-circuit | keeps changedInstance running on every
            // pass, since that call also records the value.
            boolean invalid = composer.changedInstance(scope) | (dirty & 0xe) == 4 | (dirty & 0x70) == 32;
            Object onSubmit = composer.rememberedValue();
            if (invalid || onSubmit == empty) {
                onSubmit = new ReportSubmitHandler(scope, selectedReason, submitting, targetType, targetName, detail, firstError, secondError);
                composer.updateRememberedValue(onSubmit);
            }
            Buttons.primaryButton(label2, (Supplier) onSubmit, fillWidth, enabled, 46.0F, composer, 24960, 0);
            long noteSize = ComposeShortcuts.spacerThenSp(base, 14.0F, composer, 11);
            long noteLineHeight = ComposeOps.sp(18);
            Texts.text("\u6211\u4eec\u5c06\u5728 24 \u5c0f\u65f6\u5185\u6838\u5b9e\u5904\u7406\uff0c\u5e76\u901a\u8fc7\u7ad9\u5185\u4fe1\u53cd\u9988\u7ed3\u679c\u3002\u5982\u4e3e\u62a5\u5185\u5bb9\u6d89\u5acc\u8fdd\u6cd5\u72af\u7f6a\uff0c\u6211\u4eec\u5c06\u4f9d\u6cd5\u5411\u4e3b\u7ba1\u90e8\u95e8\u62a5\u544a\u3002",
                    null, ThemeColors.muted, noteSize, null, 0L, null, noteLineHeight, 0, false, 0, 0, null, composer, 24582, 48, 260074);
            Spacers.spacer(composer, Modifiers.height(base, 30.0F));
            // These two calls close the inner column and then the outer column, in reverse of the
            // order they were opened.
            composer.endGroup(true);
            composer.endGroup(true);
            // Result dialogs, shown while a message is set
            String firstMessage = (String) firstError.getValue();
            // Dialog for the first message. A null message opens only an empty group, so slots
            // line up either way.
            if (firstMessage == null) {
                composer.startReplaceGroup(-1344560309);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1344560308);
                // The dismiss action depends on no state, so it is created once.
                Object onDismiss = composer.rememberedValue();
                if (onDismiss == empty) {
                    onDismiss = new ValueFactory(9);
                    composer.updateRememberedValue(onDismiss);
                }
                // The dialog's action content is built from onBack, its title comes from a shared
                // constant and its body shows the message.
                Dialogs.alertDialog((Supplier) onDismiss, RuntimeHelpers.composableLambda(1774401084, new ActionContent(onBack, 4), composer), null, null, UiComponentsKt.firstDialogTitle,
                        RuntimeHelpers.composableLambda(1884218881, new MessageContent(6, firstMessage), composer), null, 0L, 0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.endGroup(false);
            }
            String secondMessage = (String) secondError.getValue();
            if (secondMessage == null) {
                composer.startReplaceGroup(-1343978625);
                composer.endGroup(false);
            } else {
                composer.startReplaceGroup(-1343978624);
                // Unlike the first dialog, both the dismiss action and the action content are
                // built from secondError rather than from onBack.
                Object onDismiss = composer.rememberedValue();
                if (onDismiss == empty) {
                    onDismiss = new ClearAction(1, secondError);
                    composer.updateRememberedValue(onDismiss);
                }
                Dialogs.alertDialog((Supplier) onDismiss, RuntimeHelpers.composableLambda(1539880371, new ClearingContent(10, secondError), composer), null, null, UiComponentsKt.secondDialogTitle,
                        RuntimeHelpers.composableLambda(-299399112, new MessageContent(5, secondMessage), composer), null, 0L, 0L, 0L, 0L, null, composer, 1769526, 16284);
                composer.endGroup(false);
            }
        } else {
            // With the arguments unchanged, the composer reuses the previous output of the whole
            // body.
            composer.skipToGroupEnd();
        }
        // When a restart scope comes back, it receives a block holding the same three arguments
        // and i, so this form can be rerun on its own.
        RestartScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            scopeUpdate.updateBlock = new ReportFormUpdate(targetType, targetName, onBack, i);
        }
    }
}
