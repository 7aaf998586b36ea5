/*
 * Builds the account-area screens: a favorites grid, a help page with question-and-answer banners,
 * a registrations list filtered by three status tabs, an order list and an order detail view, plus
 * a clickable card and a label/value row used as building blocks. Each function follows the same
 * pattern. It ORs bits into the caller's changed flags from per-argument checks, runs its body
 * only when the combined flags say something changed, and finally stores a restart object on the
 * returned scope. Layout nodes are emitted with a fixed sequence: measure policy, locals, key
 * hash, then modifier. The static orders list is the only shared data, read by the detail page;
 * the registrations page keeps its selected tab in an IntState created once per composition.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static members and is abstract, so it is never instantiated with new.
 */
public abstract class OrderPages {

    /**
     * Three fixed orders with ids "o1", "o2" and "o3". orderDetailPage searches this list by id
     * and uses its first element when no id matches, so the list must stay non-empty.
     */
    public static final List orders = ListUtils.listOf(new OrderItem[]{new OrderItem("o1", "个人实名认证", "¥9.90", "paid", "微信支付", "2026-10-20 14:32", "PAY202610201432001"), new OrderItem("o2", "周末骑行 · 滨江绿道", "¥59.00", "paid", "微信支付", "2026-10-18 09:15", "PAY202610180915012"), new OrderItem("o3", "剧本杀新手场", "¥0.00", "pending", "免费报名", "2026-10-22 20:04", "FREE202610222004031")});

    /**
     * Emits a full-width card with 12-unit rounded corners, coloured from the theme's
     * cardBackground, whose whole surface runs action on click and whose body is built from label
     * through ClickableContent.
     */
    public static final void clickableCard(ClickableLabel label, Action action, Composer composer, int changed) {
        composer.a0(1490238075);

        // Mark which arguments changed since the last composition.
        int dirty = changed;
        // Bits 4/2 describe the first argument and 32/16 the second. Each check ORs in the higher
        // value on a true result and the lower one otherwise, so each argument always gets exactly
        // one of its two bits.
        dirty |= composer.f(label) ? 4 : 2;
        dirty |= composer.h(action) ? 32 : 16;

        // 19 is 16+2+1 and 18 is 16+2. The body is skipped only when both checks gave their lower
        // values and bit 1 is clear. For example, dirty = 2|16 = 18 yields false; dirty = 4|16 =
        // 20 yields 20 & 19 = 16, which is not 18, so the body runs.
        if (composer.R(dirty & 1, (dirty & 19) != 18)) {
            // Passing action straight into clickable means a new action object reaches the
            // modifier whenever this body re-runs.
            Cards.card(ClickableKt.clickable(ModifierDefaults.fillWidth, false, null, action, 15), Shapes.rounded(12.0f), ListUtils.cardColors(((AppTheme) composer.j(AppThemeLocals.appTheme)).cardBackground, composer), null, ComposeUtils.rememberLambda(837787245, new ClickableContent(1, label), composer), composer, 196608, 24);
        } else {
            composer.U();
        }

        // Lets the runtime re-run this function when it needs recomposition.
        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new ClickableRestart(changed, 18, label, action);
        }
    }

    /**
     * Shows the favorites title with action, then a two-per-row grid of the cached favorites list,
     * whose cells are built by FavoritesHandler with handler.
     */
    public static final void favoritesPage(Action action, ClickHandler handler, Composer composer, int changed) {
        int dirty = changed;
        // getClass on a null reference throws NullPointerException, so a null action or handler
        // fails here before any composition work starts.
        action.getClass();
        handler.getClass();
        composer.a0(-1202946029);

        dirty |= composer.h(action) ? 4 : 2;
        dirty |= composer.h(handler) ? 32 : 16;

        if (composer.R(dirty & 1, (dirty & 19) != 18)) {
            Object value = composer.O();
            EmptyMarker empty = ComposerEmpty.marker;
            // The list is read from ActivityCatalog.favorites only when the read-back value is
            // ComposerEmpty.marker. On later passes the earlier stored object is reused instead of
            // re-reading the field.
            if (value == empty) {
                value = ActivityCatalog.favorites;
                composer.j0(value);
            }
            List list = (List) value;
            Modifier modifier = ModifierUtils.background(ModifierDefaults.fillSize, ((AppTheme) composer.j(AppThemeLocals.appTheme)).pageBackground, ModifierUtils.rectangleShape);
            HorizontalAlignment start = ComposeKeys.start;
            int i2 = 0;
            ColumnMeasurePolicy measurePolicy = ColumnLayouts.measurePolicy(start, composer, i2);
            // Long.hashCode folds the 64-bit value into an int by XOR-ing its high and low 32
            // bits.
            int g = Long.hashCode(composer.T);
            CompositionLocalMap locals = composer.l();
            Modifier composed = Layouts.materialize(composer, modifier);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, measurePolicy);
            Updater.set(ComposeKeys.localsSetter, composer, locals);
            Updater.set(ComposeKeys.keyHashSetter, composer, Integer.valueOf(g));
            Updater.updateKeyHash(composer);
            Updater.set(ComposeKeys.modifierSetter, composer, composed);
            // Moves action's bits from the first-argument slot to sectionTitle's second slot and
            // adds 6. For example, dirty bit 4 shifted by 3 gives 32, masked by 112 stays 32, and
            // OR 6 gives 38.
            SignupUiKt.sectionTitle("我的收藏", action, composer, dirty << 3 & 112 | 6);
            PositiveCount count = new PositiveCount(2);
            EdgeInsets insets = new EdgeInsets(12, 12, 12, 12);
            Spacing spacing1 = new Spacing(10, new SpacingAnchor(0));
            Spacing spacing2 = new Spacing(10, new SpacingAnchor(0));
            // i2 is 0 here, so the right side reduces to (dirty & 112) == 32, true only when
            // handler's check set bit 32. The grid content is rebuilt when either the list check
            // or that bit reports a change.
            boolean changed2 = composer.h(list) | ((dirty & 112) == 32 ? true : i2 != 0);
            Object obj = composer.O();
            EmptyMarker empty2 = ComposerEmpty.marker;
            if (changed2 || obj == empty2) {
                FavoritesHandler favoritesHandler = new FavoritesHandler(20, list, handler);
                composer.j0(favoritesHandler);
                obj = favoritesHandler;
            }
            // PositiveCount(2) is the grid's count argument. Padding is 12 on all sides, and the
            // two Spacing values of 10 are passed in both spacing positions.
            ComposeUtils.lazyGrid(count, ModifierDefaults.fillSize, null, insets, spacing2, spacing1, null, false, null, (ClickHandler) obj, composer, 1772592);
            composer.p(true);
        } else {
            composer.U();
        }

        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new PageRestartBlock(action, handler, changed, 4);
        }
    }

    /**
     * Shows the help title with action, then, inside a padded column, an FAQ banner and a second
     * banner built from handler, separated by a 14-unit spacer.
     */
    public static final void helpPage(Action action, ClickHandler handler, Composer composer, int changed) {
        int dirty = changed;
        action.getClass();
        handler.getClass();
        composer.a0(-1182673538);

        dirty |= composer.h(action) ? 4 : 2;
        dirty |= composer.h(handler) ? 32 : 16;

        if (composer.R(dirty & 1, (dirty & 19) != 18)) {
            Modifier boxModifier = ModifierUtils.background(ModifierDefaults.fillSize, ((AppTheme) composer.j(AppThemeLocals.appTheme)).pageBackground, ModifierUtils.rectangleShape);
            HorizontalAlignment r = ComposeKeys.start;
            ColumnMeasurePolicy policy = ColumnLayouts.measurePolicy(r, composer, 0);
            int g = Long.hashCode(composer.T);
            CompositionLocalMap cfg = composer.l();
            Modifier mod = Layouts.materialize(composer, boxModifier);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, policy);
            Updater.set(ComposeKeys.localsSetter, composer, cfg);
            Updater.set(ComposeKeys.keyHashSetter, composer, Integer.valueOf(g));
            Updater.updateKeyHash(composer);
            Updater.set(ComposeKeys.modifierSetter, composer, mod);

            SignupUiKt.sectionTitle("帮助与反馈", action, composer, dirty << 3 & 112 | 6);

            // A second column nested inside the page column. Its modifier adds padding with 14 as
            // one of the edge values; the trailing 13 is passed through as given.
            Modifier boxModifier2 = Paddings.paddingEdges(ModifierDefaults.fillSize, 0.0f, 14, 0.0f, 0.0f, 13);
            ColumnMeasurePolicy policy2 = ColumnLayouts.measurePolicy(r, composer, 0);
            int g2 = Long.hashCode(composer.T);
            CompositionLocalMap cfg2 = composer.l();
            Modifier mod2 = Layouts.materialize(composer, boxModifier2);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, policy2);
            Updater.set(ComposeKeys.localsSetter, composer, cfg2);
            SpacerUtilsKt.setKeyHash(g2, composer, ComposeKeys.keyHashSetter, composer);
            Updater.set(ComposeKeys.modifierSetter, composer, mod2);

            // Four question-and-answer pairs, built anew on every pass of this body and handed to
            // FaqHandler inside the remembered lambda.
            List faqContent = ListUtils.listOf(new FaqEntry[]{new FaqEntry("如何发布动态？", "完成个人认证后，点击底部「+」即可发布图文动态。发布内容需通过安全审核后展示。"), new FaqEntry("报名后如何取消？", "进入「我的 - 我的报名」，选择对应活动，在活动开始前申请取消，款项原路退回。"), new FaqEntry("如何注销账号？", "进入「我的 - 设置 - 账号与安全 - 注销账号」，按提示完成注销申请。"), new FaqEntry("发现违规内容怎么办？", "点击内容右上角「···」-「举报」，我们会在 24 小时内核实处理。")});
            SignupUiKt.hintBanner(ComposeUtils.rememberLambda(-1119421962, new FaqHandler(0, faqContent), composer), composer, 6);

            Spacer.add(composer, ModifierDefaults.height(Fill.base, 14.0f));

            // Unlike the FAQ banner, this one's content is built from handler through
            // OrderClickHandler, so taps in it reach the caller's click handler.
            SignupUiKt.hintBanner(ComposeUtils.rememberLambda(-373111009, new OrderClickHandler(handler, 1), composer), composer, 6);

            composer.p(true);
            composer.p(true);
        } else {
            composer.U();
        }

        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new PageRestartBlock(action, handler, changed, 2);
        }
    }

    /**
     * Shows the registrations title, a row of three status tabs, and either an empty-state message
     * or a lazy list of registrations joined with their activities for the selected tab.
     */
    public static final void registrationsPage(Action action, ClickHandler clickHandler, Composer composer, int changed) {
        EdgeShape edgeShape = ModifierUtils.rectangleShape;
        NodeSetter modifierSetter = ComposeKeys.modifierSetter;
        NodeSetter keyHashSetter = ComposeKeys.keyHashSetter;
        NodeSetter localsSetter = ComposeKeys.localsSetter;
        NodeSetter policySetter = ComposeKeys.measurePolicySetter;
        int i = changed;
        action.getClass();
        clickHandler.getClass();
        composer.a0(1035499921);
        i |= composer.h(action) ? 4 : 2;
        i |= composer.h(clickHandler) ? 32 : 16;
        if (composer.R(i & 1, (i & 19) != 18)) {
            // The tab state starts at 0, the first tab, and is created only when nothing was
            // stored yet. Taps therefore change this same state object rather than a fresh one.
            Object value = composer.O();
            EmptyMarker empty = ComposerEmpty.marker;
            if (value == empty) {
                value = SnapshotStates.intState(0);
                composer.j0(value);
            }
            IntState selectedTabState = (IntState) value;
            Iterable<String> tabLabels = ListUtils.listOf(new String[]{"待赴约", "已完成", "已取消"});
            Context context = (Context) composer.j(LocalContext.context);
            // The filtered list is recomputed only when the tab value's check reports a change or
            // nothing is stored. Otherwise the list loaded for the current tab is reused, so store
            // changes for the same tab are not re-read until one of those holds.
            boolean changed2 = composer.d(((Number) selectedTabState.getValue()).intValue());
            Object value2 = composer.O();
            if (changed2 || value2 == empty) {
                int selectedTab = ((Number) selectedTabState.getValue()).intValue();
                // Tab 0 maps to "pending", tab 1 to "finished", and any other value to
                // "cancelled". For example, selecting the third label sets the value to 2, which
                // fails both comparisons and loads cancelled registrations.
                if (selectedTab != 0) {
                    if (selectedTab != 1) {
                        value2 = RegistrationStore.forStatus(context, "cancelled");
                    } else {
                        value2 = RegistrationStore.forStatus(context, "finished");
                    }
                } else {
                    value2 = RegistrationStore.forStatus(context, "pending");
                }
                composer.j0(value2);
            }
            List allRegs = (List) value2;
            // Pair each registration with its activity; registrations without one are skipped.
            ArrayList<FaqEntry> orderList = new ArrayList<>();
            Iterator it = allRegs.iterator();
            while (it.hasNext()) {
                Registration reg = (Registration) it.next();
                // A linear scan of every activity for each registration, so the cost is
                // registrations × activities. If two activities share an id, the first one in the
                // catalog wins.
                List acts = ActivityCatalog.activities;
                Iterator it2 = acts.iterator();
                Object found = null;
                while (it2.hasNext()) {
                    Object candidate = it2.next();
                    if (((OrderDefinition) candidate).id.equals(reg.activityId)) {
                        found = candidate;
                        break;
                    }
                }
                OrderDefinition act = (OrderDefinition) found;
                FaqEntry entry = act != null ? new FaqEntry(act, reg) : null;
                if (entry != null) {
                    orderList.add(entry);
                }
            }

            Modifier m1 = ModifierUtils.background(ModifierDefaults.fillSize, ((AppTheme) composer.j(AppThemeLocals.appTheme)).pageBackground, edgeShape);
            HorizontalAlignment start = ComposeKeys.start;
            ColumnMeasurePolicy measurePolicy = ColumnLayouts.measurePolicy(start, composer, 0);
            int g = Long.hashCode(composer.T);
            CompositionLocalMap locals = composer.l();
            Modifier composed = Layouts.materialize(composer, m1);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(policySetter, composer, measurePolicy);
            Updater.set(localsSetter, composer, locals);
            SpacerUtilsKt.setKeyHash(g, composer, keyHashSetter, composer);
            Updater.set(modifierSetter, composer, composed);
            SignupUiKt.sectionTitle("我的报名", action, composer, i << 3 & 112 | 6);
            // The tab row spans the full width on the card background, with 16/10 symmetric
            // padding and 10-unit spacing between pills.
            Modifier m = Paddings.paddingSymmetric(ModifierUtils.background(ModifierDefaults.fillWidth, ((AppTheme) composer.j(AppThemeLocals.appTheme)).cardBackground, edgeShape), 16.0f, 10.0f);
            RowMeasurePolicy tabRowPolicy = RowLayouts.measurePolicy(new Spacing(10, new SpacingAnchor(0)), ComposeKeys.centerVertically, composer, 6);
            int rowKeyHash = Long.hashCode(composer.T);
            CompositionLocalMap rowLocals = composer.l();
            Modifier rowComposed = Layouts.materialize(composer, m);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(policySetter, composer, tabRowPolicy);
            Updater.set(localsSetter, composer, rowLocals);
            SpacerUtilsKt.setKeyHash(rowKeyHash, composer, keyHashSetter, composer);
            Updater.set(modifierSetter, composer, rowComposed);

            // index counts the labels from 0 and is the value each tab compares against and writes
            // through its click action. The label order must therefore match the status mapping
            // above.
            composer.Z(459759166);
            int index = 0;
            for (Object obj2 : tabLabels) {
                int index2 = index + 1;
                // index only goes negative after passing Integer.MAX_VALUE, which three labels
                // never reach; that case calls throwIndexOverflow and then throws.
                if (index >= 0) {
                    String k = (String) obj2;
                    // Exactly one pill is selected when the state holds 0, 1 or 2. It gets the
                    // selected pill colour, selected text colour and bold weight; the others get
                    // the unselected palette and normal weight.
                    boolean selected = ((Number) selectedTabState.getValue()).intValue() == index;
                    Fill fillAll = Fill.base;
                    Modifier tabPill = ModifierUtils.background(Clips.clip(fillAll, Shapes.rounded(16.0f)), selected ? Palette.selectedPill : Palette.unselectedPill, edgeShape);
                    // Each tab's click action is cached per index and rebuilt only when that
                    // index's check reports a change. It captures the shared selectedTabState, so
                    // every tab writes to the same state.
                    boolean tabChanged = composer.d(index);
                    Object value4 = composer.O();
                    if (tabChanged || value4 == empty) {
                        TabSelectAction tabClick = new TabSelectAction(index, selectedTabState);
                        composer.j0(tabClick);
                        value4 = tabClick;
                    }
                    Modifier tabClickable = Paddings.paddingSymmetric(ClickableKt.clickable(tabPill, false, null, (Action) value4, 15), 16.0f, 7.0f);
                    BoxMeasurePolicy tabBoxPolicy = BoxLayouts.measurePolicy(ComposeKeys.pillAlignment, false);
                    int tabKeyHash = Long.hashCode(composer.T);
                    CompositionLocalMap tabLocals = composer.l();
                    Modifier tabComposed = Layouts.materialize(composer, tabClickable);
                    MosaicNode.companion.getClass();
                    composer.c0();
                    if (composer.S) {
                        composer.k();
                    } else {
                        composer.m0();
                    }
                    Updater.set(policySetter, composer, tabBoxPolicy);
                    Updater.set(localsSetter, composer, tabLocals);
                    SpacerUtilsKt.setKeyHash(tabKeyHash, composer, keyHashSetter, composer);
                    Updater.set(modifierSetter, composer, tabComposed);
                    long tabLabelSize = Updater.sp(13);
                    FontWeight tabLabelWeight = selected ? FontWeight.bold : FontWeight.normal;
                    Text.show(k, null, selected ? Palette.selectedText : Palette.unselectedText, tabLabelSize, tabLabelWeight, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262058);
                    composer.p(true);
                    index = index2;
                } else {
                    ListUtils.throwIndexOverflow();
                    throw null;
                }
            }
            ValueState tabState = selectedTabState;
            composer.p(false);
            composer.p(true);
            // Because orderList is built fresh on every pass, this branch reflects the current
            // filter and join. An empty result can mean either no registrations for the status or
            // none with a matching activity.
            if (orderList.isEmpty()) {
                composer.Z(472148558);
                Modifier boxMod = ModifierDefaults.fillSize;
                BoxMeasurePolicy emptyBoxPolicy = BoxLayouts.measurePolicy(ComposeKeys.emptyStateAlignment, false);
                int boxKeyHash = Long.hashCode(composer.T);
                CompositionLocalMap boxLocals = composer.l();
                Modifier boxComposed = Layouts.materialize(composer, boxMod);
                MosaicNode.companion.getClass();
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                Updater.set(policySetter, composer, emptyBoxPolicy);
                Updater.set(localsSetter, composer, boxLocals);
                SpacerUtilsKt.setKeyHash(boxKeyHash, composer, keyHashSetter, composer);
                Updater.set(modifierSetter, composer, boxComposed);

                ColumnMeasurePolicy innerPolicy = ColumnLayouts.measurePolicy(ComposeKeys.centerHorizontally, composer, 48);
                int innerKeyHash = Long.hashCode(composer.T);
                CompositionLocalMap innerCfg = composer.l();
                Modifier innerMod = Layouts.materialize(composer, Fill.base);
                composer.c0();
                if (composer.S) {
                    composer.k();
                } else {
                    composer.m0();
                }
                Updater.set(policySetter, composer, innerPolicy);
                Updater.set(localsSetter, composer, innerCfg);
                SpacerUtilsKt.setKeyHash(innerKeyHash, composer, keyHashSetter, composer);
                Updater.set(modifierSetter, composer, innerMod);

                // Tab 0 shows the "nothing pending" message, while tabs 1 and 2 share the generic
                // "no related activities" message; the hint line below is the same for all tabs.
                String text = ((Number) tabState.getValue()).intValue() == 0 ? "暂无待赴约的报名" : "暂无相关活动";
                long textSize = Updater.sp(13);
                long textColor = Palette.hintText;
                Text.show(text, null, textColor, textSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262122);

                // Places a small spacer and yields the font size for the hint line.
                Text.show("去首页发现感兴趣的活动吧", null, textColor, SpacerUtilsKt.spacerThenSp(Fill.base, 6.0f, composer, 11), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262122);

                composer.p(true);
                composer.p(true);
                composer.p(false);
            } else {
                composer.Z(472770480);
                Modifier listModifier = ModifierDefaults.fillSize;
                EdgeInsets listPadding = new EdgeInsets(16, 16, 16, 16);
                Spacing listSpacing = new Spacing(12, new SpacingAnchor(0));
                // orderList is a new ArrayList each pass, so whether the content is rebuilt
                // depends on the check on it. The (i & 112) == 32 term adds a rebuild when
                // clickHandler's check set bit 32.
                boolean changed3 = composer.h(orderList) | (i & 112) == 32;
                Object value3 = composer.O();
                if (changed3 || value3 == empty) {
                    RegistrationListContent content = new RegistrationListContent(orderList, clickHandler, tabState, tabLabels, 5);
                    composer.j0(content);
                    value3 = content;
                }
                // The list gets 16 padding on every side and 12-unit spacing. Its items come from
                // RegistrationListContent, which also receives the tab state and labels.
                LazyLists.column(24966, 490, null, null, listSpacing, null, (ClickHandler) value3, composer, null, listModifier, listPadding, false);
                composer.p(false);
            }
            composer.p(true);
        } else {
            composer.U();
        }
        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new PageRestartBlock(action, clickHandler, changed, 3);
        }
    }

    /**
     * Shows the orders title with action, then a lazy list whose content comes from
     * OrderListHandler built with onDetail.
     */
    public static final void ordersPage(Action action, ClickHandler onDetail, Composer composer, int changed) {
        int dirty = changed;
        action.getClass();
        onDetail.getClass();
        composer.a0(74395529);

        dirty |= composer.h(action) ? 4 : 2;
        dirty |= composer.h(onDetail) ? 32 : 16;

        if (composer.R(dirty & 1, (dirty & 19) != 18)) {
            Modifier pageModifier = ModifierUtils.background(ModifierDefaults.fillSize, ((AppTheme) composer.j(AppThemeLocals.appTheme)).pageBackground, ModifierUtils.rectangleShape);
            HorizontalAlignment start = ComposeKeys.start;
            ColumnMeasurePolicy pagePolicy = ColumnLayouts.measurePolicy(start, composer, 0);
            int pageKeyHash = Long.hashCode(composer.T);
            CompositionLocalMap pageLocals = composer.l();
            Modifier pageComposed = Layouts.materialize(composer, pageModifier);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, pagePolicy);
            Updater.set(ComposeKeys.localsSetter, composer, pageLocals);
            Updater.set(ComposeKeys.keyHashSetter, composer, Integer.valueOf(pageKeyHash));
            Updater.updateKeyHash(composer);
            Updater.set(ComposeKeys.modifierSetter, composer, pageComposed);
            SignupUiKt.sectionTitle("我的订单", action, composer, dirty << 3 & 112 | 6);
            EdgeInsets insets = new EdgeInsets(16, 16, 16, 16);
            Spacing spacing = new Spacing(12, new SpacingAnchor(0));
            // The list content depends only on onDetail, so it is rebuilt just when that
            // argument's check set bit 32 or nothing is stored yet.
            boolean changed2 = (dirty & 112) == 32;
            Object listContent = composer.O();
            if (changed2 || listContent == ComposerEmpty.marker) {
                listContent = new OrderListHandler(onDetail, 2);
                composer.j0(listContent);
            }
            LazyLists.column(24966, 490, null, null, spacing, null, (ClickHandler) listContent, composer, null, ModifierDefaults.fillSize, insets, false);
            composer.p(true);
        } else {
            composer.U();
        }

        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new PageRestartBlock(action, onDetail, changed, 1);
        }
    }

    /**
     * Shows one order, chosen by orderId from orders, in two stacked cards: the first built from
     * the order alone, the second from the order and action2. action is passed to the section
     * title.
     */
    public static final void orderDetailPage(String orderId, Action action, Action action2, Composer composer, int changed) {
        int dirty = changed;
        action.getClass();
        action2.getClass();
        composer.a0(-1653343499);

        // Only orderId and action are checked; action2 contributes no bits, so a new action2 alone
        // does not force this body to run.
        dirty |= composer.f(orderId) ? 4 : 2;
        dirty |= composer.h(action) ? 32 : 16;

        // 147 is 128+16+2+1 and 146 is 128+16+2. Bit 128 is never set in this method, so the body
        // is skipped only when the caller's changed already carries bit 128, both checks gave
        // their lower values, and bit 1 is clear.
        if (composer.R(dirty & 1, (dirty & 147) != 146)) {
            List allOrders = orders;
            Iterator it = allOrders.iterator();
            Object found = null;
            // equals is called on each order's id with orderId as argument. A null orderId matches
            // nothing and falls through to the first order.
            while (it.hasNext()) {
                Object candidate = it.next();
                if (((OrderItem) candidate).id.equals(orderId)) {
                    found = candidate;
                    break;
                }
            }
            OrderItem order = (OrderItem) found;
            // Unknown ids fall back to the first order.
            OrderItem order2 = order == null ? (OrderItem) CollectionUtils.first(allOrders) : order;
            Modifier pageModifier = ModifierUtils.background(ModifierDefaults.fillSize, ((AppTheme) composer.j(AppThemeLocals.appTheme)).pageBackground, ModifierUtils.rectangleShape);
            HorizontalAlignment r = ComposeKeys.start;
            ColumnMeasurePolicy pagePolicy = ColumnLayouts.measurePolicy(r, composer, 0);
            int pageKeyHash = Long.hashCode(composer.T);
            CompositionLocalMap pageLocals = composer.l();
            Modifier pageComposed = Layouts.materialize(composer, pageModifier);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, pagePolicy);
            Updater.set(ComposeKeys.localsSetter, composer, pageLocals);
            Updater.set(ComposeKeys.keyHashSetter, composer, Integer.valueOf(pageKeyHash));
            Updater.updateKeyHash(composer);
            Updater.set(ComposeKeys.modifierSetter, composer, pageComposed);
            // action already sits in the second-argument bits (32/16) here, the same slot
            // sectionTitle uses, so the flags are masked without shifting. For example, dirty 32
            // gives 32 | 6 = 38.
            SignupUiKt.sectionTitle("订单详情", action, composer, dirty & 112 | 6);
            Modifier m = Paddings.paddingAll(ModifierDefaults.fillSize, 16.0f);
            ColumnMeasurePolicy policy = ColumnLayouts.measurePolicy(r, composer, 0);
            int contentKeyHash = Long.hashCode(composer.T);
            CompositionLocalMap contentLocals = composer.l();
            Modifier composed = Layouts.materialize(composer, m);
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, policy);
            Updater.set(ComposeKeys.localsSetter, composer, contentLocals);
            SpacerUtilsKt.setKeyHash(contentKeyHash, composer, ComposeKeys.keyHashSetter, composer);
            Updater.set(ComposeKeys.modifierSetter, composer, composed);
            // Both cards are full width with 14-unit rounded corners and the theme's
            // cardBackground colour, separated by a 16-unit spacer. Both read order2, so an
            // unknown id shows the first order's details.
            Cards.card(ModifierDefaults.fillWidth, Shapes.rounded(14.0f), ListUtils.cardColors(((AppTheme) composer.j(AppThemeLocals.appTheme)).cardBackground, composer), null, ComposeUtils.rememberLambda(-695762473, new ClickableContent(7, order2), composer), composer, 196614, 24);
            Spacer.add(composer, ModifierDefaults.height(Fill.base, 16.0f));
            Cards.card(ModifierDefaults.fillWidth, Shapes.rounded(14.0f), ListUtils.cardColors(((AppTheme) composer.j(AppThemeLocals.appTheme)).cardBackground, composer), null, ComposeUtils.rememberLambda(1411357120, new OrderLabelContent(0, order2, action2), composer), composer, 196614, 24);
            composer.p(true);
            composer.p(true);
        } else {
            composer.U();
        }

        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new OrderDetailRestart(orderId, action, action2, changed, 9);
        }
    }

    /**
     * Lays out one row: label in a fixed 80-wide column in the hint colour, then value taking the
     * remaining width through a weight of 1.0, both at size 12.
     */
    public static final void detailRow(String label, String value, Composer composer, int changed) {
        int dirty = changed;
        composer.a0(696720241);

        // Only value is checked, using the second-argument bits 32/16; label's bits come solely
        // from the caller's changed.
        dirty |= composer.f(value) ? 32 : 16;

        // Bit 2 is never set here, so the body is skipped only when the caller's changed holds bit
        // 2, value's check gave 16, and bit 1 is clear; otherwise the row is emitted again.
        if (composer.R(dirty & 1, (dirty & 19) != 18)) {
            Modifier rowModifier = Paddings.paddingSymmetricDefaults(Fill.base, 0.0f, 6, 1);
            RowMeasurePolicy rowPolicy = RowLayouts.measurePolicy(Arrangements.start, ComposeKeys.centerVertically, composer, 0);
            int rowKeyHash = Long.hashCode(composer.T);
            CompositionLocalMap rowLocals = composer.l();
            Modifier rowComposed = Layouts.materialize(composer, rowModifier);
            MosaicNode.companion.getClass();
            composer.c0();
            if (composer.S) {
                composer.k();
            } else {
                composer.m0();
            }
            Updater.set(ComposeKeys.measurePolicySetter, composer, rowPolicy);
            Updater.set(ComposeKeys.localsSetter, composer, rowLocals);
            Updater.set(ComposeKeys.keyHashSetter, composer, Integer.valueOf(rowKeyHash));
            Updater.updateKeyHash(composer);
            Updater.set(ComposeKeys.modifierSetter, composer, rowComposed);

            long txtSize = Updater.sp(12);
            long txtColor = Palette.hintText;
            Text.show(label, ModifierDefaults.width(Fill.base, 80.0f), txtColor, txtSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24630, 0, 262120);

            long valSize = Updater.sp(12);
            long valColor = ((AppTheme) composer.j(AppThemeLocals.appTheme)).valueText;
            // Shifts value's bits from the 32/16 slot down to Text.show's first-argument slot. For
            // example, 32 >> 3 = 4, masked by 14 stays 4, then OR 24576.
            Text.show(value, new LayoutWeight(1.0f, true), valColor, valSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, (dirty >> 3 & 14) | 24576, 0, 262120);

            composer.p(true);
        } else {
            composer.U();
        }

        RecomposeScope scope = composer.t();
        if (scope != null) {
            scope.d = new LabeledRowRestart(changed, 0, label, value);
        }
    }
}
