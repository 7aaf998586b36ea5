/*
 * Converters between values and vector form, chosen by type. Type 1 turns a colour into an
 * alpha-first four-vector in the working colour space. Type 2 unpacks an offset's high and low
 * float bits into a two-vector, and type 3 packs one back. Type 4 returns a spring spec. The other
 * types return null, Unit, or fill a draw scope.
 */
package unnamed;

public final class VectorConverter extends VectorConverterBase implements ClickHandler {
    public static final VectorConverter NullConverter = new VectorConverter(1, 0);
    public static final VectorConverter RectConverter = new VectorConverter(1, 1);
    public static final VectorConverter OffsetConverter = new VectorConverter(1, 2);
    public static final VectorConverter PointConverter = new VectorConverter(1, 3);
    public static final VectorConverter SizeConverter = new VectorConverter(1, 4);
    public static final VectorConverter ScaleConverter = new VectorConverter(1, 5);
    public static final VectorConverter ResetConverter = new VectorConverter(1, 6);
    public final int type;

    public VectorConverter(int i, int type) {
        super(i);
        this.type = type;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                StateSource source = (StateSource) obj;
                return null;
            case 1:
                // The colour is converted first, so all four components are read in the working
                // space.
                long converted = Color.convert(((Color) obj).value, ColorSpaces.workingSpace);
                float red = Color.red(converted);
                float green = Color.green(converted);
                float blue = Color.blue(converted);
                float alpha = Color.alpha(converted);
                // The vector stores alpha first, then red, green and blue.
                return new Vector4(alpha, red, green, blue);
            case 2:
                long packed = ((PackedOffset) obj).packed;
                // For example, packed bits of 3.0f high and 4.0f low give Vector2(3.0, 4.0).
                return new Vector2(Float.intBitsToFloat((int) (packed >> 32)),
                        Float.intBitsToFloat((int) (packed & 0xffffffffL)));
            case 3:
                Vector2 vector = (Vector2) obj;
                // This is the inverse of case 2: x goes to the high bits and y to the low bits.
                long offset = CoreUtils.packFloats(vector.x, vector.y);
                return new PackedOffset(offset);
            case 4:
                SpecInput input = (SpecInput) obj;
                // The spring is built with fixed arguments and does not depend on the input.
                return AnimationSpecs.spring(0.0F, 0.0F, null, 7);
            case 5:
                DrawScope scope = (DrawScope) obj;
                return Unit.INSTANCE;
            default:
                // The default case fills the draw scope with Color.defaultColor.
                DrawScope.fill((DrawScope) obj, Color.defaultColor, 0L, 0L, 0.0F, 126);
                return Unit.INSTANCE;
        }
    }
}
