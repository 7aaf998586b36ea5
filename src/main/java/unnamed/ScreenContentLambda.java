/*
 * Bundles many small callbacks into one class, and the integer key fixed at construction selects
 * which branch invoke runs. Most keys treat the arguments as a Composer and an Integer of change
 * flags and emit one piece of UI: spacers, a divider, a themed surface, icon buttons and text
 * labels. Keys 4 and 5 instead join values into comma-separated text. An instance holds no state
 * besides its key, so a given key always runs the same branch.
 */
package unnamed;

import java.util.ArrayList;

public final class ScreenContentLambda implements ComposableContent2 {
    /**
     * Values 0 to 28 each have their own case; any other value, negative ones included, falls to
     * the default text branch.
     */
    public final int key;

    /**
     * Accepts any int without a range check, so an out-of-range key simply runs the default
     * branch.
     */
    public ScreenContentLambda(int i) {
        this.key = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // i and i2 both receive the incoming change flags; each case reads its own arguments, so
        // nothing carries over between calls.
        int i;
        int i2;
        int intValue = key;
        Composer composer;
        switch (intValue) {
            case 0:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                // The low bit of the flags is the first argument, and the second is true unless
                // the two low bits equal 2. Flags 2 (binary 10) give false, while 0 or 3 give
                // true. When shouldExecute returns false, skipToGroupEnd is called instead so the
                // group's earlier output is kept.
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Draws a surface on the default modifier, with its shape taken from the
                    // AppTheme read through LocalAppTheme and ModerationApi.border as the border
                    // argument.
                    Surfaces.Surface(Modifiers.Default, null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).shape, 0L, 0f, 0f, ModerationApi.border, composer, 12582918, 122);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                composer = (Composer) obj;
                // Keys 1, 2 and 3 behave the same way: they emit a one-dp spacer without reading
                // the flags, so they never take the skip path.
                Spacers.Spacer(SnapshotStates.dp(1), composer);
                return Unit.INSTANCE;
            case 2:
                composer = (Composer) obj;
                Spacers.Spacer(SnapshotStates.dp(1), composer);
                return Unit.INSTANCE;
            case 3:
                composer = (Composer) obj;
                Spacers.Spacer(SnapshotStates.dp(1), composer);
                return Unit.INSTANCE;
            case 4:
                String text = (String) obj;
                Item item = (Item) obj2;
                // getClass on a null argument throws NullPointerException, so both values must be
                // non-null before they are joined.
                text.getClass();
                item.getClass();
                // Works as a fold step: an empty accumulator yields only the item's text, and
                // otherwise the item follows a comma and space. For example, "" with item A gives
                // "A", and then "A" with item B gives "A, B". Each step builds a new String.
                return text.length() == 0 ? item.toString() : new StringBuilder(text).append(", ").append(item).toString();
            case 5:
                StringBuilder builder = (StringBuilder) obj;
                Part part = (Part) obj2;
                // The separator is added only once the builder holds more than one character. A
                // builder of length 0 or 1 takes the part directly, while one of length 4 gets ",
                // " first. The same builder is changed and returned, so chained calls share one
                // buffer.
                if (builder.length() > 1) {
                    builder.append(", ");
                }
                return builder.append(part);
            case 6:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Back button with the arrow-back icon and the label 返回 (back), tinted with
                    // the theme's accent colour from LocalAppTheme; keys 12, 20 and 25 emit the
                    // same button.
                    ActionButtons.show(ComposeHelpers.getArrowBackIcon(), "返回", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Share button, themed the same way as the back button.
                    ActionButtons.show(ShareIcons.getShareIcon(), "分享", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // More button (更多), also emitted by keys 13 and 26 with the same accent tint.
                    ActionButtons.show(MoreIcons.getMoreIcon(), "更多", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 9:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Report-activity label at 13 sp; keys 14, 27 and 28 use the same 13 sp call
                    // for report-conversation, report and block-user labels.
                    TextComponents.Text("举报该活动", null, 0L, TextSizes.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262126);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 10:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                // Keys 10 and 11 emit nothing when allowed to execute; the composer is only called
                // on the skip path.
                if (!composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 11:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (!composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 12:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    ActionButtons.show(ComposeHelpers.getArrowBackIcon(), "返回", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 13:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    ActionButtons.show(MoreIcons.getMoreIcon(), "更多", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 14:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("举报该会话", null, 0L, TextSizes.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262126);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 15:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Small label reading 机构 (organization) with padding arguments 5 and 1,
                    // primary text colour, 10 sp and normal weight.
                    TextComponents.Text("机构", ModifierExtensions.padding(ModifierCompanion.Instance, 5.0f, 1.0f), AppColors.textPrimary, TextSizes.sp(10), FontWeights.Normal, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597494, 0, 262056);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 16:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // The my-records button here and the messages button in key 17 use the fixed
                    // AppColors.iconTint instead of the theme accent, so they do not change with
                    // AppTheme.
                    ActionButtons.show(RecordIcons.getHistoryIcon(), "我的记录", null, AppColors.iconTint, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 17:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // Built once, then cached
                    ImageVector icon = IconCache.messageIcon;
                    // IconCache.messageIcon is a static field, so the path below runs only while
                    // it is null. Later executions of key 17, from any instance, reuse the stored
                    // vector.
                    if (icon == null) {
                        // The default size and the viewport are both 24 by 24, and the path is
                        // filled with solid black.
                        ImageVectorBuilder imageVectorBuilder = new ImageVectorBuilder("Filled.Notifications", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = VectorDefaults.fillType;
                        SolidColor solidColor = new SolidColor(ColorUtils.Black);
                        PathBuilder pathBuilder = new PathBuilder(18);
                        // The first subpath starts at (12, 22) and is closed; the second starts at
                        // (18, 16) and is closed separately.
                        pathBuilder.moveTo(12.0f, 22.0f);
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f);
                        pathBuilder.horizontalLineToRelative(-4.0f);
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f);
                        pathBuilder.close();
                        pathBuilder.moveTo(18.0f, 16.0f);
                        pathBuilder.verticalLineToRelative(-5.0f);
                        pathBuilder.curveToRelative(0.0f, -3.07f, -1.64f, -5.64f, -4.5f, -6.32f);
                        pathBuilder.lineTo(13.5f, 4.0f);
                        pathBuilder.curveToRelative(0.0f, -0.83f, -0.67f, -1.5f, -1.5f, -1.5f);
                        pathBuilder.curveToRelative(-0.83f, 0.0f, -1.5f, 0.67f, -1.5f, 1.5f);
                        pathBuilder.verticalLineToRelative(0.68f);
                        pathBuilder.curveTo(7.63f, 5.36f, 6.0f, 7.92f, 6.0f, 11.0f);
                        pathBuilder.verticalLineToRelative(5.0f);
                        pathBuilder.lineToRelative(-2.0f, 2.0f);
                        pathBuilder.verticalLineToRelative(1.0f);
                        pathBuilder.horizontalLineToRelative(16.0f);
                        pathBuilder.verticalLineToRelative(-1.0f);
                        pathBuilder.lineToRelative(-2.0f, -2.0f);
                        pathBuilder.close();
                        // Nodes from both subpaths go into a single path, so they share the one
                        // black fill.
                        ImageVectorBuilder.addPath(imageVectorBuilder, (ArrayList) pathBuilder.nodes, solidColor);
                        icon = imageVectorBuilder.build();
                        IconCache.messageIcon = icon;
                    }
                    ActionButtons.show(icon, "消息", null, AppColors.iconTint, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 18:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    // The form labels for real name, ID card number, phone number and verification
                    // code (keys 18, 19, 21 and 22) use default text styling with no size
                    // override.
                    TextComponents.Text("真实姓名", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 19:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("身份证号码", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 20:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    ActionButtons.show(ComposeHelpers.getArrowBackIcon(), "返回", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 21:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("手机号", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 22:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("验证码", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 23:
                composer = (Composer) obj;
                // Keys 23 and 24 read the flags into i instead of i2 but apply the same skip rule;
                // key 23 emits a zero-size spacer and key 24 a divider.
                i = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    Spacers.Spacer(0, composer);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 24:
                composer = (Composer) obj;
                i = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i & 1, (i & 3) != 2)) {
                    Dividers.Divider(false, composer, 48);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 25:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    ActionButtons.show(ComposeHelpers.getArrowBackIcon(), "返回", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 26:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    ActionButtons.show(MoreIcons.getMoreIcon(), "更多", null, ((AppTheme) composer.consume(AppThemeLocals.LocalAppTheme)).accentColor, composer, 48, 4);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 27:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("举报", null, 0L, TextSizes.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262126);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 28:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("屏蔽该用户", null, 0L, TextSizes.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262126);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            // Any key outside 0 to 28 lands here. It shows the notice that blocking hides the
            // user's posts and comments, stops their private messages, and can be undone in the
            // blacklist settings.
            default:
                composer = (Composer) obj;
                i2 = ((Integer) obj2).intValue();
                if (composer.shouldExecute(i2 & 1, (i2 & 3) != 2 ? true : false)) {
                    TextComponents.Text("屏蔽后，您将不再看到该用户发布的动态与评论，对方也无法给您发送私信。可在「设置 - 黑名单管理」中解除。", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Ignores its first argument and takes the key from the second, so new ScreenContentLambda(5,
     * 9) selects branch 9.
     */
    public ScreenContentLambda(int i, int i2) {
        this.key = i2;
    }
}
