/*
 * One TwoArgFunction class serves as many distinct lambdas: kind picks a branch, and first, second
 * and third hold captured objects that each branch casts to its own types. Most branches treat arg
 * as the composer and arg2 as the changed-flags Integer, then either emit UI or forward to a
 * composable helper; kinds 10 and 15 treat arg as a Float instead. Branches that build nodes
 * follow one order: read the key hash and locals, materialize the modifier, start or reuse a node,
 * apply the policy, locals, key-hash and modifier setters, emit children, then end the node. Every
 * branch returns the Unit instance.
 */
package unnamed;

import android.app.Activity;

import com.lorrino.flutter_study.R;

public final class TripleCaptureLambda implements TwoArgFunction {
    /**
     * Selects the branch in invoke. Values 0 to 16 have their own cases, and any other value
     * reaches the default sheet branch.
     */
    public final int kind;
    public final Object first;
    public final Object third;
    public final Object second;

    /**
     * Fixes kind at 8, the dialog branch, which reads third as onResult, first as onClick and
     * second as onDismiss.
     */
    public TripleCaptureLambda(OneArgFunction third, NoArgFunction first, OneArgFunction second, int flags) {
        kind = 8;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        int kind = this.kind;
        // Sentinel held by empty remember slots; each remember block below compares against it to
        // decide whether to create its object.
        SentinelValue empty = ComposerDefaults.EMPTY;
        // Stays false; only kind 11 reads it.
        boolean defaultResult = false;
        UnitValue unit = UnitValue.INSTANCE;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            // Kind 0 builds a scrollable column centred horizontally, holding a title, explanatory
            // text, a card, a row with two clickable document links, an agree button, a clickable
            // exit area and a footer. first is the agree callback, second the Activity and third
            // the document callback.
            case 0:
                {
                    NoArgFunction onAgree = (NoArgFunction) first;
                    Activity activity = (Activity) second;
                    OneArgFunction onOpenDocument = (OneArgFunction) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    // Bit 0 of changed, and whether its low two bits equal 2, decide whether the
                    // body runs; otherwise skipToGroupEnd keeps the prior output.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Starts from fill-max-size, pads through paddingSymmetric with 28 and 0,
                        // and scrolls vertically with a scroll state remembered in this
                        // composition.
                        UiModifier columnModifier = LayoutModifiers.verticalScroll(
                                LayoutModifiers.paddingSymmetric(SizeModifiers.FILL_MAX_SIZE, 28.0F, 0.0F, 2),
                                LayoutModifiers.rememberScrollState(composer), true);
                        ColumnPolicy columnPolicy = ColumnLayout.measurePolicy(UiConstants.CENTER_HORIZONTALLY, composer, 0);
                        // The key hash and current locals are captured before startNode so they
                        // describe this position; the setters below then apply them to the node.
                        int keyHash = Long.hashCode(composer.keyHash);
                        LocalsMap locals = composer.currentLocals();
                        UiModifier materialized = ModifierUtils.materialize(composer, columnModifier);
                        composer.startNode();
                        // A node is created only while the composer is inserting new content. On
                        // recomposition the existing node is reused and only the setters run
                        // again.
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        NodeSetter setPolicy = UiConstants.SET_MEASURE_POLICY;
                        ComposeHelpers.applySetter(setPolicy, composer, columnPolicy);
                        NodeSetter setLocals = UiConstants.SET_LOCALS;
                        ComposeHelpers.applySetter(setLocals, composer, locals);
                        Integer boxedHash = keyHash;
                        NodeSetter setHash = UiConstants.SET_KEY_HASH;
                        ComposeHelpers.applySetter(setHash, composer, boxedHash);
                        // For this first node, updateKeyHash follows the key-hash setter; the
                        // later nodes do both steps in ComposeShortcuts.setKeyHash.
                        ComposeHelpers.updateKeyHash(composer);
                        NodeSetter setModifier = UiConstants.SET_MODIFIER;
                        ComposeHelpers.applySetter(setModifier, composer, materialized);
                        EmptyModifier modifier = EmptyModifier.INSTANCE;
                        // spacerThenSp receives the modifier, 72 and 24, and its result becomes
                        // the title's font size.
                        long titleSize = ComposeShortcuts.spacerThenSp(modifier, 72.0F, composer, 24);
                        FontWeightValue boldWeight = FontWeightValue.BOLD;
                        LocalKey colorsLocal = ThemeLocals.COLORS;
                        // The title colour comes from the palette provided under
                        // ThemeLocals.COLORS, so it follows the current theme.
                        TextComponents.text("\u6b22\u8fce\u4f7f\u7528Date", null,
                                ((ColorPalette) composer.consume(colorsLocal)).textPrimary, titleSize, boldWeight, 0L,
                                null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
                        // The subtitle gets an explicit 21 sp line height and the fixed gray
                        // colour rather than a palette colour.
                        long subtitleSize = ComposeShortcuts.spacerThenSp(modifier, 8.0F, composer, 13);
                        long lineHeight = ComposeHelpers.sp(21);
                        TextComponents.text("\u5728\u60a8\u5f00\u59cb\u4f7f\u7528\u524d\uff0c\u8bf7\u4ed4\u7ec6\u9605\u8bfb\u5e76\u540c\u610f\u4ee5\u4e0b\u534f\u8bae\u3002\u6211\u4eec\u4ec5\u5728\u60a8\u540c\u610f\u540e\u624d\u4f1a\u6536\u96c6\u5fc5\u8981\u7684\u4e2a\u4eba\u4fe1\u606f\u3002",
                                null, AppColors.GRAY, subtitleSize, null, 0L, null, lineHeight, 0, false, 0, 0, null,
                                composer, 24582, 48, 260074);
                        UiHelpers.spacer(composer, SizeModifiers.height(modifier, 24.0F));
                        // Card with corners rounded at 14 and the palette's card colour; its body
                        // is the shared CARD_CONTENT.
                        CardSurface.card(null, Shapes.rounded(14.0F),
                                ((ColorPalette) composer.consume(colorsLocal)).cardColor, 0L, 0.0F, 0.0F,
                                AppContents.CARD_CONTENT, composer, 12582912, 121);
                        UiHelpers.spacer(composer, SizeModifiers.height(modifier, 20.0F));
                        VerticalAlign centerVertically = UiConstants.CENTER_VERTICALLY;
                        // Row that lays out the two links and the separator from the start,
                        // centred vertically.
                        RowPolicy rowPolicy = RowLayout.measurePolicy(Arrangements.START, centerVertically, composer, 48);
                        int rowKeyHash = Long.hashCode(composer.keyHash);
                        LocalsMap rowLocals = composer.currentLocals();
                        UiModifier rowModifier = ModifierUtils.materialize(composer, modifier);
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        ComposeHelpers.applySetter(setPolicy, composer, rowPolicy);
                        ComposeHelpers.applySetter(setLocals, composer, rowLocals);
                        ComposeShortcuts.setKeyHash(rowKeyHash, composer, setHash, composer);
                        ComposeHelpers.applySetter(setModifier, composer, rowModifier);
                        long linkSize = ComposeHelpers.sp(13);
                        long linkColor = AppColors.PRIMARY;
                        FontWeightValue mediumWeight = FontWeightValue.MEDIUM;
                        // rememberedValue takes no key, so the remember blocks read slots in call
                        // order. Their sequence must stay the same between compositions, or each
                        // block would read another block's value.
                        boolean documentChanged = composer.changed(onOpenDocument);
                        Object privacyClick = composer.rememberedValue();
                        // The click action is rebuilt only when onOpenDocument changes or the slot
                        // is new, so recompositions keep passing the same instance.
                        if (documentChanged || privacyClick == empty) {
                            privacyClick = new ItemAction(onOpenDocument, 2);
                            composer.updateRememberedValue(privacyClick);
                        }
                        // Each link is plain text made clickable through a modifier, drawn in the
                        // primary colour at medium weight.
                        TextComponents.text("\u300a\u9690\u79c1\u653f\u7b56\u300b",
                                InteractionModifiers.clickable(modifier, false, null, (NoArgFunction) privacyClick, 15),
                                linkColor, linkSize, mediumWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446,
                                0, 262056);
                        long separatorSize = ComposeHelpers.sp(13);
                        long hintColor = AppColors.LIGHT_GRAY;
                        // The separator sits between the two links and has no click handler.
                        TextComponents.text(" \u4e0e ", null, hintColor, separatorSize, null, 0L, null, 0L, 0, false, 0,
                                0, null, composer, 24582, 0, 262122);
                        long termsSize = ComposeHelpers.sp(13);
                        boolean documentChangedAgain = composer.changed(onOpenDocument);
                        Object termsClick = composer.rememberedValue();
                        if (documentChangedAgain || termsClick == empty) {
                            // Uses the same callback as the first link but a different integer
                            // code, so the two links get distinct ItemAction objects.
                            termsClick = new ItemAction(onOpenDocument, 3);
                            composer.updateRememberedValue(termsClick);
                        }
                        TextComponents.text("\u300a\u7528\u6237\u670d\u52a1\u534f\u8bae\u300b",
                                InteractionModifiers.clickable(modifier, false, null, (NoArgFunction) termsClick, 15),
                                linkColor, termsSize, mediumWeight, 0L, null, 0L, 0, false, 0, 0, null, composer,
                                1597446, 0, 262056);
                        // endNodeAndSpace balances the row's startNode, since no other end call
                        // follows it; the column itself is closed at the end of this branch.
                        ComposeShortcuts.endNodeAndSpace(composer, true, modifier, 28.0F, composer);
                        boolean agreeChanged = composer.changed(onAgree);
                        Object agreeClick = composer.rememberedValue();
                        // Rebuilt only when onAgree changes, wrapping it in a ConfirmAction with
                        // code 2.
                        if (agreeChanged || agreeClick == empty) {
                            agreeClick = new ConfirmAction(onAgree, 2);
                            composer.updateRememberedValue(agreeClick);
                        }
                        NoArgFunction agreeAction = (NoArgFunction) agreeClick;
                        FillModifier fillWidth = SizeModifiers.FILL_MAX_WIDTH;
                        // Full-width primary button, 48 high, that runs the remembered agree
                        // action.
                        Buttons.primaryButton("\u540c\u610f\u5e76\u7ee7\u7eed", agreeAction, fillWidth, false, 48.0F,
                                composer, 24966, 8);
                        UiHelpers.spacer(composer, SizeModifiers.height(modifier, 14.0F));
                        // The exit area is a clickable full-width box 44 high, not a button.
                        UiModifier exitBoxModifier = SizeModifiers.height(fillWidth, 44.0F);
                        // changedInstance is used for the Activity, as for the sheet controller in
                        // the default branch, while the callbacks use changed.
                        boolean activityChanged = composer.changedInstance(activity);
                        Object exitClick = composer.rememberedValue();
                        if (activityChanged || exitClick == empty) {
                            // ActivityAction gets code 27 and the captured Activity; a click on
                            // the exit area runs it.
                            exitClick = new ActivityAction(27, activity);
                            composer.updateRememberedValue(exitClick);
                        }
                        UiModifier clickableExit = InteractionModifiers.clickable(exitBoxModifier, false, null,
                                (NoArgFunction) exitClick, 15);
                        // Box that centres the exit text inside the clickable area.
                        BoxPolicy boxPolicy = BoxLayout.measurePolicy(UiConstants.CENTER, false);
                        int boxKeyHash = Long.hashCode(composer.keyHash);
                        LocalsMap boxLocals = composer.currentLocals();
                        UiModifier boxModifier = ModifierUtils.materialize(composer, clickableExit);
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        ComposeHelpers.applySetter(setPolicy, composer, boxPolicy);
                        ComposeHelpers.applySetter(setLocals, composer, boxLocals);
                        ComposeShortcuts.setKeyHash(boxKeyHash, composer, setHash, composer);
                        ComposeHelpers.applySetter(setModifier, composer, boxModifier);
                        TextComponents.text("\u4e0d\u540c\u610f\u5e76\u9000\u51fa", null, hintColor,
                                ComposeHelpers.sp(14), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0,
                                262122);
                        ComposeShortcuts.endNodeAndSpace(composer, true, modifier, 16.0F, composer);
                        long footerSize = ComposeHelpers.sp(11);
                        HorizontalAlign horizontalCenter = UiConstants.HORIZONTAL_CENTER;
                        // The footer is centred through an alignment modifier rather than by a row
                        // or box.
                        TextComponents.text("\u8fd0\u8425\u4e3b\u4f53\uff1a\u793a\u4f8b\u4f01\u4e1a",
                                new HorizontalAlignModifier(horizontalCenter), hintColor, footerSize, null, 0L, null,
                                0L, 0, false, 0, 0, null, composer, 24576, 0, 262120);
                        UiHelpers.spacer(composer, SizeModifiers.height(modifier, 32.0F));
                        // Closes the column opened at the start of this branch; each startNode
                        // here needs a matching end.
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Kinds 1, 2, 3, 5, 6, 7, 8, 9, 12 and 14 only cast the captures and forward them to
            // one composable helper, with a fixed flags value passed through updateChangedFlags;
            // they ignore arg2.
            case 1:
                {
                    // first is the icon, second the title and third the subtitle.
                    ImageIcon icon = (ImageIcon) first;
                    String title = (String) second;
                    String subtitle = (String) third;
                    ComposeContext composer = (ComposeContext) arg;
                    ScreenComponents.iconRow(icon, title, subtitle, composer, RecomposeHelper.updateChangedFlags(49));
                    return unit;
                }
            // Kind 2: second is the label, first the click callback and third the result callback.
            case 2:
                {
                    String label = (String) second;
                    NoArgFunction onClick = (NoArgFunction) first;
                    OneArgFunction onResult = (OneArgFunction) third;
                    ComposeContext composer = (ComposeContext) arg;
                    ScreenComponents.inputField(label, onClick, onResult, composer, RecomposeHelper.updateChangedFlags(1));
                    return unit;
                }
            // Kind 3 forwards a click callback, padding and content to Arrangements.content.
            case 3:
                {
                    NoArgFunction onClick = (NoArgFunction) first;
                    ContentPadding padding = (ContentPadding) second;
                    ComposableContent content = (ComposableContent) third;
                    ComposeContext composer = (ComposeContext) arg;
                    Arrangements.content(onClick, padding, content, composer, RecomposeHelper.updateChangedFlags(385));
                    return unit;
                }
            // Kind 4 wraps content in a box anchored top-start whose modifier reports positioning
            // to a callback built on the captured state.
            case 4:
                {
                    UiModifier modifier = (UiModifier) first;
                    MutableValue state = (MutableValue) second;
                    ComposableContent content = (ComposableContent) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    // Same skip test as kind 0; when skipped, the box and its content stay as they
                    // were.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Created only when the slot is empty, with no change check, so later
                        // compositions keep the callback built with the first state.
                        Object positionCallback = composer.rememberedValue();
                        if (positionCallback == empty) {
                            positionCallback = new PositionAction(0, state);
                            composer.updateRememberedValue(positionCallback);
                        }
                        UiModifier trackedModifier = InteractionModifiers.onPositioned(modifier,
                                (OneArgFunction) positionCallback);
                        BoxPolicy boxPolicy = BoxLayout.measurePolicy(UiConstants.TOP_START, true);
                        int keyHash = Long.hashCode(composer.keyHash);
                        LocalsMap locals = composer.currentLocals();
                        UiModifier materialized = ModifierUtils.materialize(composer, trackedModifier);
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        ComposeHelpers.applySetter(UiConstants.SET_MEASURE_POLICY, composer, boxPolicy);
                        ComposeHelpers.applySetter(UiConstants.SET_LOCALS, composer, locals);
                        Integer boxedHash = keyHash;
                        ComposeHelpers.applySetter(UiConstants.SET_KEY_HASH, composer, boxedHash);
                        ComposeHelpers.updateKeyHash(composer);
                        ComposeHelpers.applySetter(UiConstants.SET_MODIFIER, composer, materialized);
                        // Children render inside the box, between startNode and endNode, with
                        // changed flags 0.
                        content.render(composer, 0);
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Kind 5 forwards a registry, a sentinel marker and content to ProviderUtils.provide.
            case 5:
                {
                    Registry registry = (Registry) first;
                    SentinelValue marker = (SentinelValue) second;
                    ComposableContent content = (ComposableContent) third;
                    ComposeContext composer = (ComposeContext) arg;
                    ProviderUtils.provide(registry, marker, content, composer, RecomposeHelper.updateChangedFlags(1));
                    return unit;
                }
            case 6:
                {
                    // Kind 6 forwards modifier, style and content to styledBox.
                    UiModifier modifier = (UiModifier) first;
                    BoxStyle style = (BoxStyle) second;
                    ComposableContent content = (ComposableContent) third;
                    ComposeContext composer = (ComposeContext) arg;
                    MiscHelpers.styledBox(modifier, style, content, composer, RecomposeHelper.updateChangedFlags(385));
                    return unit;
                }
            case 7:
                {
                    PanelState panelState = (PanelState) first;
                    // Here third is onChange and second is onDismiss, the reverse of their field
                    // order.
                    OneArgFunction onChange = (OneArgFunction) third;
                    OneArgFunction onDismiss = (OneArgFunction) second;
                    ComposeContext composer = (ComposeContext) arg;
                    LayoutModifiers.stateContent(panelState, onChange, onDismiss, composer,
                            RecomposeHelper.updateChangedFlags(1));
                    return unit;
                }
            // Kind 8, fixed by the first constructor.
            case 8:
                {
                    OneArgFunction onResult = (OneArgFunction) third;
                    NoArgFunction onClick = (NoArgFunction) first;
                    OneArgFunction onDismiss = (OneArgFunction) second;
                    ComposeContext composer = (ComposeContext) arg;
                    Dialogs.show(onResult, onClick, onDismiss, composer, RecomposeHelper.updateChangedFlags(7));
                    return unit;
                }
            case 9:
                {
                    // Kind 9: second is the message, first the confirm callback and third the
                    // dismiss callback.
                    String message = (String) second;
                    NoArgFunction onConfirm = (NoArgFunction) first;
                    NoArgFunction onDismiss = (NoArgFunction) third;
                    ComposeContext composer = (ComposeContext) arg;
                    ConfirmDialogs.confirm(message, onConfirm, onDismiss, composer,
                            RecomposeHelper.updateChangedFlags(385));
                    return unit;
                }
            // Kind 10 is not composable. arg is a Float value and arg2 is unused; the branch
            // launches an AnimateTask carrying that value in the captured scope.
            case 10:
                {
                    TaskScope scope = (TaskScope) first;
                    AnimState animState = (AnimState) second;
                    AnimTarget target = (AnimTarget) third;
                    float value = (Float) arg;
                    ComposeRuntime.launch(scope, null, new AnimateTask(value, animState, target, null), 3);
                    return unit;
                }
            // Kind 11 draws an icon button with the close icon; its action captures the text and
            // both states.
            case 11:
                {
                    String text = (String) first;
                    MutableValue firstState = (MutableValue) second;
                    MutableValue secondState = (MutableValue) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    // defaultResult is false, so this test matches the one in the other branches.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2 ? true : defaultResult)) {
                        boolean textChanged = composer.changed(text);
                        Object action = composer.rememberedValue();
                        // Only a change in text rebuilds the action; the two states stay as
                        // captured when it was created.
                        if (textChanged || action == empty) {
                            action = new DialogAction(text, firstState, secondState);
                            composer.updateRememberedValue(action);
                        }
                        IconButtons.iconButton((NoArgFunction) action, null, false, null, null, null,
                                IconContents.CLOSE_ICON, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 12:
                {
                    // Kind 12 shows a label and a value with the given modifier.
                    String label = (String) first;
                    String value = (String) second;
                    UiModifier modifier = (UiModifier) third;
                    ComposeContext composer = (ComposeContext) arg;
                    ScreenComponents.labeledText(label, value, modifier, composer, RecomposeHelper.updateChangedFlags(55));
                    return unit;
                }
            // Kind 13 works like kind 11, but it rebuilds its ClickAction when onClick changes and
            // uses DIALOG_CONTENT as the icon content.
            case 13:
                {
                    NoArgFunction onClick = (NoArgFunction) first;
                    MutableValue firstState = (MutableValue) second;
                    MutableValue secondState = (MutableValue) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        boolean clickChanged = composer.changed(onClick);
                        Object action = composer.rememberedValue();
                        if (clickChanged || action == empty) {
                            // ClickAction also receives both states and code 0, but only onClick
                            // is checked for changes.
                            action = new ClickAction(onClick, firstState, secondState, 0);
                            composer.updateRememberedValue(action);
                        }
                        IconButtons.iconButton((NoArgFunction) action, null, false, null, null, null,
                                InteractionModifiers.DIALOG_CONTENT, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Kind 14, fixed by the two-string constructor: second is the title, third the value
            // and first the click callback.
            case 14:
                {
                    String title = (String) second;
                    String value = (String) third;
                    NoArgFunction onClick = (NoArgFunction) first;
                    ComposeContext composer = (ComposeContext) arg;
                    ListRows.row(title, value, onClick, composer, RecomposeHelper.updateChangedFlags(385));
                    return unit;
                }
            // Kind 15 turns an absolute float into a scroll delta: arg is the new total, and
            // accumulator.value is the total consumed so far.
            case 15:
                {
                    FloatAccumulator accumulator = (FloatAccumulator) first;
                    ScrollController controller = (ScrollController) second;
                    ScrollHandler handler = (ScrollHandler) third;
                    float value = (Float) arg;
                    // Scroll by the delta since the last value and remember how much was consumed
                    long offset = controller.toOffset(controller.reverseIfNeeded(value - accumulator.value));
                    ScrollController handlerController = handler.controller;
                    // The scroll is dispatched through the handler's own controller and scope,
                    // then converted back to a float and reversed again into the caller's
                    // direction.
                    float consumed = controller.reverseIfNeeded(controller.toFloat(
                            handlerController.dispatchScroll(handlerController.scrollScope, offset, 1)));
                    // Adding only what was consumed means an unconsumed part is retried. With no
                    // reversal, accumulator 10 and value 25, a reported consumption of 5 leaves
                    // 15, so the next call's delta still includes the missing 10.
                    accumulator.value += consumed;
                    return unit;
                }
            // Kind 16 renders a settings section: a padded label, an item toggled through
            // strangerMessages with a switch, a blacklist item, and an item whose subtitle depends
            // on AppSettings.TEEN_MODE.
            case 16:
                {
                    NoArgFunction onBlacklist = (NoArgFunction) first;
                    NoArgFunction onTeenMode = (NoArgFunction) second;
                    MutableValue strangerMessages = (MutableValue) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    // The shield drawable is the icon for both the first and second items.
                    Integer shieldIcon = R.drawable.ic_shield;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        long labelSize = ComposeHelpers.sp(12);
                        long labelColor = AppColors.GRAY;
                        TextComponents.text("\u9690\u79c1",
                                LayoutModifiers.paddingEach(EmptyModifier.INSTANCE, 16.0F, 12.0F, 0.0F, 4.0F, 4),
                                labelColor, labelSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24630, 0,
                                262120);
                        // Created once per slot with no change check, so it keeps the
                        // strangerMessages state it was built with.
                        Object toggleAction = composer.rememberedValue();
                        if (toggleAction == empty) {
                            toggleAction = new ToggleAction(10, strangerMessages);
                            composer.updateRememberedValue(toggleAction);
                        }
                        ScreenComponents.settingsItem("\u964c\u751f\u4eba\u79c1\u4fe1",
                                "\u5173\u95ed\u540e\u4ec5\u597d\u53cb\u53ef\u53d1\u8d77\u79c1\u4fe1",
                                (NoArgFunction) toggleAction, shieldIcon,
                                ComposeRuntime.rememberLambda(2118917470, new SwitchContent(16, strangerMessages),
                                        composer),
                                composer, 197046, 8);
                        ScreenComponents.divider(0, composer);
                        ScreenComponents.settingsItem("\u9ed1\u540d\u5355\u7ba1\u7406", "\u5df2\u5c4f\u853d 0 \u4eba",
                                onBlacklist, shieldIcon, null, composer, 54, 40);
                        ScreenComponents.divider(0, composer);
                        // TEEN_MODE is read during composition, and its value is cast to Boolean
                        // to choose between the two subtitles.
                        ScreenComponents.settingsItem("\u9752\u5c11\u5e74\u6a21\u5f0f",
                                ((Boolean) AppSettings.TEEN_MODE.getValue()).booleanValue() ? "\u5df2\u5f00\u542f"
                                : "\u672a\u5f00\u542f", onTeenMode, R.drawable.ic_badge, null, composer, 6, 40);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            // Any kind outside 0 to 16 arrives here: first is the sheet controller, second the
            // sheet content and third the body to show.
            default:
                {
                    SheetController controller = (SheetController) first;
                    SheetContent sheetContent = (SheetContent) second;
                    ComposableContent content = (ComposableContent) third;
                    ComposeContext composer = (ComposeContext) arg;
                    int changed = (Integer) arg2;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The controller's state is read once here and shared by both effects and
                        // the show call.
                        SheetState sheetState = controller.state;
                        boolean controllerChanged = composer.changedInstance(controller);
                        Object firstEffect = composer.rememberedValue();
                        // Each SuspendTask is rebuilt when the controller instance changes.
                        // Variants 0 and 1 are launched as separate effects keyed on the sheet
                        // state.
                        if (controllerChanged || firstEffect == empty) {
                            firstEffect = new SuspendTask(controller, null, 0);
                            composer.updateRememberedValue(firstEffect);
                        }
                        // Both effects are registered before the sheet is shown, in the same
                        // composition pass as the content.
                        Effects.launchedEffect((TwoArgFunction) firstEffect, composer, sheetState);
                        boolean controllerChangedAgain = composer.changedInstance(controller);
                        Object secondEffect = composer.rememberedValue();
                        if (controllerChangedAgain || secondEffect == empty) {
                            secondEffect = new SuspendTask(controller, null, 1);
                            composer.updateRememberedValue(secondEffect);
                        }
                        Effects.launchedEffect((TwoArgFunction) secondEffect, composer, sheetState);
                        // Renders content through the sheet content with the same state the
                        // effects receive, and changed flags 0.
                        sheetContent.show(sheetState, content, composer, 0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }

    /**
     * Fixes kind at 7; third and second are the callbacks that the panel branch reads as onChange
     * and onDismiss.
     */
    public TripleCaptureLambda(PanelState first, OneArgFunction third, OneArgFunction second, int flags) {
        kind = 7;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * General form: kind is passed explicitly, and the captures are stored in argument order.
     */
    public TripleCaptureLambda(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Stores the captures the same way as the four-argument form; the extra int comes before kind.
     */
    public TripleCaptureLambda(Object first, Object second, Object third, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The argument order differs from the field names: the string goes to second and the callback
     * to first, matching branches that read second as a String and first as a NoArgFunction.
     */
    public TripleCaptureLambda(String second, NoArgFunction first, ContentFunction third, int flags, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
        this.third = third;
    }

    /**
     * Fixes kind at 14, the list-row branch.
     */
    public TripleCaptureLambda(String second, String third, NoArgFunction first, int flags) {
        kind = 14;
        this.second = second;
        this.third = third;
        this.first = first;
    }
}
