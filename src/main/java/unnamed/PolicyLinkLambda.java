/*
 * Builds policy menu content, or for one kind a measured layout, with the branch chosen by kind.
 * Kind 0 passes a LayoutScope to the handler and returns its Measured result. Kind 1 draws two
 * entries, kind 2 three and any other kind four, with a DividerSpacer between neighbours. Each
 * entry's click action is a PolicyEntryAction that wraps the same handler with its own index; the
 * action is kept in the composer's remembered slots, so later passes reuse it. The Integer second
 * argument carries change bits that decide whether the body runs or the group is skipped.
 */
package unnamed;

import com.lorrino.flutter_study.R;

public final class PolicyLinkLambda implements ComposableContent2 {
    /**
     * Selects the branch of invoke: 0, 1, 2, or any other value for the four-entry menu.
     */
    public final int kind;
    /**
     * Every PolicyEntryAction receives this handler. When composer.changed reports it as
     * different, each remembered action is rebuilt.
     */
    public final ClickHandler block;

    public PolicyLinkLambda(ClickHandler handler, int i) {
        kind = i;
        block = handler;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        // rememberedValue returns this marker for a slot that holds nothing yet. Seeing it forces
        // a new action to be created and stored.
        SlotMarker slotMarker = ComposerDefaults.EMPTY;
        ClickHandler handler = block;
        // Each entry reuses its remembered action unless the handler changed.
        switch (kind) {
            // The only case that does not compose. obj2 is unboxed but its value is not used, and
            // the handler's result is cast to Measured, which throws ClassCastException for any
            // other type.
            case 0: {
                LayoutScope scope = (LayoutScope) obj;
                ((Integer) obj2).intValue();
                return (Measured) handler.invoke(scope);
            }
            // Two entries, community guidelines and privacy policy, with actions 0 and 1.
            case 1: {
                Composer composer = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                // Bit 0 goes to shouldExecute unchanged. z is false only when the low two bits are
                // exactly 2, so changed 2 gives false, while 0, 1 or 3 give true.
                int skipBit = changed & 1;
                boolean z = (changed & 3) != 2;
                if (composer.shouldExecute(skipBit, z)) {
                    boolean changed2 = composer.changed(handler) | false;
                    Object remembered = composer.rememberedValue();
                    if (changed2 || remembered == slotMarker) {
                        // Index 0 ties this action to its entry. The same check-then-store pattern
                        // repeats for every entry below, one remembered read per entry in order.
                        PolicyEntryAction action = new PolicyEntryAction(handler, 0);
                        composer.updateRememberedValue(action);
                        remembered = action;
                    }
                    SignupUiKt.MenuEntry("社区公约", null, (Action) remembered, R.drawable.ic_badge, null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed3 = composer.changed(handler) | false;
                    Object remembered2 = composer.rememberedValue();
                    if (changed3 || remembered2 == slotMarker) {
                        PolicyEntryAction action2 = new PolicyEntryAction(handler, 1);
                        composer.updateRememberedValue(action2);
                        remembered2 = action2;
                    }
                    SignupUiKt.MenuEntry("隐私政策", null, (Action) remembered2, R.drawable.ic_verified, null, composer, 6, 42);
                } else {
                    // When shouldExecute declines, nothing is drawn or remembered here and the
                    // composer skips to the end of the existing group.
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Three entries, privacy policy, user service agreement and community guidelines, with
            // actions 4, 5 and 6.
            case 2: {
                Composer composer = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                int skipBit = changed & 1;
                boolean z = (changed & 3) != 2;
                if (composer.shouldExecute(skipBit, z)) {
                    boolean changed4 = composer.changed(handler) | false;
                    Object remembered3 = composer.rememberedValue();
                    if (changed4 || remembered3 == slotMarker) {
                        PolicyEntryAction action4 = new PolicyEntryAction(handler, 4);
                        composer.updateRememberedValue(action4);
                        remembered3 = action4;
                    }
                    SignupUiKt.MenuEntry("隐私政策", null, (Action) remembered3, R.drawable.ic_shield, null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed5 = composer.changed(handler) | false;
                    Object remembered4 = composer.rememberedValue();
                    if (changed5 || remembered4 == slotMarker) {
                        PolicyEntryAction action5 = new PolicyEntryAction(handler, 5);
                        composer.updateRememberedValue(action5);
                        remembered4 = action5;
                    }
                    SignupUiKt.MenuEntry("用户服务协议", null, (Action) remembered4, R.drawable.ic_verified, null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed6 = composer.changed(handler) | false;
                    Object remembered5 = composer.rememberedValue();
                    if (changed6 || remembered5 == slotMarker) {
                        PolicyEntryAction action6 = new PolicyEntryAction(handler, 6);
                        composer.updateRememberedValue(action6);
                        remembered5 = action6;
                    }
                    SignupUiKt.MenuEntry("社区公约", null, (Action) remembered5, R.drawable.ic_badge, null, composer, 6, 42);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            // Any kind other than 0, 1 or 2 lands here: four entries with actions 7 to 10, ending
            // with the minor protection notice.
            default: {
                Composer composer = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                int skipBit = changed & 1;
                boolean z = (changed & 3) != 2;
                if (composer.shouldExecute(skipBit, z)) {
                    boolean changed7 = composer.changed(handler) | false;
                    Object remembered6 = composer.rememberedValue();
                    if (changed7 || remembered6 == slotMarker) {
                        PolicyEntryAction action7 = new PolicyEntryAction(handler, 7);
                        composer.updateRememberedValue(action7);
                        remembered6 = action7;
                    }
                    // The icon id is passed boxed here but is the same drawable id as the int form
                    // used elsewhere.
                    SignupUiKt.MenuEntry("隐私政策", null, (Action) remembered6, Integer.valueOf(R.drawable.ic_verified), null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed8 = composer.changed(handler) | false;
                    Object remembered7 = composer.rememberedValue();
                    if (changed8 || remembered7 == slotMarker) {
                        PolicyEntryAction action8 = new PolicyEntryAction(handler, 8);
                        composer.updateRememberedValue(action8);
                        remembered7 = action8;
                    }
                    SignupUiKt.MenuEntry("用户服务协议", null, (Action) remembered7, Integer.valueOf(R.drawable.ic_verified), null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed9 = composer.changed(handler) | false;
                    Object remembered8 = composer.rememberedValue();
                    if (changed9 || remembered8 == slotMarker) {
                        PolicyEntryAction action9 = new PolicyEntryAction(handler, 9);
                        composer.updateRememberedValue(action9);
                        remembered8 = action9;
                    }
                    SignupUiKt.MenuEntry("社区公约", null, (Action) remembered8, R.drawable.ic_badge, null, composer, 6, 42);
                    SignupUiKt.DividerSpacer(0, composer);
                    boolean changed10 = composer.changed(handler) | false;
                    Object remembered9 = composer.rememberedValue();
                    if (changed10 || remembered9 == slotMarker) {
                        PolicyEntryAction action10 = new PolicyEntryAction(handler, 10);
                        composer.updateRememberedValue(action10);
                        remembered9 = action10;
                    }
                    SignupUiKt.MenuEntry("未成年人保护说明", null, (Action) remembered9, R.drawable.ic_shield, null, composer, 6, 42);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
