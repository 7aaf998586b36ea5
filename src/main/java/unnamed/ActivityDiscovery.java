/*
 * Builds the activity-discovery screen through a composer. It lays out a full-size column holding
 * a header row, a rounded search-hint row, a horizontally scrolling row of category chips and a
 * lazy list of activities. The selected category label lives in remembered mutable state that
 * starts at the first category's label. Each chip's click action receives that state and its own
 * category, and on every run the list is filtered against the state's current value. Every layout
 * node is emitted by the same steps: start a reusable node, create or reuse it, set measure
 * policy, locals, key hash and modifier, add children, then end(true).
 */
package unnamed;

import android.content.Context;

import com.lorrino.flutter_study.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ActivityDiscovery {
    /**
     * Fixed category list built once in the static initializer. The first entry has no icon, and
     * its label doubles as the selection value that turns filtering off.
     */
    public static final List categories;

    public static final void ActivityDiscoveryScreen(ClickHandler onBack, Action onSearchClick, ClickHandler onActivityClick, Composer composer, int changed) {
        // Each getClass call throws NullPointerException on a null argument, before any composer
        // group is opened.
        onBack.getClass();
        onSearchClick.getClass();
        onActivityClick.getClass();
        composer.startRestartGroup(1349251091);
        // Folds the callbacks' change state into the caller's mask: 32 or 16 for onSearchClick,
        // 256 or 128 for onActivityClick. For example, with both changed and changed = 0, dirty =
        // 288.
        int dirty = changed | (composer.changedInstance(onSearchClick) ? 32 : 16) | (composer.changedInstance(onActivityClick) ? 256 : 128);
        // With both callbacks unchanged and bit 0 clear, dirty & 0x91 is 16 + 128 = 144, so the
        // second argument is false and the composer may skip the whole body.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x91) != 144)) {
            Object cached = composer.rememberedValue();
            EmptyMarker empty = ComposerSentinels.EMPTY;
            // The EMPTY sentinel only appears when this slot has never been written, so the
            // selection state is created once and then reused on every recomposition.
            if (cached == empty) {
                // Starts on the same label as the first category, so that chip is selected and the
                // list below is unfiltered at first.
                cached = SnapshotStates.mutableStateOf("全部");
                composer.updateRememberedValue(cached);
            }
            // currently selected category label
            ValueState selected = (ValueState) cached;
            FillModifier fillAll = SizeModifiers.FILL_ALL;
            CompositionLocalKey colorsKey = ColorLocals.COLORS;
            // Background colour is read from the colour local, so a different provided palette
            // repaints the root without new arguments.
            long background = ((AppColors) composer.consume(colorsKey)).background;
            ShapeSpec shape = Decorations.DEFAULT_SHAPE;
            UiModifier rootModifier = Decorations.background(fillAll, background, shape);
            ColumnMeasurePolicy columnPolicy = ColumnPolicies.measurePolicy(LayoutConstants.COLUMN_START, composer, 0);
            int keyHash = Long.hashCode(composer.compositeKeyHash);
            LocalsMap locals = composer.currentLocals();
            UiModifier rootMaterialized = ModifierMaterializer.materialize(composer, rootModifier);
            NodeFactories.LAYOUT.getClass();
            composer.startReusableNode();
            // While inserting, the node does not exist yet and must be created; on later passes
            // the existing node at this position is reused.
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            // Measure policy, locals, key hash and modifier must all be set on the node before its
            // children are emitted; the header, search and chips rows repeat this order.
            NodeUpdater setPolicy = LayoutConstants.SET_MEASURE_POLICY;
            ComposeSupport.set(setPolicy, composer, columnPolicy);
            NodeUpdater setLocals = LayoutConstants.SET_LOCALS;
            ComposeSupport.set(setLocals, composer, locals);
            Integer keyHashBoxed = keyHash;
            NodeUpdater setKeyHash = LayoutConstants.SET_KEY_HASH;
            ComposeSupport.set(setKeyHash, composer, keyHashBoxed);
            ComposeSupport.applyKeyHash(composer);
            NodeUpdater setModifier = LayoutConstants.SET_MODIFIER;
            ComposeSupport.set(setModifier, composer, rootMaterialized);

            // header row
            FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
            // The header fills the width, is offset by the top insets, and then gets the fixed
            // padding on top of that.
            UiModifier headerModifier = LayoutModifiers.padding(ScreenDefaults.insetsPadding(fillWidth, ScreenDefaults.TOP_INSETS), 20.0F, 8.0F, 6.0F, 4.0F);
            VerticalAlignment centerVertically = LayoutConstants.ROW_CENTER;
            HorizontalArrangement arrangement = ScreenDefaults.DEFAULT_ARRANGEMENT;
            RowMeasurePolicy headerPolicy = RowPolicies.measurePolicy(arrangement, centerVertically, composer, 48);
            int headerKeyHash = Long.hashCode(composer.compositeKeyHash);
            LocalsMap headerLocals = composer.currentLocals();
            UiModifier headerMaterialized = ModifierMaterializer.materialize(composer, headerModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposeSupport.set(setPolicy, composer, headerPolicy);
            ComposeSupport.set(setLocals, composer, headerLocals);
            // Helper form of the three key-hash steps written out for the root node.
            InlineUtils.setKeyHash(headerKeyHash, composer, setKeyHash, composer);
            ComposeSupport.set(setModifier, composer, headerMaterialized);
            TextAppearance titleStyle = ((TypeScale) composer.consume(TypeScaleLocals.TYPOGRAPHY)).headline;
            // Title text uses the headline style and the onBackground colour from the same colour
            // local.
            Texts.text("\u6d3b\u52a8\u53d1\u73b0", null, ((AppColors) composer.consume(colorsKey)).onBackground, 0L, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 6,
                    0, 131066);
            // Weight 1 takes all leftover width, pushing the two icon buttons to the end of the
            // row.
            Spacers.spacer(composer, new WeightModifier(1.0F, true));
            // This action has no inputs, so it is remembered once and never rebuilt.
            Object firstAction = composer.rememberedValue();
            if (firstAction == empty) {
                firstAction = new SimpleAction(16);
                composer.updateRememberedValue(firstAction);
            }
            Decorations.iconButton((Action) firstAction, null, false, null, null, ScreenContent.LEADING_ICON, composer, 1572870, 62);
            // dirty >> 3 & 0xe turns onSearchClick's bits into the button's own mask: 32 becomes 4
            // and 16 becomes 2.
            Decorations.iconButton(onSearchClick, null, false, null, null, ScreenContent.TRAILING_ICON, composer, dirty >> 3 & 0xe | 0x180000, 62);
            // Closes the header row node; the following rows are siblings inside the root column.
            composer.end(true);

            // search field row
            UiModifier searchModifier = LayoutModifiers.paddingSymmetric(Decorations.background(ClipModifiers.clip(SizeModifiers.height(LayoutModifiers.paddingSymmetric(fillWidth, 20.0F, 0.0F, 2), 40.0F), RoundedShapes.of(20.0F)), Palette.FIELD_BACKGROUND, shape), 14.0F, 0.0F, 2);
            RowMeasurePolicy searchPolicy = RowPolicies.measurePolicy(arrangement, centerVertically, composer, 48);
            int searchKeyHash = Long.hashCode(composer.compositeKeyHash);
            LocalsMap searchLocals = composer.currentLocals();
            UiModifier searchMaterialized = ModifierMaterializer.materialize(composer, searchModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposeSupport.set(setPolicy, composer, searchPolicy);
            ComposeSupport.set(setLocals, composer, searchLocals);
            InlineUtils.setKeyHash(searchKeyHash, composer, setKeyHash, composer);
            ComposeSupport.set(setModifier, composer, searchMaterialized);
            // The icon is built on the first call only and kept in a static field, so later
            // compositions reuse the same vector object.
            VectorIcon searchIcon = ComposeSupport.searchIconCache;
            if (searchIcon == null) {
                // Viewport and default size are both 24 by 24, so path coordinates map one to one
                // onto the icon's units.
                VectorIconBuilder builder = new VectorIconBuilder("Filled.Search", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int fillRule = FillRules.DEFAULT;
                SolidFill fill = new SolidFill(BaseColors.BLACK);
                PathCommands path = new PathCommands(18);
                // Two closed subpaths make up the outline drawn with the solid black fill.
                path.moveTo(15.5F, 14.0F);
                path.horizontalLineToRelative(-0.79F);
                path.lineToRelative(-0.28F, -0.27F);
                path.curveTo(15.41F, 12.59F, 16.0F, 11.11F, 16.0F, 9.5F);
                path.curveTo(16.0F, 5.91F, 13.09F, 3.0F, 9.5F, 3.0F);
                path.reflectiveCurveTo(3.0F, 5.91F, 3.0F, 9.5F);
                path.reflectiveCurveTo(5.91F, 16.0F, 9.5F, 16.0F);
                path.curveToRelative(1.61F, 0.0F, 3.09F, -0.59F, 4.23F, -1.57F);
                path.lineToRelative(0.27F, 0.28F);
                path.verticalLineToRelative(0.79F);
                path.lineToRelative(5.0F, 4.99F);
                path.lineTo(20.49F, 19.0F);
                path.lineToRelative(-4.99F, -5.0F);
                path.close();
                path.moveTo(9.5F, 14.0F);
                path.curveTo(7.01F, 14.0F, 5.0F, 11.99F, 5.0F, 9.5F);
                path.reflectiveCurveTo(7.01F, 5.0F, 9.5F, 5.0F);
                path.reflectiveCurveTo(14.0F, 7.01F, 14.0F, 9.5F);
                path.reflectiveCurveTo(11.99F, 14.0F, 9.5F, 14.0F);
                path.close();
                VectorIconBuilder.addPath(builder, (ArrayList) path.nodes, fill);
                searchIcon = builder.build();
                ComposeSupport.searchIconCache = searchIcon;
            }
            long hintColor = Palette.FIELD_CONTENT;
            EmptyModifier emptyModifier = EmptyModifier.INSTANCE;
            // The icon is drawn at 18 in the hint colour, a little smaller than its 24-unit
            // viewport.
            IconViews.icon(searchIcon, null, SizeModifiers.size(emptyModifier, 18.0F), hintColor, composer, 432, 0);
            Spacers.spacer(composer, SizeModifiers.width(emptyModifier, 8.0F));
            Texts.text("\u641c\u7d22\u6d3b\u52a8 / \u5174\u8da3", null, hintColor, ComposeSupport.sp(14), null, 0L, null, 0L, 0, false, 0, 0,
                    null, composer, 24582, 0, 262122);
            // Closes the search row node through a helper that is also given a spacer height of
            // 12.
            InlineUtils.endNodeWithSpacer(composer, true, emptyModifier, 12.0F, composer);

            // category chips row
            UiModifier chipsModifier = LayoutModifiers.paddingSymmetric(LayoutModifiers.horizontalScroll(emptyModifier, LayoutModifiers.rememberScrollState(composer), false), 20.0F, 0.0F, 2);
            RowMeasurePolicy chipsPolicy = RowPolicies.measurePolicy(new SpacedArrangement(8.0F, new SpacingAlignment(0)), LayoutConstants.ROW_TOP, composer, 6);
            int chipsKeyHash = Long.hashCode(composer.compositeKeyHash);
            LocalsMap chipsLocals = composer.currentLocals();
            UiModifier chipsMaterialized = ModifierMaterializer.materialize(composer, chipsModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ComposeSupport.set(setPolicy, composer, chipsPolicy);
            ComposeSupport.set(setLocals, composer, chipsLocals);
            InlineUtils.setKeyHash(chipsKeyHash, composer, setKeyHash, composer);
            ComposeSupport.set(setModifier, composer, chipsMaterialized);
            // The chip loop runs inside its own replace group, which holds the per-chip remembered
            // slots in order.
            composer.startReplaceGroup(646173575);
            for (Category category : (List<Category>) ActivityDiscovery.categories) {
                String label = category.label;
                Integer iconRes = category.iconRes;
                // Selection is by label equality, so two categories with the same label would both
                // show as selected.
                boolean isSelected = CommonUi.areEqual((String) selected.getValue(), category.label);
                boolean categoryChanged = composer.changed(category);
                Object onClick = composer.rememberedValue();
                // A new click action is built when this chip's category differs from the previous
                // pass or the slot is empty; it holds the category and the shared selection state.
                if (categoryChanged || onClick == empty) {
                    onClick = new PairAction(21, category, selected);
                    composer.updateRememberedValue(onClick);
                }
                Chips.categoryChip(label, iconRes, isSelected, (Action) onClick, null, composer, 0);
            }
            // end(false) closes the replace group around the loop; end(true) then closes the chips
            // row node.
            composer.end(false);
            composer.end(true);
            Spacers.spacer(composer, SizeModifiers.height(emptyModifier, 12.0F));

            // activities of the selected category
            List activities;
            // When the first category's label is selected, the shared list is used as is;
            // otherwise a new list keeps only items whose category equals the label. For example,
            // a label that no item carries gives an empty list.
            if (CommonUi.areEqual((String) selected.getValue(), "全部")) {
                activities = ActivityData.ACTIVITIES;
            } else {
                Iterable allActivities = ActivityData.ACTIVITIES;
                ArrayList filtered = new ArrayList<>();
                for (Object item : allActivities) {
                    if (((ActivityItem) item).category.equals((String) selected.getValue())) {
                        filtered.add(item);
                    }
                }
                activities = filtered;
            }
            // The Android context is read here because the list content needs it.
            Context context = (Context) composer.consume(AndroidLocals.CONTEXT);
            PaddingSpec contentPadding = new PaddingSpec(20.0F, 4.0F, 20.0F, 110.0F);
            SpacedArrangement itemSpacing = new SpacedArrangement(14.0F, new SpacingAlignment(0));
            // The non-short-circuit | makes all three change checks run on every pass. (dirty &
            // 0x380) == 256 is true when onActivityClick was reported changed.
            boolean contentChanged = composer.changedInstance(activities) | ((dirty & 0x380) == 256) | composer.changedInstance(context);
            Object listContent = composer.rememberedValue();
            // List content is rebuilt only when the activities, the click callback or the context
            // changed, so a filter change produces a new lambda.
            if (contentChanged || listContent == empty) {
                listContent = new LazyContentLambda(activities, onActivityClick, context, 10);
                composer.updateRememberedValue(listContent);
            }
            LazyLists.column(24576, 491, null, null, itemSpacing, null, (ClickHandler) listContent, composer, null, null, contentPadding, false);
            // Closes the root column opened before the header.
            composer.end(true);
        } else {
            // Skipping keeps the slots and nodes of the previous composition unchanged.
            composer.skipToGroupEnd();
        }

        // A non-null scope gets a block that reruns this screen with the same three callbacks and
        // the original changed value.
        RecomposeScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new DiscoveryRecomposer(onBack, onSearchClick, onActivityClick, changed);
        }
    }

    static {
        // The first category has a null icon; the last two share one drawable.
        List list = ListFactory.of(new Category[]{new Category("全部", (Integer) null),
                new Category("运动", R.drawable.badminton_unselected),
                new Category("桌游", R.drawable.billiards_normal),
                new Category("户外", R.drawable.go_fishing_normal),
                new Category("美食", R.drawable.tandian_normal),
                new Category("文化", R.drawable.see_the_exhibition_normal),
                new Category("商务", R.drawable.see_the_exhibition_normal)});
        categories = list;
    }
}
