/*
 * Holds shared constants, modifier builders, color math, small checks and lookups, and the
 * composable functions for a tooltip, a two-column feed, a divider, an activity card and a login
 * screen. Each composable follows the same sequence. It opens a restart group and folds the
 * caller's changed bits and fresh comparisons into a dirty mask. It runs its body only when
 * shouldExecute allows, and otherwise skips to the group end. Finally it gives the restart scope a
 * lambda that calls it again with the same arguments. Remembered values are read in order through
 * rememberedValue, so those reads must keep the same order on every pass; stateCache is the only
 * static field that is not final.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

public abstract class LoginPageKt {
    public static StateCache stateCache;
    /**
     * Android attribute ids for a vector root element. Each id's position in the array is the
     * index that a styled-attribute lookup reports its value under, so inserting or reordering
     * entries shifts every index a reader relies on.
     */
    public static final int[] vectorDrawableAttrs = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] vectorGroupAttrs = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY};
    /**
     * Same scheme as vectorDrawableAttrs, for path elements: name sits at index 0 and pathData at
     * index 2, and vectorClipPathAttrs below repeats only those two.
     */
    public static final int[] vectorPathAttrs = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] vectorClipPathAttrs = {android.R.attr.name, android.R.attr.pathData};
    public static final float[][] xyzToCam16Rgb = {{0.401288F, 0.650173F, -0.051461F}, {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}};
    public static final float[][] cam16RgbToXyz = {{1.8620678F, -1.0112547F, 0.14918678F}, {0.38752654F, 0.62144744F, -0.00897398F},
            {-0.0158415F, -0.03412294F, 1.0499644F}};
    /**
     * Reference white scaled so that Y is 100; argbFromLstar multiplies its x, y and z fractions
     * by these three entries in order.
     */
    public static final float[] whitePointD65 = {95.047F, 100.0F, 108.883F};
    /**
     * The middle row is 0.2126, 0.7152, 0.0722, and those three add up to exactly 1.0, so full
     * linear white maps to a Y of 1 before any scaling.
     */
    public static final float[][] srgbToXyz = {{0.41233894F, 0.35762063F, 0.18051042F}, {0.2126F, 0.7152F, 0.0722F},
            {0.01932141F, 0.11916382F, 0.9503448F}};
    public static final ComposableContent screenContent10;
    public static final ComposableContent bodyContent0;
    public static final ComposableContent bodyContent1;
    public static final ComposableContent screenContent25;
    public static final ComposableContent slotContent7;
    public static final ComposableContent slotContent8;
    public static final ComposableContent secondaryContent17;
    public static final SwitchedFunction switchedFunction4;
    public static final SwitchedFunction switchedFunction5;
    public static final SwitchedCallback switchedCallback4;
    public static final SwitchedCallback switchedCallback5;
    public static final CountedDelegate countedDelegate;
    public static final IndexComparator itemIndexComparator;
    public static final ColorRole onSecondaryContainerColor;
    public static final ColorRole secondaryContainerColor;
    public static final ShapeRole fullCornerShape;
    public static final ColorRole secondaryColor;
    public static final ColorRole onSurfaceVariantColor;
    public static final ColorRole variantContentColor;
    public static final float barHeight;
    public static final TypographyRole labelTextStyle;
    public static final StackTraceElement[] emptyStackTrace;
    public static final byte[] version015;
    public static final byte[] version010;
    public static final byte[] version009;
    public static final byte[] version005;
    public static final byte[] version001;
    public static final byte[] metadataVersion001;
    public static final byte[] metadataVersion002;
    public static final ColorRole sheetContainerColor;
    public static final ShapeRole sheetContainerShape;
    public static final ColorRole sheetDragHandleColor;
    public static final float sheetDragHandleHeight;
    public static final float sheetDragHandleWidth;
    public static final float defaultScale;
    public static final HandwritingBounds handwritingBounds;
    public static final TextRange emptyTextRange;

    static {
        // Each ComposableContent pairs a fixed integer key with a lambda whose constructor
        // argument picks its variant; the seven keys used here are all distinct, and the third
        // argument is false in every case.
        ScreenContentLambda screenLambda10 = new ScreenContentLambda(10);
        screenContent10 = new ComposableContent(210148896, screenLambda10, false);
        BodyContentLambda bodyLambda0 = new BodyContentLambda(0);
        bodyContent0 = new ComposableContent(636288403, bodyLambda0, false);
        BodyContentLambda bodyLambda1 = new BodyContentLambda(1);
        bodyContent1 = new ComposableContent(-1357803046, bodyLambda1, false);
        ScreenContentLambda screenLambda25 = new ScreenContentLambda(25);
        screenContent25 = new ComposableContent(-1295323474, screenLambda25, false);
        SlotContentLambda slotLambda7 = new SlotContentLambda(7);
        slotContent7 = new ComposableContent(1128134651, slotLambda7, false);
        SlotContentLambda slotLambda8 = new SlotContentLambda(8);
        slotContent8 = new ComposableContent(1860549220, slotLambda8, false);
        ScreenContentLambda2 secondaryLambda17 = new ScreenContentLambda2(17);
        secondaryContent17 = new ComposableContent(641200809, secondaryLambda17, false);
        switchedFunction4 = new SwitchedFunction(4, (byte) 0);
        switchedFunction5 = new SwitchedFunction(5, (byte) 0);
        switchedCallback4 = new SwitchedCallback(4, (byte) 0);
        switchedCallback5 = new SwitchedCallback(5, (byte) 0);
        DelegateLambda delegateLambda = new DelegateLambda(1);
        countedDelegate = new CountedDelegate(10, delegateLambda);
        itemIndexComparator = new IndexComparator(5);
        onSecondaryContainerColor = ColorRole.OnSecondaryContainer;
        secondaryContainerColor = ColorRole.SecondaryContainer;
        fullCornerShape = ShapeRole.CornerFull;
        secondaryColor = ColorRole.Secondary;
        onSurfaceVariantColor = ColorRole.OnSurfaceVariant;
        // variantContentColor aliases onSurfaceVariantColor, and sheetDragHandleColor later
        // aliases variantContentColor, so all three hold the same ColorRole.
        variantContentColor = onSurfaceVariantColor;
        barHeight = 80.0F;
        labelTextStyle = TypographyRole.LabelMedium;
        emptyStackTrace = new StackTraceElement[0];
        version015 = new byte[]{48, 49, 53, 0};
        version010 = new byte[]{48, 49, 48, 0};
        version009 = new byte[]{48, 48, 57, 0};
        version005 = new byte[]{48, 48, 53, 0};
        version001 = new byte[]{48, 48, 49, 0};
        metadataVersion001 = new byte[]{48, 48, 49, 0};
        metadataVersion002 = new byte[]{48, 48, 50, 0};
        sheetContainerColor = ColorRole.SurfaceContainerLow;
        sheetContainerShape = ShapeRole.CornerExtraLargeTop;
        sheetDragHandleColor = variantContentColor;
        sheetDragHandleHeight = 4.0F;
        sheetDragHandleWidth = 32.0F;
        defaultScale = 1.0F;
        // Created once here; stylusHandwriting passes this same instance to every
        // StylusHoverModifier it builds.
        handwritingBounds = new HandwritingBounds();
        // Collapsed range at offset 0 with start equal to end.
        emptyTextRange = new TextRange(0, 0);
    }

    public static final Modifier paddingValues(Modifier modifier, PaddingSpec padding) {
        return modifier.then(new PaddingValuesModifier(padding));
    }

    /**
     * The same value goes on all four sides; LoginScreen passes 24, which gives 24 on start, top,
     * end and bottom.
     */
    public static final Modifier paddingAll(Modifier modifier, float all) {
        return modifier.then(new PaddingModifier(all, all, all, all));
    }

    /**
     * PaddingModifier takes start, top, end and bottom in that order, as paddingEach shows, so
     * horizontal fills the first and third positions and vertical the second and fourth.
     */
    public static final Modifier paddingSymmetric(Modifier modifier, float horizontal, float vertical) {
        return modifier.then(new PaddingModifier(horizontal, vertical, horizontal, vertical));
    }

    /**
     * Each set bit in mask replaces one argument with zero: bit 1 replaces horizontal and bit 2
     * replaces vertical. LoginScreen passes 16, 0 and mask 2, which gives 16 horizontal and 0
     * vertical; a mask of 3 would zero both.
     */
    public static Modifier paddingSymmetricDefault(Modifier modifier, float horizontal, float vertical, int mask) {
        return paddingSymmetric(modifier, (mask & 1) != 0 ? 0.0F : horizontal, (mask & 2) != 0 ? 0.0F : vertical);
    }

    public static final Modifier paddingEach(Modifier modifier, float start, float top, float end, float bottom) {
        return modifier.then(new PaddingModifier(start, top, end, bottom));
    }

    /**
     * Bits 1, 2, 4 and 8 zero start, top, end and bottom. With mask 13 (binary 1101), as
     * LoginScreen uses, start, end and bottom become 0 and only top keeps its value, so the
     * arguments (0, 4, 0, 0) pad 4 above.
     */
    public static Modifier paddingEachDefault(Modifier modifier, float start, float top, float end, float bottom, int mask) {
        return paddingEach(modifier, (mask & 1) != 0 ? 0.0F : start, (mask & 2) != 0 ? 0.0F : top, (mask & 4) != 0 ? 0.0F : end,
                (mask & 8) != 0 ? 0.0F : bottom);
    }

    /**
     * Stores the factory lambda in its own slot, then passes it to rememberSaveable with no inputs
     * and ScrollStateHolder.SAVER. Creating the holder therefore goes through the saver-aware path
     * instead of through a plain constructor call on each pass.
     */
    public static final ScrollStateHolder rememberScrollState(Composer composer) {
        Object[] inputs = new Object[0];
        // Compares the constant 0 against its slot. Once 0 is stored, this reports no change, and
        // the branch below runs only while the factory slot is still EMPTY.
        boolean changed = composer.changed(0);
        Object factoryValue = composer.rememberedValue();
        if (changed || factoryValue == ComposerDefaults.EMPTY) {
            factoryValue = new StateFactoryLambda(13);
            composer.updateRememberedValue(factoryValue);
        }
        Action factory = (Action) factoryValue;
        return (ScrollStateHolder) SaveableSupport.rememberSaveable(inputs, ScrollStateHolder.SAVER, factory, composer, 0);
    }

    /**
     * Builds the chain clip, then scrollable, then scroll layout. The clip edge follows the
     * direction, and one state object feeds both the scrollable modifier and the layout modifier.
     */
    public static Modifier scroll(Modifier modifier, ScrollStateHolder state, boolean vertical) {
        LayoutDirection verticalDirection = LayoutDirection.Vertical;
        LayoutDirection direction;
        if (vertical) {
            direction = verticalDirection;
        } else {
            direction = LayoutDirection.Horizontal;
        }
        InteractionSource interactionSource = state.interactionSource;
        ModifierCompanion base = ModifierCompanion.INSTANCE;
        // The clip comes first in the chain, so it wraps the scrollable and layout modifiers added
        // after it. The two true flags and three null arguments are fixed for every caller.
        return modifier.then(direction == verticalDirection ? ClipSupport.clip(base, EdgeShape.VERTICAL_CLIP) : ClipSupport.clip(base, EdgeShape.HORIZONTAL_CLIP))
                .then(new ScrollableModifier(null, null, null, interactionSource, direction, state, true, true))
                .then(new ScrollingLayoutModifier(state, vertical));
    }

    /**
     * A NaN alpha leaves the paint untouched. Other values are clamped to 0..1 and scaled to
     * 0..255. For 0.5: 0.5 * 255 = 127.5, and Math.round gives 128. For 1.7 the clamp gives 1.0
     * and so 255; for -0.2 it gives 0.
     */
    public static final void setPaintAlpha(TextPaint paint, float alpha) {
        if (!Float.isNaN(alpha)) {
            if (alpha < 0.0F) {
                alpha = 0.0F;
            }
            paint.setAlpha(Math.round((alpha > 1.0F ? 1.0F : alpha) * 255.0F));
        }
    }

    /**
     * Returns the empty base Modifier unless handwriting is both requested and supported. When it
     * is, the handwriting modifier always comes last, optionally preceded by a hover modifier that
     * shares the static handwritingBounds.
     */
    public static final Modifier stylusHandwriting(boolean enabled, boolean showHoverIcon, Action onSlopExceeded) {
        Modifier base = ModifierCompanion.INSTANCE;
        if (enabled && HandwritingSupport.supported) {
            return (showHoverIcon ? new StylusHoverModifier(handwritingBounds) : base).then(new HandwritingModifier(onSlopExceeded));
        }
        return base;
    }

    /**
     * Never returns normally. The message uses the runtime class name, or the word null for a null
     * value, for example "java.lang.Integer cannot be cast to X". The stack trace passes through
     * RuntimeChecks.sanitizeStackTrace, with this class's name, before the throw.
     */
    public static void throwCastException(Object value, String className) {
        String message = SharedHelpers.concat(value == null ? "null" : value.getClass().getName(), " cannot be cast to ", className);
        ClassCastException exception = new ClassCastException(message);
        RuntimeChecks.sanitizeStackTrace(exception, LoginPageKt.class.getName());
        throw exception;
    }

    // The low six bits hold the color space id; spaces the running platform lacks fall back, others shift down by one.
    public static final long downgradeColorSpace(long color) {
        // The id is read from the low six bits, so it ranges from 0 to 63. Ids up to 15 return at
        // once, and only ids from 16 up reach the platform checks.
        long spaceBits = 0x3fL & color;
        int spaceId = (int) spaceBits;
        if (spaceId <= 15) {
            return color;
        }
        // This space falls back on every SDK level; no version check applies to it.
        if (spaceId == ColorSpaceTable.legacyOnlySpace.id) {
            return UiHelpers.fallbackColor(color);
        }
        // True when the id is neither of the two SDK 34 spaces, or when the device runs SDK 34 or
        // newer. On an older device those two spaces skip this block and fall back at the final
        // return.
        if (spaceId != ColorSpaceTable.sdk34Space.id && spaceId != ColorSpaceTable.sdk34OtherSpace.id || Build.VERSION.SDK_INT >= 34) {
            // The SDK 36 space also falls back on devices below 36. On 36 or newer it continues to
            // the shift below like any other id.
            if (spaceId == ColorSpaceTable.sdk36Space.id && Build.VERSION.SDK_INT < 36) {
                return UiHelpers.fallbackColor(color);
            }
            // Keeps every bit above the id and lowers the id by one. For example, an id of 20 that
            // matches no table entry becomes 19, and the other 58 bits stay as they were.
            return color & ~0x3fL | spaceBits - 1L;
        }
        return UiHelpers.fallbackColor(color);
    }

    /**
     * Colors in three of the table's spaces are converted to ColorSpaceTable.targetSpace first.
     * Every color, converted or not, then goes through downgradeColorSpace, so the id checks there
     * see the space after conversion.
     */
    public static final long toCompatibleColor(long color) {
        int spaceId = (int) (0x3fL & color);
        if (spaceId != ColorSpaceTable.sdk36Space.id && spaceId != ColorSpaceTable.convertedSpace.id && spaceId != ColorSpaceTable.convertedOtherSpace.id) {
            return downgradeColorSpace(color);
        }
        return downgradeColorSpace(ColorValue.convert(color, ColorSpaceTable.targetSpace));
    }

    /**
     * Copies initial, so the caller's list is left unchanged. Appends each item whose index lies
     * in first..last inclusive, then sorts the combined list. An empty items list returns
     * EmptyList even when initial has entries. Example: first 2, last 4 and items with indexes 1,
     * 3 and 5 add only the item with index 3.
     */
    public static final List visibleItemsInRange(int first, int last, ArrayList items, List initial) {
        if (items.isEmpty()) {
            return EmptyList.INSTANCE;
        }
        ArrayList result = new ArrayList<>(initial);
        int size = items.size();
        for (int position = 0; position < size; position++) {
            LazyItemInfo item = (LazyItemInfo) items.get(position);
            int index = item.getIndex();
            if (first <= index && index <= last) {
                result.add(item);
            }
        }
        // Sorting runs after the merge, so entries from initial and the newly added items end up
        // in the comparator's order, not in insertion order.
        CollectionHelpers.sortWith(result, itemIndexComparator);
        return result;
    }

    /**
     * Accepts mapped anywhere from 0 to length inclusive, so mapping to the very end is valid. For
     * a length of 5, a mapped value of 5 passes, while 6 or -1 reach Errors.illegalState with both
     * the offset and the mapped value in the message.
     */
    public static final void validateOriginalToTransformed(int mapped, int length, int offset) {
        if ((mapped >= 0 && mapped <= length ? 1 : 0) == 0) {
            Errors.illegalState(SharedHelpers.buildMessage("OffsetMapping.originalToTransformed returned invalid mapping: ", offset, " -> ", mapped,
                    " is not in range of transformed text [0, ").append(length).append("]").toString());
        }
    }

    /**
     * Mirror of validateOriginalToTransformed for the reverse direction; here length is the
     * original text's length.
     */
    public static final void validateTransformedToOriginal(int mapped, int length, int offset) {
        if ((mapped >= 0 && mapped <= length ? 1 : 0) == 0) {
            Errors.illegalState(SharedHelpers.buildMessage("OffsetMapping.transformedToOriginal returned invalid mapping: ", offset, " -> ", mapped,
                    " is not in range of original text [0, ").append(length).append("]").toString());
        }
    }

    // Relative luminance (Y) for an L* of 50.
    public static float midToneLuminance() {
        // (50 + 16) / 116 = 0.5689655. Cubed, that is about 0.18419, and multiplied by 100 it
        // gives about 18.42 on the 0..100 Y scale.
        return (float) Math.pow(0.5689655172413793, 3.0) * 100.0F;
    }

    /**
     * Emits a top-start box that always holds the anchor content and, only while state.isVisible()
     * is true, a popup with the tooltip. changed holds bit 0, which forces a run, followed by one
     * three-bit field per input. A field the caller left at zero is filled here by comparing the
     * input with its stored copy: the shifted value 2 means changed and 1 means the same. Several
     * fields compare fixed values (null, false, true and the base Modifier) instead of parameters.
     */
    public static final void TooltipBox(PositionProvider positionProvider, ComposableContent tooltip, TooltipState state, ComposableContent content, Composer composer, int changed) {
        composer.startRestartGroup(-1221877520);
        int dirty;
        // positionProvider's field covers bits 1..3: 4 means changed and 2 means the same.
        if ((changed & 6) == 0) {
            dirty = (composer.changed(positionProvider) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInstance(tooltip) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // Bit 0x200 in the state field selects identity comparison through changedInstance;
            // without that bit, changed(state) is used.
            dirty |= ((changed & 0x200) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 256 : 128;
        }
        int modifierBits = changed & 0xc00;
        ModifierCompanion base = ModifierCompanion.INSTANCE;
        if (modifierBits == 0) {
            dirty |= composer.changed(base) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changedInstance(null) ? 16384 : 8192;
        }
        int unchanged = 0;
        if ((changed & 0x30000) == 0) {
            dirty |= composer.changed(false) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.changed(true) ? 1048576 : 524288;
        }
        if ((0xc00000 & changed) == 0) {
            dirty |= composer.changed(false) ? 8388608 : 4194304;
        }
        // content's field sits at bits 25..27 (0x6000000). dirtyAll is dirty with that last field
        // filled in.
        int dirtyAll = (0x6000000 & changed) == 0 ? dirty | (composer.changedInstance(content) ? 67108864 : 33554432) : dirty;
        // Mask 0x2492493 keeps bit 0 plus the low bit of every field, and 38347922 is 0x2492492:
        // bit 0 clear and every field's low bit set, as "the same" leaves it. The second argument
        // is false only in that case, when nothing changed.
        if (composer.shouldExecute(dirtyAll & 1, (0x2492493 & dirtyAll) != 38347922)) {
            Object scopeValue = composer.rememberedValue();
            SlotMarker empty = ComposerDefaults.EMPTY;
            // The scope and the transient flag take the first two remembered slots of the body;
            // both are passed to TooltipPopup and TooltipAnchor, so those children act on the same
            // instances.
            if (scopeValue == empty) {
                scopeValue = EffectSupport.rememberScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            AuditScope scope = (AuditScope) scopeValue;
            Object transientValue = composer.rememberedValue();
            if (transientValue == empty) {
                // Starts as Boolean.FALSE. The same state object reaches the anchor's hover
                // handler and the popup's dismiss action.
                transientValue = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(transientValue);
            }
            IntState transientState = (IntState) transientValue;
            MeasurePolicy measurePolicy = BoxSupport.boxMeasurePolicy(UiDefaults.TOP_START, false);
            int keyHash = MiscHelpers.compositeKeyHash(composer);
            LocalMap localMap = composer.currentLocalMap();
            Modifier materialized = NodeHelpers.materialize(composer, base);
            UiNodeFactory.COMPANION.getClass();
            // Emits the box node. On first insertion the node is created, on later passes the
            // existing one is reused, and each property is then pushed through NodeUpdater.set.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(UiDefaults.SET_MEASURE_POLICY, composer, measurePolicy);
            NodeUpdater.set(UiDefaults.SET_LOCALS, composer, localMap);
            ScreenContentLambda2 setKeyHash = UiDefaults.SET_KEY_HASH;
            // The key hash is written only while inserting or when the stored value differs, so
            // stable passes skip that update.
            if (composer.inserting || !RuntimeChecks.areEqual(composer.rememberedValue(), keyHash)) {
                SharedHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash);
            }
            NodeUpdater.set(UiDefaults.SET_MODIFIER, composer, materialized);
            // Each branch opens a replace group with its own key, even the empty one used when the
            // tooltip is hidden, so the two branches never share a group key.
            if (state.isVisible()) {
                composer.startReplaceGroup(-1891243071);
                // The popup's flags are repacked from dirtyAll. positionProvider stays at bits
                // 1..3. The state field moves down 3 bits into the popup's second field. The null
                // field moves down 6 bits into its third. The tooltip field moves up 15 bits into
                // its seventh. 0x30000 sets both low bits of the transient-state field directly.
                TooltipPopup(positionProvider, state, scope, false, transientState, tooltip, composer,
                        dirtyAll & 0xe | 0x30000 | dirtyAll >> 3 & 0x70 | dirtyAll >> 6 & 0x380 | dirtyAll << 15 & 0x380000);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-1890863476);
                composer.end(false);
            }
            // Each field moves to the matching field of TooltipAnchor. The fixed true comparison
            // moves down 18 bits to bits 1..3, state moves down 3, the fixed false moves down 12,
            // the base Modifier moves up 3, and content moves down 9. 0x180 sets the
            // transient-state field directly.
            TooltipAnchor(state, transientState, content, composer,
                    dirtyAll >> 18 & 0xe | 0x180 | dirtyAll >> 3 & 0x70 | dirtyAll >> 12 & 0x1c00 | 0xe000 & dirtyAll << 3 | dirtyAll >> 9 & 0x70000);
            composer.end(true);
            // True when the state field reads changed (256), or when it is marked for identity
            // comparison (0x200) and changedInstance reports a new instance. In that case the
            // effect lambda is rebuilt around the current state.
            int stateChanged = (dirtyAll & 0x380) == 256 || (dirtyAll & 0x200) != 0 && composer.changedInstance(state) ? 1 : unchanged;
            Object effectValue = composer.rememberedValue();
            if (stateChanged != 0 || effectValue == empty) {
                effectValue = new TooltipEffectLambda(10, state);
                composer.updateRememberedValue(effectValue);
            }
            // The disposable effect is keyed on state, and the remembered lambda is its body.
            EffectSupport.disposableEffect(state, (ClickHandler) effectValue, composer);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // The restart lambda captures the four inputs and the caller's original changed value,
            // not the dirty mask.
            restartScope.block = new TooltipBoxRestartLambda(positionProvider, tooltip, state, content, changed);
        }
    }

    /**
     * Emits a column that fills the screen on the theme background. It holds a header with a title
     * and caption, then a two-column lazy grid of SampleData.posts whose item content receives
     * both callbacks.
     */
    public static final void DynamicFeed(ClickHandler onAction, ClickHandler onClick, Composer composer, int changed) {
        // Dereferences both callbacks, so a null argument fails here with NullPointerException
        // before any group is opened.
        onAction.getClass();
        onClick.getClass();
        composer.startRestartGroup(557159);
        // Without a per-field zero check, the fresh comparisons are OR-ed over changed every time.
        // onAction fills bits 1..3 and onClick fills bits 4..6.
        int dirty = changed | (composer.changedInstance(onAction) ? 4 : 2) | (composer.changedInstance(onClick) ? 32 : 16);
        // 0x13 keeps bit 0 and the low bit of both fields; 18 (0x12) means both are the same and
        // no forced run was requested.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            List posts = SampleData.posts;
            FillModifier fillSize = SizeModifiers.FILL_SIZE;
            LocalKey colorSchemeKey = ColorSchemeSupport.LOCAL_COLOR_SCHEME;
            long background = ((AppTheme) composer.consume(colorSchemeKey)).background;
            EdgeShape rectangle = CanvasDefaults.RECTANGLE;
            Modifier screenModifier = CanvasDefaults.background(fillSize, background, rectangle);
            HorizontalAlign start = UiDefaults.START;
            ColumnPolicy columnPolicy = ColumnSupport.columnMeasurePolicy(start, composer, 0);
            // The long compoundKeyHash is folded to an int with Long.hashCode (high 32 bits XOR
            // low 32 bits) before it is stored on the node.
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap columnLocals = composer.currentLocalMap();
            Modifier columnModifier = NodeHelpers.materialize(composer, screenModifier);
            UiNodeFactory.COMPANION.getClass();
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ScreenContentLambda2 setMeasurePolicy = UiDefaults.SET_MEASURE_POLICY;
            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
            ScreenContentLambda2 setLocals = UiDefaults.SET_LOCALS;
            NodeUpdater.set(setLocals, composer, columnLocals);
            Integer keyHashValue = columnKeyHash;
            ScreenContentLambda2 setKeyHash = UiDefaults.SET_KEY_HASH;
            NodeUpdater.set(setKeyHash, composer, keyHashValue);
            NodeUpdater.flush(composer);
            ScreenContentLambda2 setModifier = UiDefaults.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, columnModifier);
            // The header spans the full width on the surface color, applies status-bar insets,
            // then adds 20 horizontal and 12 vertical padding. Because padding follows the insets
            // in the chain, it adds to them instead of replacing them.
            Modifier headerModifier = paddingEach(LayoutHelpers.windowInsetsPadding(CanvasDefaults.background(SizeModifiers.FILL_WIDTH,
                    ((AppTheme) composer.consume(colorSchemeKey)).surface, rectangle), LayoutHelpers.STATUS_BARS), 20.0F, 12.0F, 20.0F, 12.0F);
            ColumnPolicy headerPolicy = ColumnSupport.columnMeasurePolicy(start, composer, 0);
            int headerKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap headerLocals = composer.currentLocalMap();
            Modifier headerMaterialized = NodeHelpers.materialize(composer, headerModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, headerPolicy);
            NodeUpdater.set(setLocals, composer, headerLocals);
            SharedHelpers.setKeyHash(headerKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, headerMaterialized);
            LocalKey typographyKey = TypographySupport.LOCAL_TYPOGRAPHY;
            TextStyle headlineStyle = ((TypeScale) composer.consume(typographyKey)).headline;
            TextSupport.text("\u52a8\u6001", null, ((AppTheme) composer.consume(colorSchemeKey)).onSurface, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                    headlineStyle, composer, 6, 0, 131066);
            Spacer.place(composer, SizeModifiers.height(ModifierCompanion.INSTANCE, 2.0F));
            TextStyle captionStyle = ((TypeScale) composer.consume(typographyKey)).caption;
            TextSupport.text("\u673a\u6784\u4e0e\u540c\u597d\u53d1\u5e03\u7684\u6d3b\u52a8\u65e5\u5e38", null, AppColors.SECONDARY_TEXT, 0L, null, 0L,
                    null, 0L, 0, false, 0, 0, captionStyle, composer, 6, 0, 131066);
            // Closes the header column before the grid, so the grid becomes the outer column's
            // second child rather than part of the header.
            composer.end(true);
            FixedColumns columns = new FixedColumns(2);
            // The bottom padding of 110 leaves extra room after the last row, well beyond the 10
            // and 12 used on the other sides.
            PaddingInsets contentPadding = new PaddingInsets(10.0F, 12.0F, 10.0F, 110.0F);
            // Two separate SpacedArrangement instances of 10, one for each grid axis.
            SpacedArrangement spacing = new SpacedArrangement(10.0F, new AlignmentLambda(0));
            SpacedArrangement itemSpacing = new SpacedArrangement(10.0F, new AlignmentLambda(0));
            // Rebuilt when the posts list instance changes or when either callback field reads
            // changed (4 for onAction, 32 for onClick); otherwise the stored lambda is reused.
            boolean contentChanged = composer.changedInstance(posts) | (dirty & 0xe) == 4 | (dirty & 0x70) == 32;
            Object contentValue = composer.rememberedValue();
            if (contentChanged || contentValue == ComposerDefaults.EMPTY) {
                contentValue = new CapturingLambda(posts, onAction, onClick, 8);
                composer.updateRememberedValue(contentValue);
            }
            LazyHelpers.lazyGrid(columns, fillSize, null, contentPadding, itemSpacing, spacing, null, false, null, (ClickHandler) contentValue, composer, 1769520);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Variant 11 of RestartLambda, capturing the caller's changed value and both
            // callbacks.
            restartScope.block = new RestartLambda(changed, 11, onAction, onClick);
        }
    }

    /**
     * Draws a line as a canvas that fills the width at a height of thickness, in color. Bit 1 of
     * defaults means no modifier was supplied, so the base Modifier is used in its place.
     */
    public static final void Divider(Modifier modifier, float thickness, long color, Composer composer, int changed, int defaults) {
        composer.startRestartGroup(75144485);
        int modifierDefault = defaults & 1;
        // A defaulted modifier gets field value 6 without any comparison. Only the modifier and
        // color fields are filled here; the thickness field at bits 4..6 stays as the caller
        // passed it.
        int dirty = (modifierDefault != 0 ? changed | 6 : (changed & 6) == 0 ? changed | (composer.changed(modifier) ? 4 : 2) : changed)
                | (composer.changed(color) ? 256 : 128);
        int one = 1;
        Modifier resolvedModifier;
        // 0x93 keeps bit 0 and the low bits of the first three fields; 146 (0x92) means all three
        // are the same.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            composer.startDefaults();
            // A forced rerun with valid defaults keeps the modifier it was given instead of
            // resolving the default again.
            if ((changed & 1) != 0 && !composer.getDefaultsInvalid()) {
                composer.skipToGroupEnd();
                resolvedModifier = modifier;
            } else if (modifierDefault != 0) {
                resolvedModifier = ModifierCompanion.INSTANCE;
            } else {
                resolvedModifier = modifier;
            }
            composer.endDefaults();
            Modifier lineModifier = SizeModifiers.height(resolvedModifier.then(SizeModifiers.FILL_WIDTH), thickness);
            // Nonzero when the color field reports a change, either from the flags or from a fresh
            // changed(color) call. The draw lambda is rebuilt only then, or while its slot is
            // EMPTY.
            int colorChanged = ((dirty & 0x380 ^ 0x180) <= 256 || !composer.changed(color)) && (dirty & 0x180) != 256 ? 0 : one;
            Object drawValue = composer.rememberedValue();
            if (colorChanged != 0 || drawValue == ComposerDefaults.EMPTY) {
                drawValue = new LineDrawLambda(thickness, color);
                composer.updateRememberedValue(drawValue);
            }
            CanvasSupport.canvas(lineModifier, (ClickHandler) drawValue, composer, 0);
        } else {
            composer.skipToGroupEnd();
            resolvedModifier = modifier;
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Stores resolvedModifier, so a restart passes the already resolved modifier along
            // with the original defaults bits.
            restartScope.block = new DividerRestartLambda(resolvedModifier, thickness, color, changed, defaults);
        }
    }

    /**
     * Login screen with two modes, switched by a remembered flag: a one-tap mode that shows a
     * stored number, and a form with a phone field, a code field and a request-code button with a
     * countdown. A shared agreement checkbox gates both login buttons, and a warning text appears
     * while it is unchecked. onLoginSuccess is passed into the login actions.
     */
    public static final void LoginScreen(Action onLoginSuccess, Composer composer, int changed) {
        // A null onLoginSuccess throws NullPointerException here, before any group starts.
        onLoginSuccess.getClass();
        composer.startRestartGroup(2134320455);
        // Only bit 0 and the low bit of the single field matter: (changed & 3) == 2 means the
        // callback is the same.
        if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
            // Eight slots are remembered in this fixed order: agreement flag, code-mode flag,
            // phone text, code text, countdown, scope, local-number text and fetching flag.
            // Context is read from a local between them and takes no slot.
            Object agreementValue = composer.rememberedValue();
            SlotMarker empty = ComposerDefaults.EMPTY;
            if (agreementValue == empty) {
                agreementValue = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(agreementValue);
            }
            IntState agreementState = (IntState) agreementValue;
            Object codeModeValue = composer.rememberedValue();
            if (codeModeValue == empty) {
                codeModeValue = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(codeModeValue);
            }
            IntState codeModeState = (IntState) codeModeValue;
            Object phoneValue = composer.rememberedValue();
            if (phoneValue == empty) {
                phoneValue = StateFactory.mutableStateOf("");
                composer.updateRememberedValue(phoneValue);
            }
            IntState phoneInputState = (IntState) phoneValue;
            Object codeValue = composer.rememberedValue();
            if (codeValue == empty) {
                codeValue = StateFactory.mutableStateOf("");
                composer.updateRememberedValue(codeValue);
            }
            IntState codeInputState = (IntState) codeValue;
            Object countdownValue = composer.rememberedValue();
            if (countdownValue == empty) {
                // The countdown starts at 0, which is the only value that lets the request-code
                // button work.
                countdownValue = StateFactory.mutableStateOf(0);
                composer.updateRememberedValue(countdownValue);
            }
            ReadableState countdownState = (IntState) countdownValue;
            Object scopeValue = composer.rememberedValue();
            if (scopeValue == empty) {
                scopeValue = EffectSupport.rememberScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            AuditScope scope = (AuditScope) scopeValue;
            Context context = (Context) composer.consume(AndroidLocals.LOCAL_CONTEXT);
            Object localNumberValue = composer.rememberedValue();
            if (localNumberValue == empty) {
                localNumberValue = StateFactory.mutableStateOf("\u672c\u673a\u53f7\u7801");
                composer.updateRememberedValue(localNumberValue);
            }
            IntState localNumberState = (IntState) localNumberValue;
            Object fetchingValue = composer.rememberedValue();
            if (fetchingValue == empty) {
                fetchingValue = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(fetchingValue);
            }
            IntState fetchingState = (IntState) fetchingValue;
            FillModifier fillSize = SizeModifiers.FILL_SIZE;
            LocalKey colorSchemeKey = ColorSchemeSupport.LOCAL_COLOR_SCHEME;
            // The chain runs background fill, then vertical scroll with a remembered scroll state,
            // then 24 padding on every side; because padding follows scroll, it moves with the
            // content.
            Modifier screenModifier = paddingAll(scroll(CanvasDefaults.background(fillSize, ((AppTheme) composer.consume(colorSchemeKey)).background,
                    CanvasDefaults.RECTANGLE), rememberScrollState(composer), true), 24.0F);
            ColumnPolicy columnPolicy = ColumnSupport.columnMeasurePolicy(UiDefaults.CENTER_HORIZONTALLY, composer, 48);
            int columnKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap columnLocals = composer.currentLocalMap();
            Modifier columnModifier = NodeHelpers.materialize(composer, screenModifier);
            UiNodeFactory.COMPANION.getClass();
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            ScreenContentLambda2 setMeasurePolicy = UiDefaults.SET_MEASURE_POLICY;
            NodeUpdater.set(setMeasurePolicy, composer, columnPolicy);
            ScreenContentLambda2 setLocals = UiDefaults.SET_LOCALS;
            NodeUpdater.set(setLocals, composer, columnLocals);
            Integer keyHashValue = columnKeyHash;
            ScreenContentLambda2 setKeyHash = UiDefaults.SET_KEY_HASH;
            NodeUpdater.set(setKeyHash, composer, keyHashValue);
            NodeUpdater.flush(composer);
            ScreenContentLambda2 setModifier = UiDefaults.SET_MODIFIER;
            NodeUpdater.set(setModifier, composer, columnModifier);
            ModifierCompanion base = ModifierCompanion.INSTANCE;
            Spacer.place(composer, SizeModifiers.height(base, 56.0F));
            // Clips to a 72 circle before the gradient background is applied, so the brush fills
            // only the circle.
            Modifier logoClip = ClipSupport.clip(SizeModifiers.size(base, 72.0F), RoundedShapes.CIRCLE);
            GradientBrush logoBrush = BrandStyles.LOGO_BRUSH;
            Modifier logoModifier = CanvasDefaults.brushBackground(logoClip, logoBrush);
            BoxAlignment centerAlignment = UiDefaults.CENTER;
            MeasurePolicy logoPolicy = BoxSupport.boxMeasurePolicy(centerAlignment, false);
            int logoKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap logoLocals = composer.currentLocalMap();
            Modifier logoMaterialized = NodeHelpers.materialize(composer, logoModifier);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, logoPolicy);
            NodeUpdater.set(setLocals, composer, logoLocals);
            SharedHelpers.setKeyHash(logoKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, logoMaterialized);
            long brightText = ColorValue.WHITE;
            long titleSize = NodeUpdater.sp(22);
            FontWeightValue bold = FontWeightValue.BOLD;
            TextSupport.text("Date", null, brightText, titleSize, bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597830, 0, 262058);
            SharedHelpers.endAndSpace(composer, true, base, 16.0F, composer);
            TextStyle headlineStyle = ((TypeScale) composer.consume(TypographySupport.LOCAL_TYPOGRAPHY)).headline;
            TextSupport.text("Date", null, ((AppTheme) composer.consume(colorSchemeKey)).onSurface, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                    headlineStyle, composer, 6, 0, 131066);
            long secondaryText = AppColors.SECONDARY_TEXT;
            TextSupport.text("\u627e\u5230\u540c\u9891\u7684\u4eba\uff0c\u4e00\u8d77\u51fa\u53d1", null, secondaryText, NodeUpdater.sp(13), null, 0L,
                    null, 0L, 0, false, 0, 0, null, composer, 24582, 0, 262122);
            Spacer.place(composer, SizeModifiers.height(base, 44.0F));
            // false shows the one-tap mode and true shows the phone-and-code form. Each branch
            // opens its own replace group and closes it with end(false).
            if (!(Boolean) codeModeState.getValue()) {
                composer.startReplaceGroup(1802153366);
                TextSupport.text("\u672c\u673a\u53f7\u7801", null, secondaryText, NodeUpdater.sp(13), null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 24582, 0, 262122);
                Spacer.place(composer, SizeModifiers.height(base, 6.0F));
                TextSupport.text((String) localNumberState.getValue(), null, ((AppTheme) composer.consume(colorSchemeKey)).onSurface,
                        NodeUpdater.sp(24), bold, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
                Spacer.place(composer, SizeModifiers.height(base, 22.0F));
                // The label changes while fetching, and the button is disabled for that whole
                // time.
                String buttonLabel = ((Boolean) fetchingState.getValue()).booleanValue() ? "\u53d6\u53f7\u4e2d\u2026"
                        : "\u672c\u673a\u53f7\u7801\u4e00\u952e\u767b\u5f55";
                // Enabled only when the agreement is checked and no fetch is running.
                boolean buttonEnabled = isChecked(agreementState) && !(Boolean) fetchingState.getValue();
                FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
                // The one-tap action is rebuilt when the scope or the Context instance changes. It
                // captures the agreement, fetching and local-number states plus onLoginSuccess.
                boolean scopeChanged = composer.changedInstance(scope) | composer.changedInstance(context);
                Object quickLoginValue = composer.rememberedValue();
                if (scopeChanged || quickLoginValue == empty) {
                    LoginActionLambda quickLogin = new LoginActionLambda(agreementState, fetchingState, scope, context, onLoginSuccess, localNumberState);
                    composer.updateRememberedValue(quickLogin);
                    quickLoginValue = quickLogin;
                }
                BrandStyles.gradientButton(buttonLabel, (Action) quickLoginValue, fillWidth, buttonEnabled, 48.0F, composer, 24960, 0);
                Spacer.place(composer, SizeModifiers.height(base, 14.0F));
                long linkColor = AppColors.LINK;
                long linkSize = NodeUpdater.sp(14);
                FontWeightValue medium = FontWeightValue.MEDIUM;
                // Remembered without keys, so this toggle over codeModeState is built once and
                // reused while its slot stays filled.
                Object switchValue = composer.rememberedValue();
                if (switchValue == empty) {
                    switchValue = new ToggleLambda(16, codeModeState);
                    composer.updateRememberedValue(switchValue);
                }
                // Padding comes after clickable in the chain, so the 8 of padding lies inside the
                // tappable area and enlarges it.
                TextSupport.text("\u4f7f\u7528\u5176\u4ed6\u624b\u673a\u53f7", paddingAll(ClickSupport.clickable(base, false, null, (Action) switchValue, 15), 8.0F),
                        linkColor, linkSize, medium, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262056);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1803350586);
                String phone = (String) phoneInputState.getValue();
                KeyboardConfig phoneKeyboard = new KeyboardConfig(4, 123);
                long accent = AppColors.ACCENT;
                FieldColors phoneColors = UiDefaults.textFieldColors(accent, accent, composer);
                FillModifier fillWidth = SizeModifiers.FILL_WIDTH;
                // The value-change callback is remembered without keys and bound to the phone
                // state, so each edit writes straight into phoneInputState.
                Object phoneChangeValue = composer.rememberedValue();
                IntState phoneState;
                if (phoneChangeValue == empty) {
                    phoneChangeValue = new ValueChangeLambda(6, phoneState = phoneInputState);
                    composer.updateRememberedValue(phoneChangeValue);
                } else {
                    phoneState = phoneInputState;
                }
                NodeHelpers.textField(phone, (ClickHandler) phoneChangeValue, fillWidth, false, null, RuntimeChecks.phonePlaceholder, null, phoneKeyboard,
                        null, true, 0, 0, null, phoneColors, composer, 1573296, 12779520, 4030392);
                Spacer.place(composer, SizeModifiers.height(base, 12.0F));
                // Row with a spacing of 10. The code field takes weight 1 and the button after it
                // keeps its own width.
                RowPolicy rowPolicy = RowSupport.rowMeasurePolicy(new SpacedArrangement(10.0F, new AlignmentLambda(0)), UiDefaults.TOP, composer, 6);
                int rowKeyHash = Long.hashCode(composer.compoundKeyHash);
                LocalMap rowLocals = composer.currentLocalMap();
                Modifier rowModifier = NodeHelpers.materialize(composer, base);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode();
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setMeasurePolicy, composer, rowPolicy);
                NodeUpdater.set(setLocals, composer, rowLocals);
                SharedHelpers.setKeyHash(rowKeyHash, composer, setKeyHash, composer);
                NodeUpdater.set(setModifier, composer, rowModifier);
                String code = (String) codeInputState.getValue();
                KeyboardConfig codeKeyboard = new KeyboardConfig(3, 123);
                FieldColors codeColors = UiDefaults.textFieldColors(accent, accent, composer);
                WeightModifier weight = new WeightModifier(1.0F, true);
                Object codeChangeValue = composer.rememberedValue();
                IntState codeState;
                if (codeChangeValue == empty) {
                    codeChangeValue = new ValueChangeLambda(7, codeState = codeInputState);
                    composer.updateRememberedValue(codeChangeValue);
                } else {
                    codeState = codeInputState;
                }
                NodeHelpers.textField(code, (ClickHandler) codeChangeValue, weight, false, null, RuntimeChecks.codePlaceholder, null, codeKeyboard, null,
                        true, 0, 0, null, codeColors, composer, 1572912, 12779520, 4030392);
                Modifier codeButtonShape = ClipSupport.clip(SizeModifiers.height(base, 56.0F), RoundedShapes.rounded(8.0F));
                // While a countdown runs or the phone text is not exactly 11 characters long,
                // logoBrush is replaced by a two-stop gradient of a single grey. From here on that
                // variable holds the disabled brush for this button; for example, a 7-character
                // phone gives the grey brush.
                if (((Number) countdownState.getValue()).intValue() > 0 || ((String) phoneState.getValue()).length() != 11) {
                    ColorValue[] disabledColors = new ColorValue[2];
                    long firstGrey = UiHelpers.color(4293322992L);
                    disabledColors[0] = new ColorValue(firstGrey);
                    long secondGrey = UiHelpers.color(4293322992L);
                    disabledColors[1] = new ColorValue(secondGrey);
                    List colors = MiscHelpers.listOf(disabledColors);
                    logoBrush = new GradientBrush(colors, 9187343241974906880L);
                }
                Modifier codeButtonBackground = CanvasDefaults.brushBackground(codeButtonShape, logoBrush);
                // The exact inverse of the grey-brush condition: the countdown must be 0 and the
                // phone text exactly 11 characters long.
                boolean canRequestCode = ((Number) countdownState.getValue()).intValue() == 0 && ((String) phoneState.getValue()).length() == 11;
                boolean scopeChanged = composer.changedInstance(scope) | composer.changedInstance(context);
                Object requestValue = composer.rememberedValue();
                ReadableState countdown;
                // The request action is rebuilt only when the scope or the Context instance
                // changes. It captures the scope, the countdown, the Context and the phone state.
                if (!scopeChanged && requestValue != empty) {
                    countdown = countdownState;
                } else {
                    Context capturedContext;
                    CodeRequestLambda request = new CodeRequestLambda(scope, countdown = countdownState, capturedContext = context, phoneState, 2);
                    context = capturedContext;
                    composer.updateRememberedValue(request);
                    requestValue = request;
                }
                // Clickable only when canRequestCode is true. Mask 2 zeroes the vertical padding,
                // leaving 16 on each horizontal side inside the clickable area.
                Modifier codeButtonModifier = paddingSymmetricDefault(ClickSupport.clickable(codeButtonBackground, canRequestCode, null, (Action) requestValue, 14),
                        16.0F, 0.0F, 2);
                MeasurePolicy codeButtonPolicy = BoxSupport.boxMeasurePolicy(centerAlignment, false);
                int codeButtonKeyHash = Long.hashCode(composer.compoundKeyHash);
                LocalMap codeButtonLocals = composer.currentLocalMap();
                Modifier codeButtonMaterialized = NodeHelpers.materialize(composer, codeButtonModifier);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode();
                } else {
                    composer.useNode();
                }
                NodeUpdater.set(setMeasurePolicy, composer, codeButtonPolicy);
                NodeUpdater.set(setLocals, composer, codeButtonLocals);
                SharedHelpers.setKeyHash(codeButtonKeyHash, composer, setKeyHash, composer);
                NodeUpdater.set(setModifier, composer, codeButtonMaterialized);
                // While counting down, the label shows the number followed by "s", for example 42
                // becomes "42s"; at 0 it shows the fixed request text.
                String codeButtonLabel = ((Number) countdown.getValue()).intValue() > 0 ? ((Number) countdown.getValue()).intValue() + "s"
                        : "\u83b7\u53d6\u9a8c\u8bc1\u7801";
                // Under the same disabled condition, brightText is switched to the secondary
                // color; brightText is not read again after this label.
                if (((Number) countdown.getValue()).intValue() > 0 || ((String) phoneState.getValue()).length() != 11) {
                    brightText = secondaryText;
                }
                long codeButtonSize = NodeUpdater.sp(14);
                FontWeightValue medium = FontWeightValue.MEDIUM;
                TextSupport.text(codeButtonLabel, null, brightText, codeButtonSize, medium, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597440, 0, 262058);
                // The first end closes the button box and the second closes the row.
                composer.end(true);
                composer.end(true);
                Spacer.place(composer, SizeModifiers.height(base, 18.0F));
                // Needs the agreement checked, a phone text of exactly 11 characters and a code of
                // at least 4; a code of "123" leaves the button disabled and "1234" enables it.
                boolean loginEnabled = isChecked(agreementState) && ((String) phoneState.getValue()).length() == 11
                        && ((String) codeState.getValue()).length() >= 4;
                // The form's login action is rebuilt only on a new scope or Context. It captures
                // the scope, the agreement, phone and code states, the Context and onLoginSuccess.
                boolean loginScopeChanged = composer.changedInstance(scope) | composer.changedInstance(context);
                Object loginValue = composer.rememberedValue();
                if (loginScopeChanged || loginValue == empty) {
                    LoginActionLambda login = new LoginActionLambda(scope, agreementState, phoneState, codeState, context, onLoginSuccess);
                    composer.updateRememberedValue(login);
                    loginValue = login;
                }
                BrandStyles.gradientButton("\u767b\u5f55", (Action) loginValue, fillWidth, loginEnabled, 48.0F, composer, 24966, 0);
                Spacer.place(composer, SizeModifiers.height(base, 14.0F));
                long linkColor = AppColors.LINK;
                long linkSize = NodeUpdater.sp(14);
                Object backValue = composer.rememberedValue();
                if (backValue == empty) {
                    // Toggles the same codeModeState as the one-tap mode's link, so the two links
                    // switch back and forth between the modes.
                    backValue = new ToggleLambda(17, codeModeState);
                    composer.updateRememberedValue(backValue);
                }
                TextSupport.text("\u8fd4\u56de\u4e00\u952e\u767b\u5f55", paddingAll(ClickSupport.clickable(base, false, null, (Action) backValue, 15), 8.0F),
                        linkColor, linkSize, medium, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597446, 0, 262056);
                composer.end(false);
            }
            Spacer.place(composer, SizeModifiers.height(base, 28.0F));
            VerticalAlign centerVertically = UiDefaults.CENTER_VERTICALLY;
            // Row centered vertically that holds the checkbox and its agreement text.
            RowPolicy agreementPolicy = RowSupport.rowMeasurePolicy(LayoutHelpers.START, centerVertically, composer, 48);
            int agreementKeyHash = Long.hashCode(composer.compoundKeyHash);
            LocalMap agreementLocals = composer.currentLocalMap();
            Modifier agreementModifier = NodeHelpers.materialize(composer, base);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(setMeasurePolicy, composer, agreementPolicy);
            NodeUpdater.set(setLocals, composer, agreementLocals);
            SharedHelpers.setKeyHash(agreementKeyHash, composer, setKeyHash, composer);
            NodeUpdater.set(setModifier, composer, agreementModifier);
            boolean agreed = isChecked(agreementState);
            Object checkedChangeValue = composer.rememberedValue();
            IntState agreement;
            // Remembered without keys and bound to the agreement state, so the checkbox writes
            // directly into it.
            if (checkedChangeValue == empty) {
                checkedChangeValue = new ValueChangeLambda(8, agreement = agreementState);
                composer.updateRememberedValue(checkedChangeValue);
            } else {
                agreement = agreementState;
            }
            ClickHandler onCheckedChange = (ClickHandler) checkedChangeValue;
            long checkedColor = AppColors.ACCENT;
            long unspecified = ColorValue.UNSPECIFIED;
            // The default palette is built once per color scheme and cached on it; later passes
            // reuse colorScheme.checkboxPalette. Its disabled entries that are not transparent use
            // their role color at alpha 0.38.
            AppTheme colorScheme = (AppTheme) composer.consume(colorSchemeKey);
            CheckboxPalette defaults = colorScheme.checkboxPalette;
            if (defaults == null) {
                long transparent;
                ColorRole selectedContainer;
                ColorRole disabledSelected;
                defaults = new CheckboxPalette(ColorSchemeSupport.fromRole(colorScheme, CheckboxTokens.SELECTED_ICON), transparent = ColorValue.TRANSPARENT,
                        ColorSchemeSupport.fromRole(colorScheme, selectedContainer = CheckboxTokens.SELECTED_CONTAINER), transparent,
                        ColorValue.withAlpha(0.38F, ColorSchemeSupport.fromRole(colorScheme, disabledSelected = CheckboxTokens.DISABLED_SELECTED)),
                        transparent, ColorValue.withAlpha(0.38F, ColorSchemeSupport.fromRole(colorScheme, disabledSelected)),
                        ColorSchemeSupport.fromRole(colorScheme, selectedContainer),
                        ColorSchemeSupport.fromRole(colorScheme, CheckboxTokens.UNSELECTED_OUTLINE),
                        ColorValue.withAlpha(0.38F, ColorSchemeSupport.fromRole(colorScheme, disabledSelected)),
                        ColorValue.withAlpha(0.38F, ColorSchemeSupport.fromRole(colorScheme, CheckboxTokens.DISABLED_UNSELECTED)),
                        ColorValue.withAlpha(0.38F, ColorSchemeSupport.fromRole(colorScheme, disabledSelected)));
                colorScheme.checkboxPalette = defaults;
            }
            long transparent = ColorValue.TRANSPARENT;
            // 16L is the packed value of an unspecified color; such entries take the theme default.
            long resolvedCheckmark;
            if (unspecified != 16L) {
                resolvedCheckmark = unspecified;
            } else {
                resolvedCheckmark = defaults.checkedCheckmark;
            }
            // Zero only when TRANSPARENT equals the marker 16; any other value, below or above,
            // counts as supplied.
            int transparentCompare = transparent < 16L ? -1 : transparent == 16L ? 0 : 1;
            long resolvedUncheckedCheckmark;
            if (transparentCompare != 0) {
                resolvedUncheckedCheckmark = transparent;
            } else {
                resolvedUncheckedCheckmark = defaults.uncheckedCheckmark;
            }
            // Same test for ACCENT; any value other than 16 replaces the default checked box and
            // checked border.
            int accentCompare = checkedColor < 16L ? -1 : checkedColor == 16L ? 0 : 1;
            long resolvedCheckedBox;
            if (accentCompare != 0) {
                resolvedCheckedBox = checkedColor;
            } else {
                resolvedCheckedBox = defaults.checkedBox;
            }
            // The resulting palette gives ACCENT to the checked box and border, TRANSPARENT to the
            // unchecked box and checkmark, and SECONDARY_TEXT to the unchecked border. Each entry
            // given ColorValue.UNSPECIFIED takes the cached default.
            long resolvedUncheckedBox = transparentCompare != 0 ? transparent : defaults.uncheckedBox;
            long resolvedDisabledCheckedBox = unspecified != 16L ? unspecified : defaults.disabledCheckedBox;
            long resolvedDisabledUncheckedBox = transparentCompare == 0 ? defaults.disabledUncheckedBox : transparent;
            long resolvedDisabledIndeterminateBox = unspecified != 16L ? unspecified : defaults.disabledIndeterminateBox;
            long resolvedCheckedBorder = accentCompare == 0 ? defaults.checkedBorder : checkedColor;
            long resolvedUncheckedBorder = secondaryText != 16L ? secondaryText : defaults.uncheckedBorder;
            long resolvedDisabledBorder = unspecified != 16L ? unspecified : defaults.disabledBorder;
            long resolvedDisabledUncheckedBorder = unspecified != 16L ? unspecified : defaults.disabledUncheckedBorder;
            long resolvedDisabledIndeterminateBorder = unspecified == 16L ? defaults.disabledIndeterminateBorder : unspecified;
            UiHelpers.checkbox(agreed, onCheckedChange, null, false, new CheckboxPalette(resolvedCheckmark, resolvedUncheckedCheckmark, resolvedCheckedBox,
                    resolvedUncheckedBox, resolvedDisabledCheckedBox, resolvedDisabledUncheckedBox, resolvedDisabledIndeterminateBox, resolvedCheckedBorder,
                    resolvedUncheckedBorder, resolvedDisabledBorder, resolvedDisabledUncheckedBorder, resolvedDisabledIndeterminateBorder), composer, 48);
            long hintColor = AppColors.HINT;
            long hintSize = NodeUpdater.sp(12);
            // Tapping the agreement text flips the same state as the checkbox, so the text and the
            // box act as one control.
            Object toggleValue = composer.rememberedValue();
            if (toggleValue == empty) {
                toggleValue = new ToggleLambda(18, agreement);
                composer.updateRememberedValue(toggleValue);
            }
            TextSupport.text("\u5df2\u9605\u8bfb\u5e76\u540c\u610f\u300a\u7528\u6237\u534f\u8bae\u300b\u300a\u9690\u79c1\u653f\u7b56\u300b",
                    ClickSupport.clickable(base, false, null, (Action) toggleValue, 15), hintColor, hintSize, null, 0L, null, 0L, 0, false, 0, 0, null,
                    composer, 24582, 0, 262120);
            composer.end(true);
            // The warning shows while the agreement is unchecked. Both branches use their own
            // replace group keys, as elsewhere in this screen.
            if (!(Boolean) agreement.getValue()) {
                composer.startReplaceGroup(1808686647);
                long warningColor = UiHelpers.color(4294198070L);
                long warningSize = NodeUpdater.sp(12);
                // Mask 13 zeroes start, end and bottom, leaving a gap of 4 above the warning.
                TextSupport.text("\u8bf7\u5148\u52fe\u9009\u534f\u8bae\u540e\u518d\u767b\u5f55", paddingEachDefault(base, 0.0F, 4.0F, 0.0F, 0.0F, 13),
                        warningColor, warningSize, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 25014, 0, 262120);
                composer.end(false);
            } else {
                composer.startReplaceGroup(1808906065);
                composer.end(false);
            }
            TextSupport.text("\u767b\u5f55\u6ce8\u518c\u5373\u8868\u793a\u4f60\u540c\u610f\u6211\u4eec\u4f9d\u6cd5\u4fdd\u62a4\u4f60\u7684\u4e2a\u4eba\u4fe1\u606f",
                    null, secondaryText, SharedHelpers.spaceAndSp(base, 20.0F, composer, 11), null, 0L, new TextAlignment(3), 0L, 0, false, 0, 0, null,
                    composer, 24582, 0, 261098);
            // Closes the outer column opened for the whole screen.
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            // Variant 2 of RestartCallback, capturing the callback and the caller's changed value.
            restartScope.block = new RestartCallback(onLoginSuccess, changed, 2);
        }
    }

    /**
     * Unboxes the state's value; if the state held null, unboxing would throw
     * NullPointerException.
     */
    public static final boolean isChecked(IntState state) {
        return (Boolean) state.getValue();
    }

    /**
     * Only the bottom is nonzero: bottomPadding(110) gives (0, 0, 0, 110).
     */
    public static PaddingInsets bottomPadding(float bottom) {
        return new PaddingInsets(0.0F, 0.0F, 0.0F, bottom);
    }

    /**
     * Shows a clickable rounded card on the surface color with zero elevation. Its content lambda
     * receives the post, onAction and two per-card states, and tapping the card runs a lambda
     * built around onClick and the post.
     */
    public static final void ActivityCard(ActivityPost post, ClickHandler onAction, ClickHandler onClick, Composer composer, int changed) {
        composer.startRestartGroup(1255772085);
        // post fills bits 1..3, onAction bits 4..6 and onClick bits 7..9; none of them is guarded
        // by a zero check.
        int dirty = (composer.changed(post) ? 4 : 2) | changed | (composer.changedInstance(onAction) ? 32 : 16) | (composer.changedInstance(onClick) ? 256 : 128);
        int one = 1;
        if (composer.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            // Both states are created only while their slots are empty. The selected state copies
            // post.initialSelected once, so a different post passed later keeps the current
            // values.
            Object flagValue = composer.rememberedValue();
            SlotMarker empty = ComposerDefaults.EMPTY;
            if (flagValue == empty) {
                post.getClass();
                flagValue = StateFactory.mutableStateOf(Boolean.FALSE);
                composer.updateRememberedValue(flagValue);
            }
            IntState flagState = (IntState) flagValue;
            Object selectedValue = composer.rememberedValue();
            if (selectedValue == empty) {
                selectedValue = StateFactory.mutableStateOf(post.initialSelected);
                composer.updateRememberedValue(selectedValue);
            }
            IntState selectedState = (IntState) selectedValue;
            // Rebuilt when the onClick field reads changed (256) or the post field reads changed
            // (4).
            int clickChanged = ((dirty & 0x380) == 256 ? 1 : 0) | ((dirty & 0xe) != 4 ? 0 : one);
            Object clickValue = composer.rememberedValue();
            if (clickChanged != 0 || clickValue == empty) {
                clickValue = new CardClickLambda(onClick, post, 0);
                composer.updateRememberedValue(clickValue);
            }
            Action onCardClick = (Action) clickValue;
            // Card with corner radius 14. The content key 603321255 wraps a lambda holding the
            // post, onAction and both states.
            UiHelpers.card(ClickSupport.clickable(ModifierCompanion.INSTANCE, false, null, onCardClick, 15), RoundedShapes.rounded(14.0F),
                    MiscHelpers.cardColors(((AppTheme) composer.consume(ColorSchemeSupport.LOCAL_COLOR_SCHEME)).surface, composer),
                    MiscHelpers.cardElevation(0.0F, 62),
                    LazyHelpers.composableLambda(603321255, new CardContentLambda(post, onAction, flagState, selectedState), composer), composer, 196608, 16);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new CardRestartLambda(post, onAction, onClick, changed);
        }
    }

    /**
     * Shows the tooltip content inside a popup placed by positionProvider and marked with a
     * resource description. The popup's dismiss action is a remembered lambda built from the
     * state, the scope and the transient flag. Its fields run positionProvider, state, a fixed
     * null, scope, focusable, transientState and tooltip.
     */
    public static final void TooltipPopup(PositionProvider positionProvider, TooltipState state, AuditScope scope, boolean focusable, IntState transientState,
            ComposableContent tooltip, Composer composer, int changed) {
        composer.startRestartGroup(-1413720282);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(positionProvider) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // Bit 0x40 in the state field switches to identity comparison, as in TooltipBox.
            dirty |= ((changed & 0x40) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            // This field compares a fixed null, not a parameter, so after the first pass it
            // normally reports the same.
            dirty |= composer.changedInstance(null) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(scope) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changed(focusable) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changed(transientState) ? 131072 : 65536;
        }
        if ((0x180000 & changed) == 0) {
            dirty |= composer.changedInstance(tooltip) ? 1048576 : 524288;
        }
        boolean trueValue = true;
        // 0x92493 keeps bit 0 and the low bit of the first seven fields; 599186 (0x92492) means
        // all of them are the same.
        if (composer.shouldExecute(dirty & 1, (0x92493 & dirty) != 599186)) {
            String description = ((Resources) composer.consume(AndroidLocals.LOCAL_RESOURCES)).getString(com.lorrino.flutter_study.R.string.tooltip_description);
            boolean nullChanged = (dirty & 0x380) == 256;
            // Rebuilt when the state field reads changed or needs an identity check that fails,
            // when the null field reads changed (256), when the scope instance changes, or when
            // the transient field reads changed (131072).
            boolean dismissChanged = ((dirty & 0x70) == 32 || (dirty & 0x40) != 0 && composer.changedInstance(state)) | nullChanged | composer.changedInstance(scope)
                    | ((0x70000 & dirty) != 131072 ? false : trueValue);
            Object dismissValue = composer.rememberedValue();
            if (dismissChanged || dismissValue == ComposerDefaults.EMPTY) {
                dismissValue = new TooltipDismissLambda(state, scope, transientState, 2);
                composer.updateRememberedValue(dismissValue);
            }
            // Only positionProvider's field is passed on, at bits 1..3. 0xc00 sets a fixed value
            // in the popup's fourth field.
            PopupSupport.popup(positionProvider, (Action) dismissValue, new PopupConfig(focusable),
                    LazyHelpers.composableLambda(-1287705660, new TooltipContentLambda(0, description, tooltip), composer), composer, dirty & 0xe | 0xc00, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new TooltipRestartLambda(positionProvider, state, scope, focusable, transientState, tooltip, changed);
        }
    }

    /**
     * Wraps content in a top-start box whose modifier reacts to events, pointer presses and hover.
     * Those handlers share the tooltip state, a remembered scope and the transient flag, and add a
     * semantics action labeled from resources. The first field compares a fixed true and the
     * fourth a fixed false.
     */
    public static final void TooltipAnchor(TooltipState state, IntState transientState, ComposableContent content, Composer composer, int changed) {
        composer.startRestartGroup(1873232064);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(true) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= ((changed & 0x40) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(transientState) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changed(false) ? 2048 : 1024;
        }
        int modifierBits = changed & 0x6000;
        ModifierCompanion base = ModifierCompanion.INSTANCE;
        if (modifierBits == 0) {
            dirty |= composer.changed(base) ? 16384 : 8192;
        }
        if ((0x30000 & changed) == 0) {
            dirty |= composer.changedInstance(content) ? 131072 : 65536;
        }
        // 0x12493 keeps bit 0 and the low bit of all six fields; 74898 (0x12492) means all are the
        // same.
        if (composer.shouldExecute(dirty & 1, (0x12493 & dirty) != 74898)) {
            Object scopeValue = composer.rememberedValue();
            if (scopeValue == ComposerDefaults.EMPTY) {
                scopeValue = EffectSupport.rememberScope(composer);
                composer.updateRememberedValue(scopeValue);
            }
            AuditScope scope = (AuditScope) scopeValue;
            String label = ((Resources) composer.consume(AndroidLocals.LOCAL_RESOURCES)).getString(com.lorrino.flutter_study.R.string.tooltip_label);
            // Two onEvent layers, both keyed on state, with variants 0 and 1 of
            // TooltipEventLambda; the first is the inner one.
            Modifier eventModifier = EventSupport.onEvent(EventSupport.onEvent(base, state, new TooltipEventLambda(state, 0)), state, new TooltipEventLambda(state, 1));
            CapturingLambda semanticsAction = new CapturingLambda(label, scope, state, 2);
            // Order in the chain: events, then semantics with the label, scope and state, then a
            // pointer handler built from the scope and state, then a hover handler that writes the
            // transient flag.
            Modifier anchorModifier = LayoutHelpers.hoverHandler(EffectSupport.pointerHandler(eventModifier.then(new SemanticsModifier(semanticsAction)),
                    new PressLambda(4, scope, state)), new HoverLambda(3, state, transientState));
            MeasurePolicy measurePolicy = BoxSupport.boxMeasurePolicy(UiDefaults.TOP_START, false);
            int keyHash = MiscHelpers.compositeKeyHash(composer);
            LocalMap localMap = composer.currentLocalMap();
            Modifier materialized = NodeHelpers.materialize(composer, anchorModifier);
            UiNodeFactory.COMPANION.getClass();
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode();
            } else {
                composer.useNode();
            }
            NodeUpdater.set(UiDefaults.SET_MEASURE_POLICY, composer, measurePolicy);
            NodeUpdater.set(UiDefaults.SET_LOCALS, composer, localMap);
            ScreenContentLambda2 setKeyHash = UiDefaults.SET_KEY_HASH;
            if (composer.inserting || !RuntimeChecks.areEqual(composer.rememberedValue(), keyHash)) {
                SharedHelpers.updateKeyHash(keyHash, composer, keyHash, setKeyHash);
            }
            NodeUpdater.set(UiDefaults.SET_MODIFIER, composer, materialized);
            // content's field is at bits 16..18; shifting right by 15 moves it to bits 1..3, the
            // first field of the flags content receives.
            content.invoke(composer, dirty >> 15 & 0xe);
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        RestartScope restartScope = composer.endRestartGroup();
        if (restartScope != null) {
            restartScope.block = new AnchorRestartLambda(state, transientState, content, changed);
        }
    }

    /**
     * Values that carry MappedMarker without MutableMapMarker are rejected up front with a cast
     * error naming kotlin.collections.MutableMap. Any other value is cast directly, and a null
     * value casts to null.
     */
    public static Map asMutableMap(Object value) {
        if (value instanceof MappedMarker && !(value instanceof MutableMapMarker)) {
            throwCastException(value, "kotlin.collections.MutableMap");
            // Not reached, because throwCastException always throws; it only marks the branch as
            // ending.
            throw null;
        }
        try {
            return (Map) value;
        } catch (ClassCastException exception) {
            // A failing cast keeps its original exception, with the stack trace adjusted the same
            // way as in throwCastException, before it is rethrown.
            RuntimeChecks.sanitizeStackTrace(exception, LoginPageKt.class.getName());
            throw exception;
        }
    }

    public static Modifier defaultModifier() {
        return new DefaultModifierElement();
    }

    /**
     * A null value is accepted. Anything else must report exactly arity through isFunctionOfArity,
     * or it fails with a cast error naming the matching FunctionN type.
     */
    public static void checkFunctionArity(int arity, Object value) {
        if (value != null && !isFunctionOfArity(arity, value)) {
            throwCastException(value, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * Start maps to left under Ltr and to right otherwise, and endPadding below is the mirror. A
     * padding with left 8 and right 16 gives a start of 8 under Ltr and 16 under any other
     * direction.
     */
    public static final float startPadding(PaddingSpec padding, ReadingDirection direction) {
        if (direction == ReadingDirection.Ltr) {
            return padding.leftPadding(direction);
        }
        return padding.rightPadding(direction);
    }

    public static final float endPadding(PaddingSpec padding, ReadingDirection direction) {
        if (direction == ReadingDirection.Ltr) {
            return padding.rightPadding(direction);
        }
        return padding.leftPadding(direction);
    }

    /**
     * Checks in order: a negative fromIndex or a toIndex above size throws
     * IndexOutOfBoundsException, and then fromIndex above toIndex reports an illegal argument.
     * Equal indexes pass as an empty range; for size 5, (3, 2) fails the second check and (0, 6)
     * the first.
     */
    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(SharedHelpers.buildMessage("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size)
                    .toString());
        }
        if (fromIndex <= toIndex) {
            return;
        }
        AlignmentLambda.illegalArgument(SharedHelpers.rangeMessage(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
    }

    /**
     * Runs the offset checks for an identity mapping in both directions, then returns the same
     * text with a collapsed range at its end. Both lengths equal the text length, so each checked
     * offset maps to itself within range.
     */
    public static final TransformedText applyIdentityTransformation(IdentityTransformation transformation, AnnotatedText text) {
        transformation.getClass();
        int originalLength = text.text.length();
        int transformedLength = text.text.length();
        // At most the first 100 offsets are checked one by one, and the end offset is always
        // checked separately. For a 250-character text, offsets 0..99 and 250 are checked in each
        // direction.
        int limit = Math.min(originalLength, 100);
        int offset = 0;
        for (int position = 0; position < limit; position++) {
            validateOriginalToTransformed(position, transformedLength, position);
        }
        validateOriginalToTransformed(originalLength, transformedLength, originalLength);
        int transformedLimit = Math.min(transformedLength, 100);
        for (; offset < transformedLimit; offset++) {
            validateTransformedToOriginal(offset, originalLength, offset);
        }
        validateTransformedToOriginal(transformedLength, originalLength, transformedLength);
        return new TransformedText(text, new TextRange(text.text.length(), text.text.length()));
    }

    /**
     * Bold means a weight at or above SEMI_BOLD, and italic means a fontStyle of exactly 1. The
     * result uses the numbering of Typeface.NORMAL 0, BOLD 1, ITALIC 2 and BOLD_ITALIC 3, so
     * SEMI_BOLD italic gives 3 and a lighter upright weight gives 0.
     */
    public static final int typefaceStyle(FontWeightValue fontWeight, int fontStyle) {
        FontWeightValue semiBold = FontWeightValue.SEMI_BOLD;
        int bold;
        if (RuntimeChecks.compareValues(fontWeight.weight, semiBold.weight) >= 0) {
            bold = 1;
        } else {
            bold = 0;
        }
        int italic;
        if (fontStyle == 1) {
            italic = 1;
        } else {
            italic = 0;
        }
        if (italic != 0 && bold != 0) {
            return 3;
        }
        if (bold != 0) {
            return 1;
        }
        if (italic != 0) {
            return 2;
        }
        return 0;
    }

    public static final Modifier drawBehind(Modifier modifier, ClickHandler onDraw) {
        return modifier.then(new DrawBehindModifier(onDraw));
    }

    /**
     * Each set bit in mask restores one default: 1 scaleX and 2 scaleY to 1, 4 alpha to 1, 0x20
     * elevation to 0, 0x400 origin to center, 0x800 shape to rectangle, 0x4000 and 0x8000 the two
     * shadow colors to the default. clip has no mask bit and is always taken as given.
     */
    public static Modifier graphicsLayer(Modifier modifier, float scaleX, float scaleY, float alpha, float shadowElevation, long transformOrigin, ShapeBase shape,
            boolean clip, long ambientShadowColor, long spotShadowColor, int mask) {
        float resolvedScaleX = (mask & 1) != 0 ? 1.0F : scaleX;
        float resolvedScaleY = (mask & 2) != 0 ? 1.0F : scaleY;
        float resolvedAlpha = (mask & 4) != 0 ? 1.0F : alpha;
        float resolvedElevation = (mask & 0x20) != 0 ? 0.0F : shadowElevation;
        long resolvedOrigin = (mask & 0x400) != 0 ? OriginValues.CENTER : transformOrigin;
        ShapeBase resolvedShape = (mask & 0x800) != 0 ? CanvasDefaults.RECTANGLE : shape;
        long resolvedAmbient = (mask & 0x4000) != 0 ? ShadowColors.DEFAULT : ambientShadowColor;
        long resolvedSpot = (mask & 0x8000) != 0 ? ShadowColors.DEFAULT : spotShadowColor;
        LayerDefaults layerDefaults = LayerDefaults.INSTANCE;
        // Arguments not exposed here are fixed: translations and rotations are 0, 8.0 takes the
        // camera-distance position, and the trailing 0 and 3 are constant for every call.
        return modifier.then(new GraphicsLayerModifier(resolvedScaleX, resolvedScaleY, resolvedAlpha, 0.0F, 0.0F, resolvedElevation, 0.0F, 0.0F, 0.0F, 8.0F,
                resolvedOrigin, resolvedShape, clip, resolvedAmbient, resolvedSpot, 0, 3, null, layerDefaults));
    }

    /**
     * Resolves the same mask bits itself, then calls graphicsLayer with mask 524288 (bit 19).
     * graphicsLayer tests none of its bits against that value, so every value resolved here passes
     * through unchanged, with clip false and both shadows at the default.
     */
    public static Modifier graphicsLayerDefaults(Modifier modifier, float scaleX, float scaleY, float alpha, float shadowElevation, ShapeBase shape, int mask) {
        long defaultShadow;
        return graphicsLayer(modifier, (mask & 1) != 0 ? 1.0F : scaleX, (mask & 2) != 0 ? 1.0F : scaleY, (mask & 4) != 0 ? 1.0F : alpha,
                (mask & 0x20) != 0 ? 0.0F : shadowElevation, OriginValues.CENTER, (mask & 0x800) != 0 ? CanvasDefaults.RECTANGLE : shape, false,
                defaultShadow = ShadowColors.DEFAULT, defaultShadow, 524288);
    }

    /**
     * Binary search over the sorted hashes array, then a linear scan of neighbors that share the
     * hash, because different keys can collide. It returns the key's index, or a negative
     * insertion marker when the key is missing.
     */
    public static final int indexOfKey(HashArray array, Object key, int hash) {
        int size = array.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = LayoutHelpers.binarySearch(array.hashes, size, hash);
        } catch (IndexOutOfBoundsException exception) {
            throw new ConcurrentModificationException();
        }
        // A negative result from binarySearch means no entry has this hash, and it is returned as
        // is.
        if (index < 0 || RuntimeChecks.areEqual(key, array.keys[index])) {
            return index;
        }
        int end;
        // Scans forward through the run of equal hashes. end stops one past that run, which is
        // where a new key with this hash would go.
        for (end = index + 1; end < size && array.hashes[end] == hash; end++) {
            if (RuntimeChecks.areEqual(key, array.keys[end])) {
                return end;
            }
        }
        index--;
        // Then scans backward from just before the hit, because the search can land anywhere
        // inside the run.
        for (; index >= 0 && array.hashes[index] == hash; index--) {
            if (RuntimeChecks.areEqual(key, array.keys[index])) {
                return index;
            }
        }
        // Example: hashes [5, 7, 7, 9], a missing key with hash 7, and a search that hits index 1.
        // The forward scan stops at end 3, and ~3 = -4 is returned.
        return ~end;
    }

    // Converts an L* lightness value to an ARGB color.
    public static int argbFromLstar(float lstar) {
        // Anything below 1 returns opaque black and anything above 99 returns opaque white, so the
        // formula below only sees values from 1 to 99.
        if (lstar < 1.0F) {
            return -16777216;
        }
        if (lstar > 99.0F) {
            return -1;
        }
        float fy = (lstar + 16.0F) / 116.0F;
        float y = lstar > 8.0F ? fy * fy * fy : lstar / 903.2963F;
        float fyCubed = fy * fy * fy;
        int cubeExceedsEpsilon;
        if (fyCubed > 0.008856452F) {
            cubeExceedsEpsilon = 1;
        } else {
            cubeExceedsEpsilon = 0;
        }
        // fy * 116 - 16 equals lstar, so the linear branch gives lstar/903.2963, the same as y.
        // The x, y and z fractions are therefore always equal, and the output is a neutral grey.
        float x = cubeExceedsEpsilon != 0 ? fyCubed : (fy * 116.0F - 16.0F) / 903.2963F;
        float z = cubeExceedsEpsilon == 0 ? (fy * 116.0F - 16.0F) / 903.2963F : fyCubed;
        float[] whitePoint = LoginPageKt.whitePointD65;
        // For L* = 50 every fraction is about 0.18419, giving about 17.51, 18.42 and 20.06 before
        // conversion to ARGB.
        return ColorMath.argbFromXyz(x * whitePoint[0], y * whitePoint[1], z * whitePoint[2]);
    }

    public static boolean isFunctionOfArity(int arity, Object value) {
        // Only FunctionMarker values qualify. ArityFunction reports its own arity; otherwise the
        // implemented interface decides it, from Action for 0 through Lambda21 for 21, with -1
        // when none matches. A marked ClickHandler therefore passes for arity 1 and fails for 2.
        return value instanceof FunctionMarker && (value instanceof ArityFunction ? ((ArityFunction) value).getArity()
                : value instanceof Action ? 0
                : value instanceof ClickHandler ? 1
                : value instanceof Lambda2 ? 2
                : value instanceof Lambda3 ? 3
                : value instanceof Lambda4 ? 4
                : value instanceof Lambda5 ? 5
                : value instanceof Lambda6 ? 6
                : value instanceof Lambda7 ? 7
                : value instanceof Lambda8 ? 8
                : value instanceof Lambda9 ? 9
                : value instanceof Lambda10 ? 10
                : value instanceof Lambda11 ? 11
                : value instanceof Lambda12 ? 12
                : value instanceof Lambda13 ? 13
                : value instanceof Lambda14 ? 14
                : value instanceof Lambda15 ? 15
                : value instanceof Lambda16 ? 16
                : value instanceof Lambda17 ? 17
                : value instanceof Lambda18 ? 18
                : value instanceof Lambda19 ? 19 : value instanceof Lambda20 ? 20 : value instanceof Lambda21 ? 21 : -1)
                == arity;
    }

    /**
     * Both bounds are inclusive on each axis: with widths 0..100 and heights 0..50, (100, 50) is
     * inside and (101, 50) is outside.
     */
    public static final boolean containsPoint(int x, int y, long constraints) {
        int minWidth = ConstraintBits.minWidth(constraints);
        if (x <= ConstraintBits.maxWidth(constraints) && minWidth <= x) {
            int minHeight = ConstraintBits.minHeight(constraints);
            if (y <= ConstraintBits.maxHeight(constraints) && minHeight <= y) {
                return true;
            }
        }
        return false;
    }

    /**
     * sRGB transfer curve scaled to 0..100. Component 255 gives 100. Component 10 gives 0.0392,
     * which is at or below 0.04045, so it is divided by 12.92 to get about 0.0030, or about 0.30
     * after scaling.
     */
    public static float linearized(int component) {
        float normalized = component / 255.0F;
        return (normalized <= 0.04045F ? normalized / 12.92F : (float) Math.pow((normalized + 0.055F) / 1.055F, 2.4000000953674316)) * 100.0F;
    }

    /**
     * The end is offset plus size, exclusive: an item at offset 120 with a size of 40 ends at 160.
     */
    public static final int itemEnd(LazyItemInfo item) {
        int size = item.size();
        return item.offset() + size;
    }
}
