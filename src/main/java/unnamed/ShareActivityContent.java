/*
 * Builds a post-composing screen through the composer. It lays out a header row with a back
 * button, a title and an action passed to ModalSheets.show, then a scrolling body with a text
 * field, three image tiles, topic chips and an optional full-width share chip, and after that up
 * to two alert dialogs. Five mutable states (content text, sharing and choosing flags, a selected
 * topic, an allowed flag) and an audit scope are remembered once and captured by the callbacks.
 * Every node is emitted the same way: start, create or reuse, set its measure policy, composition
 * locals, key hash and modifier, emit children, then close it. The body is skipped when its inputs
 * haven't changed, and the closing scope stores a block holding the same arguments.
 */
package unnamed;

import java.util.List;

public abstract class ShareActivityContent {

    /**
     * Five fixed labels; the screen renders only the first three of them as chips.
     */
    public static final List suggestedTopics =
            ListUtils.listOf(new String[]{"周末去哪儿", "骑行", "剧本杀", "晨跑打卡", "新手友好"});

    /**
     * n carries caller flags that are ORed into the change bits computed below; both callbacks are
     * required.
     */
    public static final void ShareActivityScreen(final Action onBack, final Action onShare,
                                                 Composer composer, final int n) {
        EdgeShape edgeShape = CanvasDefaults.rectangleShape;
        ScreenContentLambda2 setModifier = LayoutDefaults.setModifier;
        ScreenContentLambda2 setCompositeKeyHash = LayoutDefaults.setCompositeKeyHash;
        ScreenContentLambda2 setCompositionLocalMap = LayoutDefaults.setCompositionLocalMap;
        ScreenContentLambda2 setMeasurePolicy = LayoutDefaults.setMeasurePolicy;
        HorizontalAlignment horizontalAlignment = LayoutDefaults.rowTop;
        // getClass() only forces a NullPointerException for a null callback, before any group is
        // opened.
        onBack.getClass();
        onShare.getClass();
        composer.startRestartGroup(-605849873);
        // Each callback adds one of two bits: onBack adds 4 when changed and 2 when not, onShare
        // adds 32 when changed and 16 when not. With n = 0 and neither callback changed, bits is
        // 18.
        final int bits =
                n | (composer.changedInstance(onBack) ? 4 : 2) | (composer.changedInstance(onShare) ? 32 : 16);
        final int i;
        // With bits = 18, bits & 19 is 18, so the second argument is false and the body may be
        // skipped. A changed onBack with n = 0 gives bits = 20 and 20 & 19 = 16, which forces
        // execution.
        if (composer.shouldExecute(bits & 1, (bits & 19) != 18)) {
            SlotMarker marker = ComposerDefaults.empty;
            // rememberedValue takes no key, so these six calls get their slots by position;
            // reordering them or making any of them conditional would hand a state someone else's
            // slot.
            Object slot = composer.rememberedValue();
            if (slot == marker) {
                // The text starts empty; it feeds the placeholder check, the text field value and
                // the flag handed to ModalSheets.show.
                slot = SnapshotStates.mutableStateOf("");
                composer.updateRememberedValue(slot);
            }
            final IntState content = (IntState) slot;
            slot = composer.rememberedValue();
            if (slot == marker) {
                slot = SnapshotStates.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(slot);
            }
            final IntState sharing = (IntState) slot;
            slot = composer.rememberedValue();
            if (slot == marker) {
                slot = SnapshotStates.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(slot);
            }
            final IntState choosing = (IntState) slot;
            slot = composer.rememberedValue();
            if (slot == marker) {
                // selectedTopic starts null, which keeps the second dialog out of the tree until
                // something stores a topic.
                slot = SnapshotStates.mutableStateOf(null);
                composer.updateRememberedValue(slot);
            }
            final IntState selectedTopic = (IntState) slot;
            slot = composer.rememberedValue();
            if (slot == marker) {
                slot = SnapshotStates.mutableStateOf(Boolean.TRUE);
                composer.updateRememberedValue(slot);
            }
            final IntState allowed = (IntState) slot;
            slot = composer.rememberedValue();
            if (slot == marker) {
                // Created once with the composer; ShareFormCallback below is rebuilt whenever
                // changedInstance reports that this scope differs from the last pass.
                slot = Scopes.createAuditScope(composer);
                composer.updateRememberedValue(slot);
            }
            AuditScope auditScope = (AuditScope) slot;

            ModifierBase fillMaxSize = Sizes.fillMaxSize;
            LocalKey a1 = ThemeLocals.localTheme;
            // The outer column fills the screen and paints the theme background with a rectangle
            // shape.
            Modifier b = CanvasDefaults.background(fillMaxSize, ((AppTheme) composer.consume(a1)).background, edgeShape);
            ColumnArrangement r = LayoutDefaults.columnStart;
            ColumnMeasurePolicy wl = Layouts.rememberBoxMeasurePolicy(r, composer, 0);
            // Long.hashCode folds the 64-bit compound key into the int used as this node's key
            // hash.
            i = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap localMap = composer.currentCompositionLocalMap();
            b = ComposedModifiers.materialize(composer, b);
            ComposerUtils.companion.getClass();
            composer.startReusableNode();
            // The first composition creates the node; later passes reuse the existing node before
            // the setters below update it.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            // Measure policy, composition locals, key hash and modifier are applied in this order
            // for every node on this screen.
            Updater.set(setMeasurePolicy, composer, wl);
            Updater.set(setCompositionLocalMap, composer, localMap);
            ComposeHelpers.updateCompositionKey(i, composer, setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, b);
            ModifierBase a2 = Sizes.fillMaxWidth;
            // The header row is padded for the status bar insets before the two 8.0 paddings are
            // added.
            b = LayoutModifiers.padding(ModerationApi.windowInsetsPadding(a2, ModerationApi.statusBars), 8.0F, 8.0F);
            HorizontalAlignment centerAlignment = LayoutDefaults.rowCenter;
            RowMeasurePolicy boxPolicy = LayoutPolicies.measurePolicy(ModerationApi.start, centerAlignment,
                    composer, 48);
            int compositeKeyHash1 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap localMap1 = composer.currentCompositionLocalMap();
            b = ComposedModifiers.materialize(composer, b);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set(setMeasurePolicy, composer, boxPolicy);
            Updater.set(setCompositionLocalMap, composer, localMap1);
            ComposeHelpers.updateCompositionKey(compositeKeyHash1, composer,
                    setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, b);
            boolean b7 = false;
            // bits & 14 keeps only the 2, 4 and 8 bits, which hold onBack's change state, and
            // forwards them to the icon button.
            CanvasDefaults.iconButton(onBack, null, false, null, null,
                    UiSupport.backIcon, composer, bits & 14 | 0x180000, 62);
            TextStyle titleStyle = ((Typography) composer.consume(TypographyLocals.localTypography)).titleStyle;
            long textColor = ((AppTheme) composer.consume(a1)).onSurface;
            Texts.text("发布动态", new Fraction(1.0F, true), textColor,
                    0L, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 6, 0, 131064);

            // The callback captures five states and the audit scope; because the states are
            // remembered objects, only a different audit scope instance or an empty slot rebuilds
            // it.
            boolean scopeChanged = composer.changedInstance(auditScope);
            slot = composer.rememberedValue();
            if (scopeChanged || slot == marker) {
                slot = new ShareFormCallback(auditScope, sharing,
                        content, choosing, allowed, selectedTopic);
                composer.updateRememberedValue(slot);
            }
            Action action = (Action) slot;

            // b7 is true only for non-blank content while choosing is false: content "  " keeps it
            // false, even though the placeholder below is already hidden by its length of 2.
            if (!StringUtils.isBlank((String) content.getValue()) && !((Boolean) choosing.getValue())) {
                b7 = true;
            }
            ModalSheets.show(action, null, b7, null, null, null,
                    ComposeUtils.composableLambda(1685371000, new ComposableContent(5, choosing, content), composer),
                    composer, 805306368, 506);
            // Closes the header row node.
            composer.endToggleGroup(true);
            b = LayoutModifiers.paddingDefault(LayoutModifiers.verticalScroll(new Fraction(1.0F, true),
                    LayoutModifiers.rememberScrollState(composer), true), 20.0F, 0.0F, 2);
            ColumnMeasurePolicy wl2 = Layouts.rememberBoxMeasurePolicy(r, composer, 0);
            int compositeKeyHash2 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap localMap2 = composer.currentCompositionLocalMap();
            b = ComposedModifiers.materialize(composer, b);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set(setMeasurePolicy, composer, wl2);
            Updater.set(setCompositionLocalMap, composer, localMap2);
            ComposeHelpers.updateCompositionKey(compositeKeyHash2,
                    composer, setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, b);
            b = Sizes.size(a2, 140.0F, Float.NaN);
            MeasurePolicy zn = FlowLayouts.flowPolicy(LayoutDefaults.boxTopStart, false);
            int compositeKeyHash3 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap localMap3 = composer.currentCompositionLocalMap();
            b = ComposedModifiers.materialize(composer, b);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set(setMeasurePolicy, composer, zn);
            Updater.set(setCompositionLocalMap, composer, localMap3);
            ComposeHelpers.updateCompositionKey(compositeKeyHash3,
                    composer, setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, b);
            // The placeholder appears only while the content has length 0; the else branch opens
            // and closes an empty group with a different key.
            if ((((String) content.getValue())).length() == 0) {
                composer.startReplaceableGroup(799207635);
                Texts.text("分享你的活动日常…", null, ColorTokens.onSurface,
                        Updater.sp(15), null, 0L, null, Updater.sp(24), 0, false, 0, 0, null,
                        composer, 24582, 48, 260074);
                composer.endToggleGroup(false);
            } else {
                composer.startReplaceableGroup(799440197);
                composer.endToggleGroup(false);
            }
            String value = (String) content.getValue();
            long sp2 = Updater.sp(15);
            long sp7 = Updater.sp(24);
            TextStyle style = new TextStyle(((AppTheme) composer.consume(a1)).onSurface, sp2,
                    null, 0L, 0, sp7, 16646140);
            SolidBrush selectionColors = new SolidBrush(ColorTokens.primary);
            slot = composer.rememberedValue();
            // The change handler is remembered with no change check, which holds up because the
            // content state it writes to is itself the same remembered object.
            if (slot == marker) {
                slot = new TextChangeHandler(11, content);
                composer.updateRememberedValue(slot);
            }
            TextFields.selectString(value, (ClickHandler) slot,
                    a2, false, style,
                    null, null, false,
                    0, 0, null, null, null, selectionColors,
                    null, composer, 432, 0,
                    49112);
            // Closes the text box node; the spacer that follows sits in the scrolling column.
            composer.endToggleGroup(true);
            ModifierCompanion a3 = ModifierCompanion.INSTANCE;
            Spacer.spacer(composer, Sizes.padding(a3, 16.0F));
            SpacedBy spacedBy = new SpacedBy(10.0F,
                    new DragDetector(0));
            RowMeasurePolicy measurePolicy = LayoutPolicies.measurePolicy(spacedBy, horizontalAlignment, composer, 6);
            int compositeKeyHash4 = Long.hashCode(composer.compoundKeyHash);
            CompositionLocalMap localMap4 = composer.currentCompositionLocalMap();
            Modifier modifier = ComposedModifiers.materialize(composer, a3);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set(setMeasurePolicy, composer, measurePolicy);
            Updater.set(setCompositionLocalMap, composer, localMap4);
            ComposeHelpers.updateCompositionKey(compositeKeyHash4, composer,
                    setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, modifier);
            composer.startReplaceableGroup(-130457210);
            int repeat1 = 0;
            // Three identical 72-sized tiles, each its own node holding an icon, are emitted
            // inside one replaceable group that is closed after the loop.
            while (repeat1 < 3) {
                modifier = CanvasDefaults.background(
                        Modifiers.constrain(Sizes.size(a3, 72.0F), Dp.of(8.0F)),
                        ColorTokens.surfaceVariant, edgeShape);
                MeasurePolicy imagePolicy = FlowLayouts.flowPolicy(LayoutDefaults.boxCenter, false);
                int compositeKeyHash5 = Long.hashCode(composer.compoundKeyHash);
                CompositionLocalMap localMap5 = composer.currentCompositionLocalMap();
                modifier = ComposedModifiers.materialize(composer, modifier);
                ComposerUtils.companion.getClass();
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode();
                } else {
                    composer.useNode();
                }
                Updater.set(setMeasurePolicy, composer, imagePolicy);
                Updater.set(setCompositionLocalMap, composer, localMap5);
                ComposeHelpers.updateCompositionKey(compositeKeyHash5,
                        composer, setCompositeKeyHash, composer);
                Updater.set(setModifier, composer, modifier);
                IconPainter u = Scopes.iconPainter();
                long p3 = ColorTokens.onSurface;
                IconsKt.icon(u, "添加图片", Sizes.size(a3, 22.0F), p3, composer, 432, 0);
                composer.endToggleGroup(true);
                repeat1 = repeat1 + 1;
            }
            // The first call closes the tile group and the second closes the tile row node.
            composer.endToggleGroup(false);
            composer.endToggleGroup(true);
            Spacer.spacer(composer, Sizes.padding(a3, 16.0F));
            TextStyle labelStyle = ((Typography) composer.consume(TypographyLocals.localTypography)).labelStyle;
            Texts.text("话题", null, ((AppTheme) composer.consume(ThemeLocals.localTheme)).onSurface,
                    0L, null, 0L, null, 0L, 0, false, 0, 0, labelStyle, composer, 6, 0, 131066);
            Spacer.spacer(composer, Sizes.padding(a3, 8.0F));
            SpacedBy spacedBy1 = new SpacedBy(8.0F,
                    new DragDetector(0));
            measurePolicy = LayoutPolicies.measurePolicy(spacedBy1, horizontalAlignment, composer, 6);
            compositeKeyHash4 = Long.hashCode(composer.compoundKeyHash);
            localMap4 = composer.currentCompositionLocalMap();
            modifier = ComposedModifiers.materialize(composer, a3);
            ComposerUtils.companion.getClass();
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            Updater.set(setMeasurePolicy, composer, measurePolicy);
            Updater.set(setCompositionLocalMap, composer, localMap4);
            ComposeHelpers.updateCompositionKey(compositeKeyHash4, composer,
                    setCompositeKeyHash, composer);
            Updater.set(setModifier, composer, modifier);
            composer.startReplaceableGroup(-2074635027);
            // take(…, 3) keeps the first three of the five labels, so the last two never appear as
            // chips here.
            for (String topics : (List<String>) CollectionUtils.take(ShareActivityContent.suggestedTopics, 3)) {
                long c4 = ColorTokens.outline;
                Chips.chip(null, Dp.of(14.0F), c4, 0L, 0.0F, 0.0F,
                        ComposeUtils.composableLambda(-1210246509, new ContentLambda(4, topics), composer), composer,
                        12582912, 121);
            }
            composer.endToggleGroup(false);
            composer.endToggleGroup(true);
            Spacer.spacer(composer, Sizes.padding(a3, 20.0F));
            // The full-width share chip is emitted only when Platform.isWide() is false; the wide
            // path emits an empty group with another key.
            if (!Platform.isWide()) {
                composer.startReplaceableGroup(600912780);
                long buttonColor = ((AppTheme) composer.consume(ThemeLocals.localTheme)).primary;
                RoundedShape buttonShape = Dp.of(12.0F);
                Chips.chip(Sizes.fillMaxWidth, buttonShape, buttonColor, 0L, 0.0F, 0.0F,
                        ComposeUtils.composableLambda(1327771405, new AuthScreenRenderer(onShare, 3), composer), composer,
                        12582918, 120);
                composer.endToggleGroup(false);
            } else {
                composer.startReplaceableGroup(602482527);
                composer.endToggleGroup(false);
            }
            Spacer.spacer(composer, Sizes.padding(a3, 40.0F));
            // These close the scrolling body column and then the outer screen column; the dialogs
            // below are emitted after both.
            composer.endToggleGroup(true);
            composer.endToggleGroup(true);

            // An alert dialog is emitted only while sharing is true; the DialogSetup passed first
            // is remembered once around that state.
            if (((Boolean) sharing.getValue())) {
                composer.startReplaceableGroup(-1413617600);
                slot = composer.rememberedValue();
                if (slot == marker) {
                    slot = new DialogSetup(29,
                            sharing);
                    composer.updateRememberedValue(slot);
                }
                UiSupport.alertDialog((Action) slot,
                        ComposeUtils.composableLambda(-1441900100, new DialogBodyLambda(onShare, sharing, 0), composer),
                        null,
                        ComposeUtils.composableLambda(-42946498, new DialogActionLambda(8, sharing), composer),
                        UiSupport.dialogTitle, UiSupport.dialogText, null,
                        0L, 0L, 0L, 0L, null, composer,
                        1772598, 16276);
                composer.endToggleGroup(false);
            } else {
                composer.startReplaceableGroup(-1413045805);
                composer.endToggleGroup(false);
            }
            // A non-null topic opens a second alert dialog, one of whose content lambdas captures
            // the topic string; null emits an empty group.
            String selected = (String) selectedTopic.getValue();
            if (selected == null) {
                composer.startReplaceableGroup(-1413014868);
                composer.endToggleGroup(false);
            } else {
                composer.startReplaceableGroup(-1413014867);
                slot = composer.rememberedValue();
                if (slot == marker) {
                    slot = new DialogSetup(27,
                            selectedTopic);
                    composer.updateRememberedValue(slot);
                }
                UiSupport.alertDialog((Action) slot,
                        ComposeUtils.composableLambda(-1178777883,
                                new ShareContentLambda(onBack, selectedTopic, allowed, 13), composer), null, null,
                        ComposeUtils.composableLambda(-815784095, new DialogActionLambda(9, allowed), composer),
                        ComposeUtils.composableLambda(-1798777472, new ContentLambda(3, selected), composer), null,
                        0L, 0L, 0L, 0L, null, composer,
                        1769526, 16284);
                composer.endToggleGroup(false);
            }
        } else {
            // When shouldExecute says no, the whole group is skipped in one call and the
            // remembered states keep their values.
            composer.skipToGroupEnd();
        }
        // A non-null scope gets a ScreenUpdate holding the same onBack, onShare and n as its
        // update block.
        RecomposeScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new ScreenUpdate(onBack, onShare, n, 0);
        }
    }
}
