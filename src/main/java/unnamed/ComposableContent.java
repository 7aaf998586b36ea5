/*
 * Renders one of eleven different pieces of Compose UI or behaviour from a single callable object:
 * `kind`, fixed at construction, selects a `switch` branch, and `first`/`second` carry that
 * branch's payload. The payloads include an order, a profile, a share item, a stat list, a
 * moderation event, state holders and callbacks. Most branches treat the three `invoke` arguments
 * as a layout scope, a `Composer` and an integer change mask, then emit nodes or skip the group.
 * Branches 6 and 10 return a `Modifier` built from remembered state instead of `Unit`. Branch 9
 * uses the arguments as a span style and a character range, and applies a resolved typeface to a
 * `Spannable`. Every branch reads cached objects through paired
 * `rememberedValue`/`updateRememberedValue` calls, in a fixed order on each run.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.Spannable;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One class serves many call sites. Each instance is bound to a single branch, and the casts in
 * that branch fix which types `first`, `second` and the `invoke` arguments must have. Any other
 * type raises `ClassCastException` at the cast.
 */
public final class ComposableContent implements Lambda3 {

    /**
     * Branch selector read by `invoke`. The values 0 through 10 have their own cases, and any
     * other value falls through to the `default` button branch.
     */
    public final int kind;

    /**
     * First payload object, whose type depends on `kind`. Examples are an `OrderItem` for kind 0,
     * a `Spannable` for kind 9, and a `MutableState` for the default branch.
     */
    public final Object first;

    /**
     * Second payload object, usually a callback or state holder, cast per branch in the same way
     * as `first`.
     */
    public final Object second;

    /**
     * Stores the selector and both payloads in argument order. The constructor at the end of the
     * class takes them in a different order.
     */
    public ComposableContent(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Dispatches on `kind`. The meaning of the three arguments changes by branch: usually scope,
     * `Composer` and change mask, but for kind 9 they are a `SpanStyle`, a start index and an end
     * index. Most branches return `Unit.INSTANCE`; kinds 6 and 10 return the `Modifier` they
     * build.
     */
    @Override
    public final Object invoke(Object receiver, Object composerArg, Object flags) {
        int kind = this.kind;
        // Default label for kind 8. It stays in effect when the event kind is the one value whose
        // branch assigns nothing.
        String kindLabel = "动态";
        // Bit that kind 3 adds to the mask when the row scope reports a change. Otherwise it adds
        // 2.
        int changedFlag = 4;
        ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
        EmptyMarker emptyMarker = EmptyMarkers.INSTANCE;
        Unit unit = Unit.INSTANCE;
        Object first = this.first;
        Object second = this.second;
        // Stays zero. It is used as the fallback font style in kind 9 and as a constant-false
        // operand in the default branch.
        int zero = 0;
        // Each case must open and close exactly the groups and nodes it starts. If the counts
        // differ, the composer's group structure no longer matches on the next run.
        switch (kind) {
            // Refund panel: a padded column with a title, an explanation text, and a full-width
            // tappable box whose enabled state, label and colour all depend on whether the order
            // status is "paid".
            case 0: {
                OrderItem orderItem = (OrderItem) first;
                Action action = (Action) second;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                // `getClass()` is used only as a null check on the receiver: a null scope throws
                // `NullPointerException` here instead of later.
                scope.getClass();
                // Bit 0 of the mask and the test on bits 0 and 4 decide whether to emit. Example:
                // a mask of 16 gives `(16 & 17) != 16` false, so the composer is told nothing
                // needs re-running. When it declines, the `else` branch skips to the group end.
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    Modifier modifierPadding = ModifierTokens.padding(modifierCompanion, 16.0f);
                    ColumnPolicy columnPolicy = ColumnPolicies.columnPolicy(ComposeUiNodes.alignStart, composer, 0);
                    int iHashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap currentCompositionLocalMap = composer.currentCompositionLocalMap();
                    Modifier modifierOf = ModifierFactory.modifierOf(composer, modifierPadding);
                    Contexts.Companion.getClass();
                    // Starts the column node. On first composition (`inserting`) a new node is
                    // created; on later runs the existing one is reused. The setters below then
                    // push the measure policy, locals, key hash and modifier into it.
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setMeasurePolicy = ComposeUiNodes.setMeasurePolicy;
                    ComposeUtils.setValue(setMeasurePolicy, composer, columnPolicy);
                    NodeSetter setLocalMap = ComposeUiNodes.setLocalMap;
                    ComposeUtils.setValue(setLocalMap, composer, currentCompositionLocalMap);
                    Integer integer = iHashCode;
                    NodeSetter setHash = ComposeUiNodes.setHash;
                    ComposeUtils.setValue(setHash, composer, integer);
                    ComposeUtils.initSetters(composer);
                    NodeSetter setModifier = ComposeUiNodes.setModifier;
                    ComposeUtils.setValue(setModifier, composer, modifierOf);
                    long titleSize = ComposeUtils.sp(13);
                    FontWeight titleWeight = FontWeight.Normal;
                    // Section title drawn in the theme text colour read from the composition
                    // local, at 13 sp and normal weight.
                    TextKt.Text("\u9000\u6b3e\u8bf4\u660e", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).textColor, titleSize, titleWeight, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 1597446, 0, 262058);
                    long spacing = ComposeHelpers.spacerThenSp(modifierCompanion, 8.0f, composer, 12);
                    long spSize = ComposeUtils.sp(20);
                    TextKt.Text("\u6d3b\u52a8\u7c7b\u8ba2\u5355\u53ef\u5728\u6d3b\u52a8\u5f00\u59cb\u524d\u7533\u8bf7\u53d6\u6d88\uff0c\u6b3e\u9879\u539f\u8def\u9000\u56de\u81f3\u652f\u4ed8\u8d26\u6237\uff0c\u4e00\u822c 1-3 \u4e2a\u5de5\u4f5c\u65e5\u5230\u8d26\u3002\u8ba4\u8bc1\u7c7b\u865a\u62df\u670d\u52a1\u539f\u5219\u4e0a\u4e0d\u652f\u6301\u9000\u6b3e\uff0c\u6cd5\u5f8b\u6cd5\u89c4\u53e6\u6709\u89c4\u5b9a\u7684\u9664\u5916\u3002",
                            null, ColorPalette.textSecondary, spacing, null, 0L, null, spSize, 0, false, 0, 0, null, composer, 24576, 48, 260074);
                    // Leaves 12 dp between the explanation text and the action box.
                    Spacer.place(composer, SizeModifiers.height(modifierCompanion, 12.0f));
                    // Box 40 dp high across the full width, clipped to 10 dp rounded corners and
                    // filled with the muted surface colour. The clip is applied before the
                    // background, so the fill follows the rounded shape.
                    Modifier modifierButton = UiDefaults.background(Clips.clip(SizeModifiers.height(SizeModifiers.fillMaxWidth, 40.0f), RoundedShapes.rounded(10.0f)), ColorPalette.surfaceMuted, UiDefaults.rectangleShape);
                    String status = orderItem.status;
                    // Clicks reach `action` only when the status string equals "paid". Any other
                    // status, including a different case such as "Paid", leaves the box disabled.
                    Modifier modifierClickable = Clickables.clickable(modifierButton, status.equals("paid"), null, action, 14);
                    BoxPolicy boxPolicy = BoxPolicies.boxPolicy(ComposeUiNodes.center, false);
                    int iHashCode2 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap currentCompositionLocalMap2 = composer.currentCompositionLocalMap();
                    Modifier modifierOf2 = ModifierFactory.modifierOf(composer, modifierClickable);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, boxPolicy);
                    ComposeUtils.setValue(setLocalMap, composer, currentCompositionLocalMap2);
                    ComposeHelpers.updateHash(iHashCode2, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf2);
                    // The label, text colour and clickability all test the same "paid" check, so
                    // they always agree: the first literal with the primary colour when paid, the
                    // second literal with the muted colour otherwise.
                    String label = status.equals("paid") ? "申请退款" : "当前状态不可退款";
                    long spSize2 = ComposeUtils.sp(13);
                    TextKt.Text(label, null, status.equals("paid") ? ColorPalette.textPrimary : ColorPalette.textMuted, spSize2, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
                            24576, 0, 262122);
                    // The first call closes the inner box node and the second closes the outer
                    // column. Together they balance the two `startReusableNode` calls in this
                    // case.
                    composer.endGroup(true);
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Profile header: avatar and name row, a short bio, three counters, an action row,
            // then a section heading. The heading reuses the same literal as the kind-8 default
            // label.
            case 1: {
                ProfileHeader profile = (ProfileHeader) first;
                Action onMessage = (Action) second;
                ItemScope itemScope = (ItemScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                itemScope.getClass();
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    CompositionLocalKey themeKey = AppThemeLocals.LocalAppTheme;
                    // The background colour comes from the current theme local, so the header
                    // repaints when the theme provided above it changes.
                    long backgroundColor = ((AppTheme) composer.consume(themeKey)).background;
                    ShapeSpec rectangle = UiDefaults.rectangleShape;
                    ModifierCompanion companion = ModifierCompanion.INSTANCE;
                    Modifier modifierBackground = UiDefaults.background(companion, backgroundColor, rectangle);
                    HorizontalAlign alignStart = ComposeUiNodes.alignStart;
                    ColumnPolicy columnPolicy = ColumnPolicies.columnPolicy(alignStart, composer, 0);
                    int iHashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap = composer.currentCompositionLocalMap();
                    Modifier modifierOf = ModifierFactory.modifierOf(composer, modifierBackground);
                    Contexts.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setMeasurePolicy = ComposeUiNodes.setMeasurePolicy;
                    ComposeUtils.setValue(setMeasurePolicy, composer, columnPolicy);
                    NodeSetter setLocalMap = ComposeUiNodes.setLocalMap;
                    ComposeUtils.setValue(setLocalMap, composer, localMap);
                    Integer integer = iHashCode;
                    NodeSetter setHash = ComposeUiNodes.setHash;
                    ComposeUtils.setValue(setHash, composer, integer);
                    ComposeUtils.initSetters(composer);
                    NodeSetter setModifier = ComposeUiNodes.setModifier;
                    ComposeUtils.setValue(setModifier, composer, modifierOf);
                    Spacer.place(composer, SizeModifiers.height(companion, 8.0f));
                    Modifier headerPadding = ModifierTokens.paddingSymmetric(companion, 20.0f, 0.0f, 2);
                    VerticalAlign verticalCenter = ComposeUiNodes.verticalCenter;
                    HorizontalArrangement arrangeStart = ProfileLayout.arrangeStart;
                    // Header row padded 20 dp horizontally, with children laid out from the start
                    // and centred vertically: avatar, gap, info column.
                    RowPolicy headerRow = RowPolicies.rowPolicy(arrangeStart, verticalCenter, composer, 48);
                    int iHashCode1 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap1 = composer.currentCompositionLocalMap();
                    Modifier modifierOf1 = ModifierFactory.modifierOf(composer, headerPadding);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, headerRow);
                    ComposeUtils.setValue(setLocalMap, composer, localMap1);
                    ComposeHelpers.updateHash(iHashCode1, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf1);
                    String avatarUrl = profile.avatarUrl;
                    long userId = profile.userId;
                    long outlineColor = ((AppTheme) composer.consume(themeKey)).outline;
                    RoundedShape circle = RoundedShapes.circle;
                    SolidBrush brush = new SolidBrush(outlineColor);
                    // 64 dp avatar with a 2 dp circular border in the theme outline colour. Both
                    // `avatarUrl` and `userId` are passed in, and the shown code does not show how
                    // the callee uses them.
                    ProfileWidgets.avatar(avatarUrl, userId, 64.0f, new Border(2.0f, brush, circle), composer, 384, 0);
                    Spacer.place(composer, SizeModifiers.width(companion, 16.0f));
                    // Weight 1 with fill `true` lets the info column take all width left after the
                    // avatar and its 16 dp gap.
                    WeightModifier weight = new WeightModifier(1.0f, true);
                    ColumnPolicy infoColumn = ColumnPolicies.columnPolicy(alignStart, composer, 0);
                    int iHashCode2 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap2 = composer.currentCompositionLocalMap();
                    Modifier modifierOf2 = ModifierFactory.modifierOf(composer, weight);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, infoColumn);
                    ComposeUtils.setValue(setLocalMap, composer, localMap2);
                    ComposeHelpers.updateHash(iHashCode2, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf2);
                    RowPolicy nameRow = RowPolicies.rowPolicy(arrangeStart, verticalCenter, composer, 48);
                    int iHashCode3 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap3 = composer.currentCompositionLocalMap();
                    Modifier modifierOf3 = ModifierFactory.modifierOf(composer, companion);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, nameRow);
                    ComposeUtils.setValue(setLocalMap, composer, localMap3);
                    ComposeHelpers.updateHash(iHashCode3, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf3);
                    String name = profile.name;
                    long nameSize = ComposeUtils.sp(17);
                    FontWeight nameWeight = FontWeight.Bold;
                    TextKt.Text(name, null, ((AppTheme) composer.consume(themeKey)).textColor, nameSize, nameWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0,
                            262058);
                    // The two branches open replaceable groups with different keys. This keeps the
                    // slot layout distinct whether or not the badge is shown, so toggling
                    // `verified` replaces the group cleanly.
                    if (profile.verified) {
                        composer.startReplaceableGroup(-949930294);
                        Spacer.place(composer, SizeModifiers.width(companion, 6.0f));
                        ProfileWidgets.verifiedBadge(null, composer, 0, 1);
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceableGroup(-949789027);
                        composer.endGroup(false);
                    }
                    // Here and at the other `endNodeWithSpacer` calls, the first `Composer`
                    // argument has `true` and a dp size passed with it. In this case there are
                    // three such calls and three `endGroup(true)` calls, which balance the six
                    // `startReusableNode` calls.
                    ComposeHelpers.endNodeWithSpacer(composer, true, companion, 4.0f, composer);
                    String bio = profile.bio;
                    CompositionLocalKey typeScaleKey = TypeScaleLocals.LocalTypeScale;
                    TextStyleSpec bodySmall = ((TypeScale) composer.consume(typeScaleKey)).bodySmall;
                    TextKt.Text(bio, null, ColorPalette.textSecondary, 0L, null, 0L, null, 0L, 0, false, 2, 0, bodySmall, composer, 0, 24576, 114682);
                    // Together with the next line, this closes the info column and then the header
                    // row, in the reverse of the order they were opened.
                    composer.endGroup(true);
                    composer.endGroup(true);
                    Spacer.place(composer, SizeModifiers.height(companion, 14.0f));
                    Modifier statsPadding = ModifierTokens.paddingSymmetric(companion, 20.0f, 0.0f, 2);
                    VerticalAlign alignTop = ComposeUiNodes.alignTop;
                    // Counter row aligned to the top. Each `stat` call shows one count from the
                    // profile next to its label.
                    RowPolicy statsRow = RowPolicies.rowPolicy(arrangeStart, alignTop, composer, 0);
                    int iHashCode4 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap4 = composer.currentCompositionLocalMap();
                    Modifier modifierOf4 = ModifierFactory.modifierOf(composer, statsPadding);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, statsRow);
                    ComposeUtils.setValue(setLocalMap, composer, localMap4);
                    ComposeHelpers.updateHash(iHashCode4, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf4);
                    ProfileLayout.stat("\u52a8\u6001", profile.postCount, composer, 6);
                    ProfileLayout.stat("\u5173\u6ce8", profile.followingCount, composer, 6);
                    ProfileLayout.stat("\u7c89\u4e1d", profile.followerCount, composer, 6);
                    ComposeHelpers.endNodeWithSpacer(composer, true, companion, 16.0f, composer);
                    Modifier actionsPadding = ModifierTokens.paddingSymmetric(SizeModifiers.fillMaxWidth, 20.0f, 0.0f, 2);
                    SpacingAlignment spacingAlignment = new SpacingAlignment(0);
                    // Action row across the full width, with 10 dp between children. The message
                    // button and the surface beside it each get weight 1, so they split the width
                    // equally at a height of 36 dp.
                    RowPolicy actionsRow = RowPolicies.rowPolicy(new SpacedArrangement(10.0f, spacingAlignment), alignTop, composer, 6);
                    int iHashCode5 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap localMap5 = composer.currentCompositionLocalMap();
                    Modifier modifierOf5 = ModifierFactory.modifierOf(composer, actionsPadding);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, actionsRow);
                    ComposeUtils.setValue(setLocalMap, composer, localMap5);
                    ComposeHelpers.updateHash(iHashCode5, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf5);
                    // The message button's click is forwarded straight to the `onMessage` callback
                    // from `second`.
                    ProfileWidgets.actionButton("\u79c1\u4fe1", onMessage, new WeightModifier(1.0f, true), false, 36.0f, composer, 24582, 8);
                    long surfaceColor = ((AppTheme) composer.consume(themeKey)).surfaceVariant;
                    RoundedShape rounded = RoundedShapes.rounded(12.0f);
                    Surfaces.surface(SizeModifiers.height(new WeightModifier(1.0f, true), 36.0f), rounded, surfaceColor, 0L, 0.0f, 0.0f, UiDefaults.surfaceContent, composer, 12582912, 120);
                    ComposeHelpers.endNodeWithSpacer(composer, true, companion, 14.0f, composer);
                    TextStyleSpec titleMedium = ((TypeScale) composer.consume(typeScaleKey)).titleMedium;
                    long textColor = ((AppTheme) composer.consume(themeKey)).textColor;
                    // Heading padded 20 dp at start and end and 8 dp below, styled with the
                    // theme's `titleMedium`.
                    TextKt.Text("\u52a8\u6001", ModifierTokens.paddingEach(companion, 20.0f, 0.0f, 20.0f, 8.0f, 2), textColor, 0L, null, 0L, null, 0L, 0,
                            false, 0, 0, titleMedium, composer, 54, 0, 131064);
                    // Closes the outer column opened at the start of this case.
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Share sheet: builds the title, a short description and a link from the share item,
            // and gives the sheet a cached close action over the `shareOpen` state.
            case 2: {
                ShareItem shareMeta = (ShareItem) first;
                String shareTitle = shareMeta.title;
                MutableState shareOpen = (MutableState) second;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                scope.getClass();
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    String shareText = shareMeta.shareText;
                    // The description falls back to the title when `shareText` is empty, and
                    // either one is passed to `truncate` with a limit of 60. Example: an empty
                    // `shareText` with title "Run" gives "Run" unchanged.
                    String truncatedDesc = StringUtils.truncate(60, shareText.length() == 0 ? shareTitle : shareText);
                    String activityId = shareMeta.activityId;
                    // An empty or missing activity id gives the base link. Otherwise the id is
                    // appended as the `activity` query value without encoding.
                    String shareUrl = StringUtils.isEmpty(activityId) ? "https://www.share.example/"
                            : "https://www.share.example/?activity=".concat(activityId);
                    // The action wrapping `shareOpen` is created once, on the first run, and then
                    // reused from the slot on every later recomposition.
                    Object objectRememberedValue = composer.rememberedValue();
                    if (objectRememberedValue == emptyMarker) {
                        objectRememberedValue = new ActionWrapper(3, shareOpen);
                        composer.updateRememberedValue(objectRememberedValue);
                    }
                    SignupUiKt.ShareSheet(shareTitle, truncatedDesc, shareUrl, (Action) objectRememberedValue, composer, 3072);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Chip row: one chip per entry in the static `StatItemsHolder.items` list. The chip
            // whose key matches `selectedKey` is marked selected.
            case 3: {
                String selectedKey = (String) first;
                ClickHandler onSelect = (ClickHandler) second;
                RowScope rowScope = (RowScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                rowScope.getClass();
                // When the caller left bits 1–2 unset, the row scope's own change is folded in.
                // Example: flags 16 with an unchanged scope becomes 18, so `(18 & 19) != 18` is
                // false.
                if ((intValue & 6) == 0) {
                    intValue |= !composer.changed(rowScope) ? 2 : changedFlag;
                }
                if (composer.shouldExecute(intValue & 1, (intValue & 19) != 18)) {
                    // Iterates the shared list on every run, so adding or removing items there
                    // changes how many chips are emitted.
                    for (StatItemModel statItemModel : (List<StatItemModel>) StatItemsHolder.items) {
                        // `equalsNullable` is used instead of `equals`, so a null `selectedKey`
                        // can be compared without throwing.
                        boolean selected = SignupUiKt.equalsNullable(selectedKey, statItemModel.key);
                        // Both checks are joined with a non-short-circuit `|` so each `changed`
                        // call runs and records its slot every time. The click action is rebuilt
                        // when either the handler or the item differs from the last run.
                        boolean changedInstance = composer.changed(onSelect) | composer.changed(statItemModel);
                        Object objectRememberedValue = composer.rememberedValue();
                        if (changedInstance || objectRememberedValue == emptyMarker) {
                            objectRememberedValue = new ActionWrapper2(7, onSelect, statItemModel);
                            composer.updateRememberedValue(objectRememberedValue);
                        }
                        Action onClick = (Action) objectRememberedValue;
                        // Two remembered content lambdas per chip, built from the same item with
                        // variant 0 and variant 1. They are passed to `Chip` in two separate
                        // argument positions.
                        Function2Like content2 = ComposableLambdas.rememberLambda(588442251, new ItemContent(statItemModel, 0), composer);
                        Function2Like content1 = ComposableLambdas.rememberLambda(-2075670360, new ItemContent(statItemModel, 1), composer);
                        long container = ColorPalette.accent;
                        long icon = ColorPalette.accentSoft;
                        long selectedColor = ColorPalette.textMuted;
                        long disabled = ColorUtils.transparent;
                        AppTheme theme = (AppTheme) composer.consume(AppThemeLocals.LocalAppTheme);
                        ChipColors themeColors = theme.colorCache;
                        // The chip colour set is computed on first use and stored on the theme
                        // object. Later chips and runs with the same theme read it back instead of
                        // resolving the tokens again.
                        if (themeColors == null) {
                            long top = AppThemeLocals.resolveColor(theme, ModifierTokens.tokenTop);
                            long start = AppThemeLocals.resolveColor(theme, ModifierTokens.tokenStart);
                            long end = AppThemeLocals.resolveColor(theme, ModifierTokens.tokenEnd);
                            ColorToken tokenBottomA = ModifierTokens.tokenBottomA;
                            long bottomA = AppThemeLocals.resolveColor(theme, tokenBottomA);
                            ColorToken tokenBottom = ModifierTokens.tokenBottom;
                            long bottom = AppThemeLocals.resolveColor(theme, tokenBottom);
                            // The last two colours reuse the bottom tokens at 38% alpha.
                            long fadedBottomA = ColorUtils.withAlpha(0.38f, AppThemeLocals.resolveColor(theme, tokenBottomA));
                            long fadedBottom = ColorUtils.withAlpha(0.38f, AppThemeLocals.resolveColor(theme, tokenBottom));
                            themeColors = new ChipColors(top, start, end, bottomA, bottom, fadedBottomA, fadedBottom);
                            theme.colorCache = themeColors;
                        }
                        // 16L marks an unspecified color, which falls back to the theme's chip colors
                        long jResolve = container != 16L ? container : themeColors.containerColor;
                        if (container == 16L) {
                            container = themeColors.contentColor;
                        }
                        if (icon == 16L) {
                            icon = themeColors.borderColor;
                        }
                        // Each palette value that is not 16L is kept. Example: `textMuted` not
                        // equal to 16L becomes both the fourth and the fifth colour of the new
                        // `ChipColors`. Only the 16L case takes the theme entries.
                        long jResolve4 = selectedColor != 16L ? selectedColor : themeColors.disabledContainer;
                        if (selectedColor == 16L) {
                            selectedColor = themeColors.disabledContent;
                        }
                        long jResolve6 = disabled != 16L ? disabled : themeColors.disabledBorder;
                        if (disabled == 16L) {
                            disabled = themeColors.focusedBorder;
                        }
                        // Bits 1–3 of the merged mask are passed on, together with the constant
                        // bits the chip call expects.
                        ChipKt.Chip(rowScope, selected, onClick, content2, null, false, content1, false, new ChipColors(jResolve, container, icon, jResolve4, selectedColor, jResolve6, disabled), composer,
                                intValue & 0xe | 0x180c00);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Item holder: rebuilds a remembered `HolderState` from the `builder` callback, then
            // renders it into `holder`.
            case 4: {
                ClickHandler builder = (ClickHandler) first;
                Holder holder = (Holder) second;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    // The state object is created once and kept across runs, so its identity stays
                    // stable.
                    Object rememberedGroup = composer.rememberedValue();
                    if (rememberedGroup == emptyMarker) {
                        rememberedGroup = new HolderState();
                        composer.updateRememberedValue(rememberedGroup);
                    }
                    HolderState holderState = (HolderState) rememberedGroup;
                    // Clearing before calling the builder means each run starts with an empty
                    // list. Without it, items would pile up as duplicates on every recomposition.
                    holderState.items.clear();
                    builder.handle(holderState);
                    holderState.invoke(holder, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Publish button label: while `submitting` is true it shows the in-progress literal,
            // otherwise the publish literal.
            case 5: {
                ObservableState submitting = (MutableState) first;
                ObservableState contentText = (MutableState) second;
                RowScope rowScope = (RowScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                rowScope.getClass();
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    // The colour is primary only when the content text is non-empty, so an empty
                    // draft shows a muted label. Null content is passed to `isEmpty`, whose
                    // handling of null is not shown.
                    TextKt.Text(((Boolean) submitting.getValue()).booleanValue() ? "审核中…" : "发布",
                            null, !StringUtils.isEmpty((String) contentText.getValue()) ? ColorPalette.textPrimary : ColorPalette.textMuted, 0L, FontWeight.Normal, 0L, null, 0L, 0, false,
                            0, 0, null, composer, 1572864, 0, 262074);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Modifier factory, with the receiver as the modifier and the third argument read only
            // for its null check. It turns `source` into state, animates its colour toward a
            // target, and passes a colour lookup to `block`.
            case 6: {
                Action source = (Action) second;
                ClickHandler block = (ClickHandler) first;
                Modifier modifier = (Modifier) receiver;
                Composer composer = (Composer) composerArg;
                ((Integer) flags).getClass();
                // Wraps the remembered slots in a replaceable group with a fixed key, so the four
                // `rememberedValue` reads below always line up with the same slots.
                composer.startReplaceableGroup(759876635);
                Object obj = composer.rememberedValue();
                if (obj == emptyMarker) {
                    obj = StateFactory.remember(source);
                    composer.updateRememberedValue(obj);
                }
                ObservableState targetState = (ObservableState) obj;
                Object obj2 = composer.rememberedValue();
                // The transform is created once, seeded with the state's first `ColorBox` and a
                // threshold box. Later value changes reach it only through the launched block
                // below.
                if (obj2 == emptyMarker) {
                    ColorBox value = (ColorBox) targetState.getValue();
                    long packed = value.packed;
                    ValueConverter converter = ColorDefaults.converter;
                    long threshold = ColorDefaults.threshold;
                    ColorBox thresholdBox = new ColorBox(threshold);
                    obj2 = new ValueTransform(value, converter, thresholdBox, 8);
                    composer.updateRememberedValue(obj2);
                }
                ValueTransform transform = (ValueTransform) obj2;
                // The launched block is rebuilt only when the transform instance changes. Because
                // the transform is remembered once, this normally happens only on the first run.
                boolean changedInstance = composer.changedInstance(transform);
                Object obj3 = composer.rememberedValue();
                if (changedInstance || obj3 == emptyMarker) {
                    obj3 = new LaunchedBlock(targetState, transform, null, 17);
                    composer.updateRememberedValue(obj3);
                }
                // Keyed on `Unit`, the effect is launched once for this composition position and
                // not restarted by value changes.
                Effects.LaunchedEffect((Lambda2) obj3, composer, unit);
                ValueState state = transform.state;
                boolean changed = composer.changed(state);
                Object obj4 = composer.rememberedValue();
                // The lookup reads the transform's `state` and is recreated whenever that state
                // object reports a change.
                if (changed || obj4 == emptyMarker) {
                    obj4 = new ColorLookup(state, 3);
                    composer.updateRememberedValue(obj4);
                }
                // `block` receives the lookup and must return a `Modifier`. Anything else fails at
                // the cast. Its result becomes this branch's return value.
                Modifier result = (Modifier) block.handle((Action) obj4);
                composer.endGroup(false);
                return result;
            }
            // Selected-item row: the title fills the remaining width and is followed by an icon
            // button that uses `ProfileLayout.clearIcon`.
            case 7: {
                String title = (String) first;
                MutableState selection = (MutableState) second;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                scope.getClass();
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    Modifier modifierPadding = ModifierTokens.padding(modifierCompanion, 14.0f);
                    VerticalAlign verticalCenter = ComposeUiNodes.verticalCenter;
                    RowPolicy rowPolicy = RowPolicies.rowPolicy(ProfileLayout.arrangeStart, verticalCenter, composer, 48);
                    int iHashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap currentCompositionLocalMap = composer.currentCompositionLocalMap();
                    Modifier modifierOf = ModifierFactory.modifierOf(composer, modifierPadding);
                    Contexts.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(ComposeUiNodes.setMeasurePolicy, composer, rowPolicy);
                    ComposeUtils.setValue(ComposeUiNodes.setLocalMap, composer, currentCompositionLocalMap);
                    Integer integer = iHashCode;
                    ComposeUtils.setValue(ComposeUiNodes.setHash, composer, integer);
                    ComposeUtils.initSetters(composer);
                    ComposeUtils.setValue(ComposeUiNodes.setModifier, composer, modifierOf);
                    long spSize = ComposeUtils.sp(14);
                    long textColor = ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).textColor;
                    TextKt.Text(title, new WeightModifier(1.0f, true), textColor, spSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0,
                            262120);
                    // The click action captures `title` and `selection`, so it is rebuilt whenever
                    // the title changes. A new `selection` object alone does not trigger a
                    // rebuild.
                    boolean changed = composer.changed(title);
                    Object obj = composer.rememberedValue();
                    if (changed || obj == emptyMarker) {
                        obj = new SetValueAction(title, selection, 2);
                        composer.updateRememberedValue(obj);
                    }
                    // The button uses the cached action from the slot, so it keeps the same
                    // instance across runs while the title stays the same.
                    IconButtonKt.IconButton((Action) obj, null, false, null, null, null, ProfileLayout.clearIcon, composer, 805306368, 510);
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Moderation log entry: a header row with the content type, time and outcome, then the
            // body text, the content id and an optional image count.
            case 8: {
                ModerationEvent event = (ModerationEvent) first;
                DateFormat format = (SimpleDateFormat) second;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                scope.getClass();
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16)) {
                    Modifier modifierPadding = ModifierTokens.padding(modifierCompanion, 12.0f);
                    ColumnPolicy columnPolicy = ColumnPolicies.columnPolicy(ComposeUiNodes.alignStart, composer, 0);
                    int iHashCode = Long.hashCode(composer.compoundKeyHash);
                    LocalMap currentCompositionLocalMap = composer.currentCompositionLocalMap();
                    Modifier modifierOf = ModifierFactory.modifierOf(composer, modifierPadding);
                    Contexts.Companion.getClass();
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    NodeSetter setMeasurePolicy = ComposeUiNodes.setMeasurePolicy;
                    ComposeUtils.setValue(setMeasurePolicy, composer, columnPolicy);
                    NodeSetter setLocalMap = ComposeUiNodes.setLocalMap;
                    ComposeUtils.setValue(setLocalMap, composer, currentCompositionLocalMap);
                    Integer integer = iHashCode;
                    NodeSetter setHash = ComposeUiNodes.setHash;
                    ComposeUtils.setValue(setHash, composer, integer);
                    ComposeUtils.initSetters(composer);
                    NodeSetter setModifier = ComposeUiNodes.setModifier;
                    ComposeUtils.setValue(setModifier, composer, modifierOf);
                    VerticalAlign verticalCenter = ComposeUiNodes.verticalCenter;
                    RowPolicy rowPolicy = RowPolicies.rowPolicy(ProfileLayout.arrangeStart, verticalCenter, composer, 48);
                    int iHashCode1 = Long.hashCode(composer.compoundKeyHash);
                    LocalMap currentCompositionLocalMap1 = composer.currentCompositionLocalMap();
                    Modifier modifierOf1 = ModifierFactory.modifierOf(composer, modifierCompanion);
                    composer.startReusableNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }
                    ComposeUtils.setValue(setMeasurePolicy, composer, rowPolicy);
                    ComposeUtils.setValue(setLocalMap, composer, currentCompositionLocalMap1);
                    ComposeHelpers.updateHash(iHashCode1, composer, setHash, composer);
                    ComposeUtils.setValue(setModifier, composer, modifierOf1);
                    String eventKind = event.kind;
                    List images = event.images;
                    String eventAction = event.action;
                    // A hash switch. The hash only narrows the choice, and `equals` confirms it.
                    // Example: "comment" sets the comment label; "post" matches the second hash
                    // and keeps the default label from the top of `invoke`; an unknown kind such
                    // as "note" gets the generic content label.
                    int kindHash = eventKind.hashCode();
                    if (kindHash != 3052376) {
                        if (kindHash != 3446944) {
                            if (kindHash == 950398559 && eventKind.equals("comment")) {
                                kindLabel = "评论";
                            } else {
                                kindLabel = "内容";
                            }
                        } else if (!eventKind.equals("post")) {
                            kindLabel = "内容";
                        }
                    } else if (eventKind.equals("chat")) {
                        kindLabel = "私信";
                    } else {
                        kindLabel = "内容";
                    }
                    long kindSize = ComposeUtils.sp(12);
                    FontWeight kindWeight = FontWeight.Normal;
                    TextKt.Text(kindLabel, null, ColorPalette.textPrimary, kindSize, kindWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
                    Spacer.place(composer, SizeModifiers.width(modifierCompanion, 8.0f));
                    long createdAt = event.createdAt;
                    // Formats the epoch milliseconds with the supplied `SimpleDateFormat`. That
                    // formatter is used from this composition and is not synchronised here.
                    String dateText = format.format(new Date(createdAt));
                    dateText.getClass();
                    long dateSize = ComposeUtils.sp(11);
                    long mutedColor = ColorPalette.textMuted;
                    TextKt.Text(dateText, null, mutedColor, dateSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                    // A weighted spacer pushes the status label to the row's end, whatever the
                    // width of the type and date labels.
                    Spacer.place(composer, new WeightModifier(1.0f, true));
                    // "blocked" and "deleted" each get their own label. Any other action,
                    // including null-free unknown values, is shown with the third label.
                    String statusLabel = eventAction.equals("blocked") ? "已拦截"
                            : eventAction.equals("deleted") ? "已删除" : "已发布";
                    long statusSize = ComposeUtils.sp(11);
                    long statusColor;
                    // The colour choice opens one of three keyed replaceable groups. Only the
                    // "blocked" branch reads the theme local inside its group, and the other two
                    // only take fixed palette colours.
                    if (eventAction.equals("blocked")) {
                        composer.startReplaceableGroup(-184720011);
                        statusColor = ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).errorColor;
                        composer.endGroup(false);
                    } else if (eventAction.equals("deleted")) {
                        composer.startReplaceableGroup(-184718116);
                        composer.endGroup(false);
                        statusColor = mutedColor;
                    } else {
                        composer.startReplaceableGroup(-184716164);
                        composer.endGroup(false);
                        statusColor = ColorPalette.success;
                    }
                    TextKt.Text(statusLabel, null, statusColor, statusSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                    ComposeHelpers.endNodeWithSpacer(composer, true, modifierCompanion, 6.0f, composer);
                    String body = event.body;
                    // Null or empty bodies are replaced with the placeholder literal, so the text
                    // slot is never blank.
                    String bodyText = StringUtils.isEmpty(body) ? "（无文字内容）" : body;
                    long bodySize = ComposeUtils.sp(12);
                    long bodyLineHeight = ComposeUtils.sp(19);
                    TextKt.Text(bodyText, null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).textColor, bodySize, null, 0L, null, bodyLineHeight, 0, false, 3, 0, null, composer, 24576,
                            24624, 243690);
                    Spacer.place(composer, SizeModifiers.height(modifierCompanion, 6.0f));
                    // The id is appended with `concat`, so a null `event.id` throws
                    // `NullPointerException` here.
                    TextKt.Text("内容 ID：".concat(event.id), null, mutedColor, ComposeUtils.sp(10), null, 0L, null, 0L, 0, false,
                            0, 0, null, composer, 24576, 0, 262122);
                    // The image-count line appears only when the list is non-empty. Example: three
                    // images show the prefix, "3" and the suffix. The empty branch still opens its
                    // own keyed group, which keeps the slot layout stable.
                    if (!images.isEmpty()) {
                        composer.startReplaceableGroup(1584559010);
                        TextKt.Text(ComposeHelpers.join("图片指纹：", images.size(), " 个"), null, mutedColor, ComposeUtils.sp(10),
                                null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);
                        composer.endGroup(false);
                    } else {
                        composer.startReplaceableGroup(1584661806);
                        composer.endGroup(false);
                    }
                    composer.endGroup(true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Span styling, not a composable: applies the typeface for `spanStyle` to `spannable`
            // from `start` to `end`.
            case 9: {
                Spannable spannable = (Spannable) first;
                TypefaceHolder typefaceHolder = (TypefaceHolder) second;
                SpanStyle spanStyle = (SpanStyle) receiver;
                int start = (Integer) composerArg;
                int end = (Integer) flags;
                FontFamily fontFamily = spanStyle.family;
                FontWeight styleWeight = spanStyle.weight;
                // Missing style attributes get defaults: weight `FontWeight.Default`, style 0, and
                // synthesis 65535.
                FontWeight fontWeight = styleWeight == null ? FontWeight.Default : styleWeight;
                FontStyle fontStyle = spanStyle.style;
                int style = fontStyle != null ? fontStyle.value : zero;
                FontSynthesis fontSynthesis = spanStyle.synthesis;
                int synthesis = fontSynthesis != null ? fontSynthesis.value : 65535;
                TypefaceResolverState resolverState = (TypefaceResolverState) typefaceHolder.state;
                // Resolution goes through the resolver kept in the holder's shared state, so every
                // span resolved through the same holder uses one resolver.
                ResolvedTypeface resolved = ((FontResolver) resolverState.resolver).resolve(fontFamily, fontWeight, style, synthesis);
                Typeface typeface;
                // `resolved` is declared as `ResolvedTypeface`, so this test is true only when
                // `resolve` returned null. In that case a new node is pushed onto
                // `resolverState.history` and its value is used.
                if (!(resolved instanceof ResolvedTypeface)) {
                    ResolveNode previous = resolverState.history;
                    Object value = (resolverState.history = new ResolveNode(resolved, previous)).value;
                    value.getClass();
                    typeface = (Typeface) value;
                } else {
                    Object value = resolved.typeface;
                    value.getClass();
                    typeface = (Typeface) value;
                }
                // Flag 33 is `Spannable.SPAN_EXCLUSIVE_EXCLUSIVE`, so text inserted at either edge
                // of the range does not take the typeface.
                spannable.setSpan(new CustomTypefaceSpan(1, typeface), start, end, 33);
                return unit;
            }
            // Modifier factory that installs a pointer-input handler keyed on `inputKey`. The
            // handler works with a remembered coroutine scope, a job-state slot and the latest
            // `onVisible`.
            case 10: {
                ObservedSource onVisible = (ObservedSource) first;
                InputKey inputKey = (InputKey) second;
                Modifier modifier = (Modifier) receiver;
                Composer composer = (Composer) composerArg;
                ((Integer) flags).getClass();
                composer.startReplaceableGroup(-102778667);
                Object objectRememberedValue = composer.rememberedValue();
                if (objectRememberedValue == emptyMarker) {
                    // The coroutine scope is remembered once, so it stays tied to this composition
                    // position across runs.
                    objectRememberedValue = Effects.rememberCoroutineScope(composer);
                    composer.updateRememberedValue(objectRememberedValue);
                }
                LaunchScope launchScope = (LaunchScope) objectRememberedValue;
                Object objectRememberedValue2 = composer.rememberedValue();
                if (objectRememberedValue2 == emptyMarker) {
                    // Starts as null and is shared by the dispose handler and the pointer handler
                    // below, which both receive the same `MutableState`.
                    objectRememberedValue2 = SnapshotStates.mutableStateOf(null);
                    composer.updateRememberedValue(objectRememberedValue2);
                }
                MutableState visibleJob = (MutableState) objectRememberedValue2;
                // `rememberUpdatedState` lets code that outlives this run read the newest
                // `onVisible` through the state without being rebuilt for each new callback.
                MutableState latestOnVisible = SnapshotStates.rememberUpdatedState(onVisible, composer);
                boolean keyChanged = composer.changed(inputKey);
                Object disposeHandler = composer.rememberedValue();
                // The dispose handler is rebuilt when `inputKey` changes, matching the
                // `DisposableEffect` key, so the effect is disposed and restarted on the same
                // condition.
                if (keyChanged || disposeHandler == emptyMarker) {
                    disposeHandler = new DisposableEffectHandler(4, visibleJob, inputKey);
                    composer.updateRememberedValue(disposeHandler);
                }
                Effects.DisposableEffect(inputKey, (ClickHandler) disposeHandler, composer);
                // The non-short-circuit `|` runs all three checks. The handler is rebuilt if the
                // scope instance, the key or the updated-state holder changes.
                boolean changed = composer.changedInstance(launchScope) | composer.changed(inputKey) | composer.changed(latestOnVisible);
                Object listener = composer.rememberedValue();
                if (changed || listener == emptyMarker) {
                    listener = new PointerInputBlock(launchScope, visibleJob, inputKey, latestOnVisible);
                    composer.updateRememberedValue(listener);
                }
                // Passing `inputKey` as the `pointerInput` key means a new key restarts the
                // pointer block.
                Modifier result = PointerInputModifiers.pointerInput(modifierCompanion, inputKey, (PointerInputEventHandler) listener);
                composer.endGroup(false);
                return result;
            }
            // Fallback for any `kind` not listed above: an icon button whose click runs `onClick`
            // together with `state`.
            default: {
                Action onClick = (Action) second;
                MutableState state = (MutableState) first;
                LayoutScope scope = (LayoutScope) receiver;
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flags;
                scope.getClass();
                // `zero != 0` is always false, so the condition reduces to `(intValue & 17) !=
                // 16`, the same test used by the other branches.
                if (composer.shouldExecute(intValue & 1, (intValue & 17) != 16 ? true : zero != 0)) {
                    Function2Like icon = UiDefaults.iconContent;
                    boolean changed = composer.changed(onClick);
                    Object obj = composer.rememberedValue();
                    // The wrapped action is rebuilt only when `onClick` changes. A new `state`
                    // object alone keeps the cached one.
                    if (changed || obj == emptyMarker) {
                        obj = new StateAction(onClick, state, 2);
                        composer.updateRememberedValue(obj);
                    }
                    ButtonKt.Button(icon, (Action) obj, null, false, null, null, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }

    /**
     * Alternate constructor with the arguments reordered: the `Action` goes to `second`, the other
     * object to `first`, and the trailing int becomes `kind`.
     */
    public ComposableContent(Action action, Object obj, int i) {
        this.kind = i;
        this.second = action;
        this.first = obj;
    }
}
