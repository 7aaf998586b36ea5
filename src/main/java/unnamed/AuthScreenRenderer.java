/*
 * Renders one of several verification, login and account screens, chosen by the screen index fixed
 * at construction. Each case passes the stored navigator action to the screen it draws, either as
 * a callback or as a click handler. Some cases hand off to a screen function. Others build content
 * inline and skip the group when the composer reports nothing changed. Cases 3 and 10 build their
 * layout by hand: each row, column or box node is started, created or reused, given its measure
 * policy, locals, key hash and modifier, and closed with endNode, inner nodes first.
 */
package unnamed;

import com.lorrino.flutter_study.R;

public final class AuthScreenRenderer implements ComposableContent2 {
    /**
     * Selects the branch of invoke: values 0 to 10 have their own case, and any other value
     * renders the login detail screen.
     */
    public final int screen;
    /**
     * Action given to each drawn screen, or used as the click handler of the button or item that
     * case draws.
     */
    public final Action navigator;

    public AuthScreenRenderer(Action backNavigator, int screen) {
        this.screen = screen;
        this.navigator = backNavigator;
    }

    /**
     * Casts first to a Composer and second to the Integer change flags, and returns Unit in every
     * case.
     */
    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        switch (this.screen) {
            case 0: {
                // The Integer is only null-checked through getClass; the screen function is called
                // with Flags.update(1), not with the caller's flags.
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                AuthGateKt.AuthGate(this.navigator, composer, Flags.update(1));
                return unit;
            }
            case 1: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                LoginKt.LoginScreen(this.navigator, composer, Flags.update(1));
                return unit;
            }
            case 2: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                PaddingKt.SmsStub(this.navigator, composer, Flags.update(7));
                return unit;
            }
            case 3: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                // shouldExecute gets bit 0 of changed and whether the low two bits differ from 2.
                // For example, changed = 2 gives (0, false). When it returns false, the group is
                // skipped rather than emitted again.
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    ModifierCompanion modifier = ModifierCompanion.INSTANCE;
                    Modifier rowModifier = PaddingKt.padding(modifier, 14.0F);
                    VerticalAlignment rowAlignment = UiConstants.rowAlignment;
                    // The row is laid out with the shared default arrangement and the row vertical
                    // alignment, and is padded by 14 on the modifier above.
                    RowPolicy rowPolicy = Rows.rowPolicy(SharedUi.defaultArrangement, rowAlignment, composer, 48);
                    // The key hash and locals are read before startNode and written onto the node
                    // by the setters below.
                    int rowHash = Long.hashCode(composer.compoundKeyHash);
                    LocalsMap rowLocals = composer.currentLocals();
                    Modifier rowMaterialized = Modifiers.materialize(composer, rowModifier);
                    NodeCompanion.INSTANCE.getClass();
                    composer.startNode();
                    // createNode runs while the composer is inserting and useNode otherwise; in
                    // both cases a current node exists before the setters run.
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }

                    NodeSetter setPolicy = UiConstants.setMeasurePolicy;
                    // The row's properties are set in this order: measure policy, locals, key
                    // hash, updateNode, then modifier.
                    UiUtils.setValue(setPolicy, composer, rowPolicy);
                    NodeSetter setLocals = UiConstants.setLocals;
                    UiUtils.setValue(setLocals, composer, rowLocals);
                    Integer rowHashValue = rowHash;
                    NodeSetter setKeyHash = UiConstants.setKeyHash;
                    UiUtils.setValue(setKeyHash, composer, rowHashValue);
                    UiUtils.updateNode(composer);
                    NodeSetter setModifier = UiConstants.setModifier;
                    UiUtils.setValue(setModifier, composer, rowMaterialized);
                    // The column's modifier is a weight of 1.0 with the flag true, which sizes the
                    // text column within the row.
                    WeightModifier weight = new WeightModifier(1.0F, true);
                    ColumnPolicy columnPolicy = Columns.columnPolicy(UiConstants.columnAlignment, composer, 0);
                    int columnHash = Long.hashCode(composer.compoundKeyHash);
                    LocalsMap columnLocals = composer.currentLocals();
                    Modifier columnMaterialized = Modifiers.materialize(composer, weight);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }

                    UiUtils.setValue(setPolicy, composer, columnPolicy);
                    UiUtils.setValue(setLocals, composer, columnLocals);
                    // The column gets the same setters as the row, but its key hash goes through
                    // ComposeHelpers.applyKeyHash.
                    ComposeHelpers.applyKeyHash(columnHash, composer, setKeyHash, composer);
                    UiUtils.setValue(setModifier, composer, columnMaterialized);
                    long titleSize = UiUtils.sp(13);
                    FontWeight strong = FontWeight.strong;
                    CompositionLocal colorsLocal = ThemeLocals.colors;
                    // The title reads from the theme's title colour at 13sp with the strong
                    // weight. It says that publishing a post needs verification.
                    Texts.text("发布动态需完成认证", null, ((ColorScheme) composer.consume(colorsLocal)).titleColor, titleSize, strong,
                            0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262058);
                    long subtitleSize = ComposeHelpers.spaceAndFontSize(modifier, 2.0F, composer, 12);
                    // The subtitle lists the personal and organisation verification prices in the
                    // secondary text colour.
                    Texts.text("个人认证 ¥9.9 / 机构认证 ¥199", null, Palette.secondaryText, subtitleSize,
                            null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262122);
                    // This closes only the column, so the button box that follows becomes the
                    // row's second child.
                    composer.endNode(true);
                    // The button modifier is built in this order: clip to a rounded 14 shape, fill
                    // with the primary gradient, make it clickable with the navigator, then pad by
                    // 14 and 7.
                    Modifier buttonModifier = PaddingKt.paddingHV(Clickables.clickable(Backgrounds.background(Clips.clip(modifier, Shapes.rounded(14.0F)), Gradients.primary), false, null, this.navigator, 15), 14.0F, 7.0F);
                    BoxPolicy boxPolicy = Boxes.boxPolicy(UiConstants.boxAlignment, false);
                    int boxHash = Long.hashCode(composer.compoundKeyHash);
                    LocalsMap boxLocals = composer.currentLocals();
                    Modifier boxMaterialized = Modifiers.materialize(composer, buttonModifier);
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode();
                    } else {
                        composer.useNode();
                    }

                    UiUtils.setValue(setPolicy, composer, boxPolicy);
                    UiUtils.setValue(setLocals, composer, boxLocals);
                    ComposeHelpers.applyKeyHash(boxHash, composer, setKeyHash, composer);
                    UiUtils.setValue(setModifier, composer, boxMaterialized);
                    // The button label is drawn in the theme's button text colour at 12sp with the
                    // strong weight.
                    Texts.text("去认证", null, ((ColorScheme) composer.consume(colorsLocal)).buttonTextColor, UiUtils.sp(12), strong, 0L, null, 0L, 0, false, 0, 0,
                            null, composer, 1597446, 0, 262058);
                    // The first endNode closes the button box and the second closes the row,
                    // mirroring the two startNode calls still open.
                    composer.endNode(true);
                    composer.endNode(true);
                } else {
                    composer.skip();
                }

                return unit;
            }
            case 4: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    ComposableContent content = SettingsKt.buttonContent;
                    // An icon button whose click runs the navigator, with its content taken from
                    // SettingsKt.buttonContent.
                    Outline.iconButton(this.navigator, null, false, null, null, null, content, composer, 805306368, 510);
                } else {
                    composer.skip();
                }

                return unit;
            }
            case 5: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                SettingsKt.AccountScreen(this.navigator, composer, Flags.update(1));
                return unit;
            }
            case 6: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    ComposableContent content = SharedUi.iconContent;
                    // Same as case 4, but the button content comes from SharedUi.iconContent.
                    Outline.iconButton(this.navigator, null, false, null, null, null, content, composer, 805306368, 510);
                } else {
                    composer.skip();
                }

                return unit;
            }
            case 7: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    Integer shieldIcon = R.drawable.ic_shield;
                    // A single settings item for account and security, with the shield icon, that
                    // runs the navigator on click.
                    SettingsKt.SettingsItem("账号与安全", "手机号 · 注销账号", this.navigator, shieldIcon, null, composer, 54, 40);
                } else {
                    composer.skip();
                }

                return unit;
            }
            case 8: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                SettingsKt.AuthList(this.navigator, composer, Flags.update(1));
                return unit;
            }
            case 9: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                SettingsKt.OrgAuthScreen(this.navigator, composer, Flags.update(1));
                return unit;
            }
            case 10: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                // verifiedIcon is read before the skip check because both the first and the last
                // item use it.
                Integer verifiedIcon = R.drawable.ic_verified;
                if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    String phone = UserSession.phone();
                    // A blank or missing phone number shows the "not bound" placeholder instead.
                    String phoneText = StringUtils.isBlank(phone) ? "未绑定" : phone;
                    // rememberedValue returns Slots.EMPTY when nothing is stored. Only then is a
                    // new ItemAction built and stored, so later passes reuse the stored action.
                    Object phoneAction = composer.rememberedValue();
                    SlotMarker empty = Slots.EMPTY;
                    if (phoneAction == empty) {
                        phoneAction = new ItemAction(16);
                        composer.updateRememberedValue(phoneAction);
                    }

                    SettingsKt.SettingsItem("手机号", phoneText, (Action) phoneAction, verifiedIcon, null, composer, 390, 40);
                    SettingsKt.Divider(0, composer);
                    Object deviceAction = composer.rememberedValue();
                    if (deviceAction == empty) {
                        deviceAction = new ItemAction(17);
                        composer.updateRememberedValue(deviceAction);
                    }

                    // The device management item shows a fixed one-device subtitle and its own
                    // remembered action.
                    SettingsKt.SettingsItem("登录设备管理", "当前 1 台设备登录", (Action) deviceAction, R.drawable.ic_shield, null, composer, 438, 40);
                    SettingsKt.Divider(0, composer);
                    // When the user is verified, the text reads verified with "机构" if verifyType
                    // equals "org" and "个人" otherwise. When the user is not verified, it reads
                    // "未认证".
                    String statusText = UserSession.isVerified()
                            ? ComposeHelpers.concat("已认证（",
                            SettingsKt.isEqual((String) UserSession.verifyType.getValue(), "org") ? "机构" : "个人", "）")
                            : "未认证";
                    Object statusAction = composer.rememberedValue();
                    if (statusAction == empty) {
                        statusAction = new ItemAction(18);
                        composer.updateRememberedValue(statusAction);
                    }

                    SettingsKt.SettingsItem("实名认证状态", statusText, (Action) statusAction, R.drawable.ic_badge, null, composer, 390, 40);
                    SettingsKt.Divider(0, composer);
                    // The last item, for name and ID checks, uses the navigator rather than a
                    // remembered action.
                    SettingsKt.SettingsItem("实名信息核验", "姓名 + 身份证三要素", this.navigator, verifiedIcon, null, composer, 54, 40);
                } else {
                    composer.skip();
                }

                return unit;
            }
            default: {
                Composer composer = (Composer) first;
                ((Integer) second).getClass();
                LoginKt.LoginDetailScreen(this.navigator, composer, Flags.update(1));
                return unit;
            }
        }
    }

    public AuthScreenRenderer(Action backNavigator, int flags, int screen) {
        this.screen = screen;
        this.navigator = backNavigator;
    }
}
