/*
 * Builds outlines from a packed size whose high 32 bits hold the width and low 32 bits the height
 * as float bits. Type 0 returns the size rectangle stretched above and below by density.toPx(30).
 * Type 1 stretches it left and right by the same amount. Any other type returns the plain
 * rectangle starting at the origin. For example, if toPx(30) is 60, a 100 by 50 size under type 0
 * gives top -60 and bottom 110.
 */
package unnamed;

public final class EdgeShape implements OutlineFactory {
    public static final EdgeShape Top = new EdgeShape(0);
    public static final EdgeShape Start = new EdgeShape(1);
    public final int type;

    public EdgeShape(int i) {
        this.type = i;
    }

    @Override
    public final Outline createOutline(long size, LayoutDirection layoutDirection, Density density) {
        switch (this.type) {
            case 0:
                // Extends the rectangle vertically by 30 on both sides
                float verticalExtent = density.toPx(30.0F);
                return new OutlineImpl(new FloatRect(0.0F, -verticalExtent, Float.intBitsToFloat((int) (size >> 32)),
                        Float.intBitsToFloat((int) (size & 0xffffffffL)) + verticalExtent));
            case 1:
                // Extends the rectangle horizontally by 30 on both sides
                float horizontalExtent = density.toPx(30.0F);
                return new OutlineImpl(new FloatRect(-horizontalExtent, 0.0F, Float.intBitsToFloat((int) (size >> 32)) + horizontalExtent,
                        Float.intBitsToFloat((int) (size & 0xffffffffL))));
            default:
                // The default case covers any type other than 0 or 1 and spans from offset 0 to
                // the full size.
                return new OutlineImpl(ApplyResult.rectOf(0L, size));
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 2:
                // Only type 2 has its own name; other types use the default object text.
                return "RectangleShape";
            default:
                return super.toString();
        }
    }
}
