/*
 * Draws small pieces of an account and settings UI, or applies one value to a layout node,
 * depending on a fixed index chosen at construction. Indices 0 to 25 read the first argument as a
 * Composer and the second as Integer change flags, and either emit buttons, labels, info blocks
 * and rows or skip their group. Indices 26 and up read the first argument as a layout node and the
 * second as a value to apply to it. Instances held in Keys are passed to TextUnits.updateValue as
 * setters, so the same class both emits nodes and is used to set them up. Cases 4 and 24 read and
 * fill static icon fields in IconCache, and every startNode must be matched by an endNode before
 * its group ends.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One callable stands in for many small lambdas: the caller picks a behaviour by index, and invoke
 * dispatches on it. No other state is kept per instance, so two instances with the same index
 * behave identically.
 */
public final class ScreenContentLambda2 implements ComposableContent2 {
    /**
     * Selects the switch branch in invoke. Values 0 to 28 have their own case. Any other value,
     * negative ones included, falls into the default branch, which only type-checks its arguments.
     */
    public final int screenIndex;

    /**
     * Stores the index without checking its range. An index outside 0 to 28 is accepted here and
     * only shows its effect when invoke runs the default branch.
     */
    public ScreenContentLambda2(int i) {
        this.screenIndex = i;
    }

    /**
     * Casts both arguments to the types the chosen case expects, so passing the wrong types for an
     * index throws ClassCastException. Every branch returns the same Unit instance and never null,
     * so callers cannot read results from it.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        // Fetched before the switch so every case can use it as the base modifier without looking
        // it up again. It is unused by the branches that only set node values.
        ModifierCompanion modifierCompanion = ModifierCompanion.instance;
        Unit unit = Unit.instance;
        switch (this.screenIndex) {
            case 0: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    // The first argument is the lowest bit of the flags, and the second is whether
                    // the two lowest bits differ from 2. With changed = 2, the values are 0 and
                    // false. With changed = 3, they are 1 and true. When shouldExecute returns
                    // false, the content is not emitted and the group is skipped to its end
                    // instead.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The trailing 48 and 4 are flag arguments passed through to render
                        // unchanged. The tint is read from the current AppTheme at call time, so a
                        // theme change reaches this button the next time it is composed.
                        ActionButton.render(Rows.backIcon(), "返回", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        // Without this skip the composer would be left inside a group it never
                        // walked, so each content case pairs its emit branch with this call.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 1: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // 16 dp of padding on every side surrounds the whole column of info
                        // blocks.
                        Modifier modifierPadding = Padding.all(modifierCompanion, 16.0f);
                        // The column measure policy is obtained through the composer, so it is
                        // produced in the same group each time this case runs.
                        LayoutMeasurePolicy layoutMeasurePolicyRememberColumnPolicy = ColumnLayouts.rememberColumnPolicy(Keys.vertical, composer, 0);
                        // Long.hashCode folds the 64-bit key into an int as key XOR (key >>> 32).
                        // For example, a key of 0x1_0000_0002 gives 1 XOR 2 = 3. Different keys
                        // can give the same int.
                        int iHashCode = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap = composer.currentLocalMap();
                        // Materializes the padding modifier against the current composer, so the
                        // node gets its final modifier chain before its setters run.
                        Modifier modifierMaterializeModifier = ComposedModifiers.materializeModifier(composer, modifierPadding);
                        ComposeNode.ctor.getClass();
                        // Opens a node group that endNode(true) closes once all four info blocks
                        // have been emitted. Moving or dropping either call would unbalance the
                        // node tree.
                        composer.startNode();
                        // When inserting, the composer creates a fresh node. Otherwise it reuses
                        // the node from the last pass, so the setters below then update it rather
                        // than build it.
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        // The setters run in a fixed order: measure policy, local map and key
                        // hash, then endGroup, and only then the modifier. The modifier comes last
                        // so it is applied after the locals are in place.
                        TextUnits.updateValue(Keys.updater, composer, layoutMeasurePolicyRememberColumnPolicy);
                        TextUnits.updateValue(Keys.setter, composer, currentCompositionLocalMap);
                        Integer numValueOf = Integer.valueOf(iHashCode);
                        TextUnits.updateValue(Keys.hashSetter, composer, numValueOf);
                        TextUnits.endGroup(composer);
                        TextUnits.updateValue(Keys.modifierSetter, composer, modifierMaterializeModifier);
                        // Each block gets a title and a description. The same flag value 54 is
                        // passed to each, so all four are built the same way.
                        Rows.infoBlock("身份与登录", "使用手机号码完成注册登录，用于核验身份、保障账号安全", composer, 54);
                        Rows.infoBlock("活动与交易", "报名活动时记录订单与支付状态，由微信支付完成收款", composer, 54);
                        Rows.infoBlock("内容与安全", "您发布的文字与图片将依法进行安全审核并留存不少于 6 个月", composer, 54);
                        Rows.infoBlock("您的权利", "可随时查阅、更正、删除个人信息，并可自助注销账号", composer, 54);
                        // Closes the column node opened at startNode. The info blocks above become
                        // its children in the order they were called.
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 2: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // When the accountType state holds "org", the badge shows the first label,
                        // and any other value, null included, shows the second. Reading the state
                        // value here ties this badge to that state, so it is redrawn when the
                        // account type changes.
                        String badgeText = SignupUiKt.equalsNullable((String) AccountState.accountType.getValue(), "org") ? "已认证机构" : "已认证";
                        // 5 dp of horizontal and 1 dp of vertical padding keep the 10 sp badge
                        // text compact. The trailing numbers are flag arguments passed through to
                        // Text unchanged.
                        TextKt.Text(badgeText, Padding.symmetric(modifierCompanion, 5.0f, 1.0f), Palette.primary, TextUnits.sp(10), FontWeight.normal, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597488, 0, 262056);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 3: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Larger padding (12 by 6 dp) and a medium weight set this call-to-action
                        // label apart from the smaller badge text in case 2.
                        TextKt.Text("去认证", Padding.symmetric(modifierCompanion, 12.0f, 6.0f), Palette.primary, TextUnits.sp(12), FontWeight.medium, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597494, 0, 262056);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 4: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The close icon lives in a static field, so it is built the first time
                        // any instance reaches this case and reused after that. Every later render
                        // skips the path building below.
                        ImageVector closeIcon = IconCache.closeIcon;
                        if (closeIcon == null) {
                            // Builds the close icon once and caches it
                            ImageVectorBuilder builder = new ImageVectorBuilder("Filled.Close", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                            int defaultFillType = VectorDefaults.fillType;
                            SolidColor fill = new SolidColor(ColorPalette.black);
                            // The path forms an X in a 24-by-24 grid. Starting at (19, 6.41),
                            // twelve absolute points go around the outline of two crossed bars,
                            // each about 1.41 units thick, and close() returns to the start.
                            PathBuilder path = new PathBuilder(18);
                            path.moveTo(19.0f, 6.41f);
                            path.lineTo(17.59f, 5.0f);
                            path.lineTo(12.0f, 10.59f);
                            path.lineTo(6.41f, 5.0f);
                            path.lineTo(5.0f, 6.41f);
                            path.lineTo(10.59f, 12.0f);
                            path.lineTo(5.0f, 17.59f);
                            path.lineTo(6.41f, 19.0f);
                            path.lineTo(12.0f, 13.41f);
                            path.lineTo(17.59f, 19.0f);
                            path.lineTo(19.0f, 17.59f);
                            path.lineTo(13.41f, 12.0f);
                            path.close();
                            // addPath takes the node list that the path builder collected, filled
                            // with solid black. The tint set at render time then colours it.
                            ImageVectorBuilder.addPath(builder, (ArrayList) path.nodes, fill);
                            closeIcon = builder.build();
                            // The field is written only after build() returns. If building throws,
                            // the cache stays null and the next run tries again.
                            IconCache.closeIcon = closeIcon;
                        }
                        // Uses the same render call and flags as the back buttons but with the
                        // cached close icon. Its theme tint makes it match them.
                        ActionButton.render(closeIcon, "取消", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 5: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // These single-string texts pass null or zero for every styling argument,
                        // so the text takes the default style that Text applies. The value 6 and
                        // the mask 262142 are flag arguments passed through unchanged.
                        TextKt.Text("需要完成认证", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 6: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Body text of the verification prompt, shown in the same default-styled
                        // way as its title in case 5.
                        TextKt.Text("发布动态需完成个人或机构认证，用于确认发布者身份。是否前往认证中心？", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 7: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The two texts in cases 7 and 8 share an identical call shape and differ
                        // only in their string.
                        TextKt.Text("举报已受理", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 8: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        TextKt.Text("提交失败", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 9: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Identical to case 0. Keeping separate indices lets each screen hold its
                        // own instance while rendering the same back button.
                        ActionButton.render(Rows.backIcon(), "返回", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 10: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Case 10 and case 11 show a title and a body text with the same default
                        // styling.
                        TextKt.Text("注销申请已提交", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 11: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // The body text states a processing period. The number lives only in this
                        // string, so changing the period means editing the text here.
                        TextKt.Text("我们已收到您的注销申请，将在 15 个工作日内完成处理。处理完成后，您的个人信息将被清除或匿名化。", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 12: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Same text as case 8, kept under its own index.
                        TextKt.Text("提交失败", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 13: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Cases 13 and 14 show a title and a body text in the default style, with
                        // the same call shape as cases 10 and 11.
                        TextKt.Text("退出登录", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 14: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        TextKt.Text("退出后需要重新验证手机号才能登录。您的个人资料与发布内容将被保留。", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 15: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Uses the same node sequence as case 1, but with 14 dp padding and two
                        // texts instead of info blocks.
                        Modifier modifierPadding2 = Padding.all(modifierCompanion, 14.0f);
                        LayoutMeasurePolicy layoutMeasurePolicyRememberColumnPolicy2 = ColumnLayouts.rememberColumnPolicy(Keys.vertical, composer, 0);
                        int iHashCode2 = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap2 = composer.currentLocalMap();
                        Modifier modifierMaterializeModifier2 = ComposedModifiers.materializeModifier(composer, modifierPadding2);
                        ComposeNode.ctor.getClass();
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        TextUnits.updateValue(Keys.updater, composer, layoutMeasurePolicyRememberColumnPolicy2);
                        TextUnits.updateValue(Keys.setter, composer, currentCompositionLocalMap2);
                        Integer numValueOf2 = Integer.valueOf(iHashCode2);
                        TextUnits.updateValue(Keys.hashSetter, composer, numValueOf2);
                        TextUnits.endGroup(composer);
                        TextUnits.updateValue(Keys.modifierSetter, composer, modifierMaterializeModifier2);
                        long titleSize = TextUnits.sp(13);
                        FontWeight semiBold = FontWeight.semiBold;
                        // The theme local is held in a variable because both texts below consume
                        // it, once for the error colour and once for the icon tint.
                        CompositionLocal localAppTheme = LocalAppTheme.instance;
                        // The title uses the theme's error colour at 13 sp semi-bold, so it stands
                        // out above the body text.
                        TextKt.Text("注销后不可恢复", null, ((AppTheme) composer.consume(localAppTheme)).errorColor, titleSize, semiBold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
                        // The body text size comes from a helper instead of a fixed sp value,
                        // while the line height is fixed at 20 sp below.
                        long bodySize = ComposeHelpers.spacedTextSize(modifierCompanion, 6.0f, composer, 12);
                        long lineHeight = TextUnits.sp(20);
                        // The body text passes a line height, which the single-line texts
                        // elsewhere in this file leave at 0. The trailing flags (24576, 48,
                        // 260074) differ from the other calls because more arguments are set here.
                        TextKt.Text("您将失去账号、个人资料、历史动态、未完成的活动报名与未使用的余额。我们将清除您的个人信息，或对其做匿名化处理。", null, ((AppTheme) composer.consume(localAppTheme)).iconTint, bodySize, null, 0L, null, lineHeight, 0, false, 0, 0, null, composer, 24576, 48, 260074);
                        // Closes the column node, so the two texts above become its only children.
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 16: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        long z_03 = TextUnits.sp(12);
                        long jZ_72 = Palette.secondary;
                        // The padding is 16 dp at the start, 12 dp at the top, none at the end and
                        // 4 dp at the bottom. The trailing 4 is a flag passed through to padding4.
                        Modifier modifierPadding4 = Padding.padding4(ModifierCompanion.instance, 16.0f, 12.0f, 0.0f, 4.0f, 4);
                        TextKt.Text("注销条件核验", modifierPadding4, jZ_72, z_03, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24630, 0, 262120);
                        // The three badges are separated by dividers. They are emitted directly
                        // into the caller's layout, since this case opens no node of its own.
                        SignupUiKt.VerifiedBadge("账号状态正常", composer, 54);
                        SignupUiKt.DividerSpacer(0, composer);
                        SignupUiKt.VerifiedBadge("无进行中的交易订单", composer, 54);
                        SignupUiKt.DividerSpacer(0, composer);
                        SignupUiKt.VerifiedBadge("无进行中的活动报名", composer, 54);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 17: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    // Emits nothing, and only skips the group when the composer says so. It acts
                    // as an empty content slot with the same skip contract as the other cases.
                    if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 18: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Another copy of the back button from cases 0 and 9.
                        ActionButton.render(Rows.backIcon(), "返回", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 19: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Same render call as the back buttons, but with the icon from
                        // IconCache.moreIcon and a different content description.
                        ActionButton.render(IconCache.moreIcon(), "更多", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 20: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Only the text size is set here (13 sp). The other styling arguments stay
                        // at their defaults.
                        TextKt.Text("举报该用户", null, 0L, TextUnits.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262126);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 21: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Builds a box alignment from Keys.alignmentKey and passes it in the
                        // updater slot, where the column cases pass a measure policy.
                        Alignment alignmentAlign = Alignments.align(Keys.alignmentKey, false);
                        int iHashCode3 = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap3 = composer.currentLocalMap();
                        // The bare companion is materialized without extra modifiers, so the box
                        // gets no padding or size of its own.
                        Modifier modifierMaterializeModifier3 = ComposedModifiers.materializeModifier(composer, modifierCompanion);
                        ComposeNode.ctor.getClass();
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        TextUnits.updateValue(Keys.updater, composer, alignmentAlign);
                        TextUnits.updateValue(Keys.setter, composer, currentCompositionLocalMap3);
                        Integer numValueOf3 = Integer.valueOf(iHashCode3);
                        TextUnits.updateValue(Keys.hashSetter, composer, numValueOf3);
                        TextUnits.endGroup(composer);
                        TextUnits.updateValue(Keys.modifierSetter, composer, modifierMaterializeModifier3);
                        long textSize = TextUnits.sp(14);
                        FontWeight medium = FontWeight.medium;
                        // A single 14 sp medium-weight label in the theme's icon tint sits inside
                        // the box, and endNode then closes it.
                        TextKt.Text("关注", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, textSize, medium, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 22: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        ActionButton.render(Rows.backIcon(), "返回", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, composer, 48, 4);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 23: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // A small 10 sp label with 6 by 2 dp padding, in the primary colour, like
                        // the badge in case 2.
                        TextKt.Text("已选择", Padding.symmetric(modifierCompanion, 6.0f, 2.0f), Palette.primary, TextUnits.sp(10), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24630, 0, 262120);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 24: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        // Builds a row of three nested nodes: an outer node with a loaded painter
                        // in its updater slot, then a small glyph box, then a weighted column of
                        // two texts, followed by a check icon. There are three startNode calls and
                        // three endNode calls, matched inner to outer.
                        Modifier modifierPadding5 = Padding.all(modifierCompanion, 14.0f);
                        ImageSource imageSource = Keys.imageKey;
                        // The painter is loaded through the composer from a fixed image key. It is
                        // used only as the outer node's updater value.
                        Painter painterLoad = ImageLoaders.load(ModerationApi.INSTANCE, imageSource, composer, 48);
                        int iHashCode4 = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap4 = composer.currentLocalMap();
                        Modifier modifierMaterializeModifier4 = ComposedModifiers.materializeModifier(composer, modifierPadding5);
                        ComposeNode.ctor.getClass();
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        // The four setters are kept in variables because the two inner nodes below
                        // reuse them.
                        ScreenContentLambda2 updater = Keys.updater;
                        TextUnits.updateValue(updater, composer, painterLoad);
                        ScreenContentLambda2 setter = Keys.setter;
                        TextUnits.updateValue(setter, composer, currentCompositionLocalMap4);
                        Integer numValueOf4 = Integer.valueOf(iHashCode4);
                        ScreenContentLambda2 hashSetter = Keys.hashSetter;
                        TextUnits.updateValue(hashSetter, composer, numValueOf4);
                        TextUnits.endGroup(composer);
                        ScreenContentLambda2 modifierSetter = Keys.modifierSetter;
                        TextUnits.updateValue(modifierSetter, composer, modifierMaterializeModifier4);
                        // The glyph box is 24 dp square, clipped to 6 dp rounded corners, then
                        // given the divider colour on a rectangle shape. Clipping comes before the
                        // background, so the fill follows the rounded outline.
                        Modifier modifier3 = Clip.clip(Size.size(modifierCompanion, 24.0f), Dp.of(6.0f));
                        // This colour is kept in a variable because it also tints the check icon
                        // at the end of the row.
                        long jZ_73 = Palette.divider;
                        Modifier modifier4 = BackgroundKt.background(modifier3, jZ_73, BackgroundKt.rectShape);
                        Alignment alignmentAlign2 = Alignments.align(Keys.alignmentKey, false);
                        int iHashCode5 = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap5 = composer.currentLocalMap();
                        Modifier modifierMaterializeModifier5 = ComposedModifiers.materializeModifier(composer, modifier4);
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        TextUnits.updateValue(updater, composer, alignmentAlign2);
                        TextUnits.updateValue(setter, composer, currentCompositionLocalMap5);
                        // The inner nodes set their key hash with setCompositeKeyHash, while the
                        // outer nodes in this file use updateValue followed by endGroup.
                        ComposeHelpers.setCompositeKeyHash(iHashCode5, composer, hashSetter, composer);
                        TextUnits.updateValue(modifierSetter, composer, modifierMaterializeModifier5);
                        TextKt.Text("微", null, ColorPalette.white, TextUnits.sp(11), FontWeight.semiBold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
                        // Closes the glyph box. Leaving this out would make the spacer and column
                        // its children instead of its siblings.
                        composer.endNode(true);
                        Spacer.spacer(composer, Size.width(modifierCompanion, 10.0f));
                        // A weight of 1 with fill set to true lets the text column take the space
                        // left after the glyph box, the spacer and the check icon.
                        WeightElement weight = new WeightElement(1.0f, true);
                        LayoutMeasurePolicy columnPolicy = ColumnLayouts.rememberColumnPolicy(Keys.vertical, composer, 0);
                        int iHashCode6 = Long.hashCode(composer.compositeKey);
                        CompositionLocalMap currentCompositionLocalMap6 = composer.currentLocalMap();
                        Modifier modifierMaterializeModifier6 = ComposedModifiers.materializeModifier(composer, weight);
                        composer.startNode();
                        if (composer.inserting) {
                            composer.createNode();
                        } else {
                            composer.useNode();
                        }
                        TextUnits.updateValue(updater, composer, columnPolicy);
                        TextUnits.updateValue(setter, composer, currentCompositionLocalMap6);
                        ComposeHelpers.setCompositeKeyHash(iHashCode6, composer, hashSetter, composer);
                        TextUnits.updateValue(modifierSetter, composer, modifierMaterializeModifier6);
                        long titleSize = TextUnits.sp(14);
                        FontWeight normal = FontWeight.normal;
                        TextKt.Text("微信支付", null, ((AppTheme) composer.consume(LocalAppTheme.instance)).iconTint, titleSize, normal, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
                        // The subtitle uses the text style from the current Theme and a hint
                        // colour, and gives no explicit size, which is why it passes 0L for the
                        // size and a different final mask.
                        TextStyle textStyle = ((Theme) composer.consume(LocalTheme.current)).textStyle;
                        TextKt.Text("零钱 / 银行卡", null, Palette.hint, 0L, null, 0L, null, 0L, 0, false, 0, 0, textStyle, composer, 6, 0, 131066);
                        // Closes the text column. The check icon that follows is therefore a
                        // sibling inside the outer node.
                        composer.endNode(true);
                        // Built lazily like the close icon in case 4 and stored in its own static
                        // field.
                        ImageVector checkIcon = IconCache.checkIcon;
                        if (checkIcon == null) {
                            // Builds the check icon once and caches it
                            ImageVectorBuilder builder = new ImageVectorBuilder("Filled.Check", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                            int defaultFillType = VectorDefaults.fillType;
                            SolidColor fill = new SolidColor(ColorPalette.black);
                            // The check path mixes absolute and relative commands. From (4.83,
                            // 12), the relative step (-1.42, 1.41) lands at (3.41, 13.41). From
                            // (21, 7), the relative step (-1.41, -1.41) lands at (19.59, 5.59).
                            // close() then returns to (9, 16.17).
                            ArrayList list = new ArrayList<>(32);
                            list.add(new PathMoveTo(9.0f, 16.17f));
                            list.add(new PathLineTo(4.83f, 12.0f));
                            list.add(new PathRelativeLineTo(-1.42f, 1.41f));
                            list.add(new PathLineTo(9.0f, 19.0f));
                            list.add(new PathLineTo(21.0f, 7.0f));
                            list.add(new PathRelativeLineTo(-1.41f, -1.41f));
                            list.add(PathNode.close);
                            ImageVectorBuilder.addPath(builder, list, fill);
                            checkIcon = builder.build();
                            IconCache.checkIcon = checkIcon;
                        }
                        // The content description is null, and the icon is tinted with the same
                        // divider colour used for the glyph box.
                        ActionButton.render(checkIcon, null, null, jZ_73, composer, 48, 4);
                        // Closes the outer node opened at the top of this case, after all the
                        // row's children have been emitted.
                        composer.endNode(true);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 25: {
                    Composer composer = (Composer) first;
                    int changed = (Integer) second;
                    // An empty slot, the same as case 17.
                    if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            case 26: {
                    // From here on the cases are node setters. The first argument is the node, and
                    // the second is the value to store on it.
                    ComposeNode composeNode = (ComposeNode) first;
                    Modifier modifierValue = (Modifier) second;
                    ((LayoutNodeImpl) composeNode).setModifier(modifierValue);
                    return unit;
                }
            case 27: {
                    ComposeNode composeNode2 = (ComposeNode) first;
                    Density density = (Density) second;
                    LayoutNodeImpl layoutNode = (LayoutNodeImpl) composeNode2;
                    // The density is stored first. The same object is then read as a
                    // CompositionLocalMap for the view configuration, layout direction and focus
                    // owner lookups, so it has to implement both types or the casts below throw.
                    layoutNode.density = density;
                    NodeChain nodeChain = layoutNode.nodes;
                    CompositionLocal key = NodeKeys.layoutKey;
                    CompositionLocalMap localMap = (CompositionLocalMap) density;
                    layoutNode.setViewConfiguration((ViewConfiguration) ListUtils.lookup(localMap, key));
                    CompositionLocal key2 = NodeKeys.directionKey;
                    CompositionLocalMap localMap2 = (CompositionLocalMap) density;
                    LayoutDirection layoutDirection = (LayoutDirection) ListUtils.lookup(localMap2, key2);
                    // The invalidation below only runs when the direction actually changes.
                    // Setting the same direction again leaves measurements and layers alone.
                    if (layoutNode.layoutDirection != layoutDirection) {
                        layoutNode.layoutDirection = layoutDirection;
                        layoutNode.invalidateMeasurements$ui_release();
                        // A node with a parent asks that parent to remeasure. A root node has no
                        // parent, so its owner view is invalidated instead, and nothing happens if
                        // the owner is null too.
                        LayoutNodeImpl parent$ui_release = layoutNode.getParent$ui_release();
                        if (parent$ui_release != null) {
                            parent$ui_release.requestRemeasure$ui_release();
                        } else {
                            Owner owner = layoutNode.owner;
                            if (owner != null) {
                                ((AndroidComposeView) owner).invalidate();
                            }
                        }
                        layoutNode.invalidateLayers$ui_release();
                        // Marks each modifier node from head to tail invalidated, so all of them
                        // see the new direction.
                        for (ModifierNode node = nodeChain.head; node != null; node = node.child) {
                            node.markInvalidated();
                        }
                    }
                    // The focus owner is set on every call, whether or not the layout direction
                    // changed.
                    layoutNode.setFocusOwner((FocusOwner) ListUtils.lookup(localMap2, NodeKeys.focusKey));
                    ModifierNode head = nodeChain.head;
                    // The aggregate kind set of the head covers the whole chain. If bit 0x8000 is
                    // absent, no node carries that kind and the walk is skipped.
                    if ((head.aggregateChildKindSet & 0x8000) != 0) {
                        for (; head != null; head = head.child) {
                            // Only nodes whose own kind set has bit 0x8000 are visited. The rest
                            // are passed over without inspecting their delegates.
                            if ((head.kindSet & 0x8000) != 0) {
                                ModifierNode it = head;
                                MutableVector branchNodes = null;
                                while (it != null) {
                                    // A delegating node is handled through its delegate:
                                    // resetIfDetached is called when the delegate is attached, and
                                    // needsUpdate is set when it is not.
                                    if (it instanceof DelegatingNode) {
                                        ModifierNode delegate = ((ModifierNode) (DelegatingNode) it).delegate;
                                        if (delegate.isAttached) {
                                            NodeUtils.resetIfDetached(delegate);
                                        } else {
                                            delegate.needsUpdate = true;
                                        }
                                    } else if ((it.kindSet & 0x8000) != 0 && it instanceof BranchNode) {
                                        ModifierNode child = ((BranchNode) it).branch;
                                        int count = 0;
                                        for (; child != null; child = child.child) {
                                            if ((child.kindSet & 0x8000) != 0) {
                                                if (++count == 1) {
                                                    it = child;
                                                } else {
                                                    if (branchNodes == null) {
                                                        // The pending vector is created only when a branch
                                                        // has two or more matching children, starting with
                                                        // room for 16 nodes.
                                                        branchNodes = new MutableVector(new ModifierNode[16]);
                                                    }
                                                    if (it != null) {
                                                        branchNodes.add(it);
                                                        it = null;
                                                    }
                                                    branchNodes.add(child);
                                                }
                                            }
                                        }
                                        // A single matching child is visited directly
                                        if (count == 1) {
                                            continue;
                                        }
                                    }
                                    // The walk goes on with whatever nextFromVector returns for
                                    // the pending vector, and the inner loop ends once that value
                                    // is null.
                                    it = IconCache.nextFromVector(branchNodes);
                                }
                            }
                            // After each visited head, the walk stops early when no later node in
                            // the chain carries bit 0x8000. This saves walking the rest of the
                            // chain.
                            if ((head.aggregateChildKindSet & 0x8000) == 0) {
                                return unit;
                            }
                        }
                    }
                    return unit;
                }
            case 28: {
                    ComposeNode composeNode3 = (ComposeNode) first;
                    Alignment it2 = (Alignment) second;
                    ((LayoutNodeImpl) composeNode3).setAlignment(it2);
                    return unit;
                }
            default: {
                    // Other indices only cast their arguments. A node or value of the wrong type
                    // throws ClassCastException, and otherwise nothing changes before Unit is
                    // returned.
                    ComposeNode composeNode4 = (ComposeNode) first;
                    ((Integer) second).getClass();
                    ((LayoutNodeImpl) composeNode4).getClass();
                    return unit;
                }
        }
    }
}
