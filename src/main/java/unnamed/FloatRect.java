/*
 * Immutable float rectangle with left, top, right and bottom edges. It offers value equality,
 * half-open containment, overlap and intersection tests, translation, and results packed into one
 * long with x or width in the high 32 bits and y or height in the low 32 bits.
 */
package unnamed;

public final class FloatRect {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public static final FloatRect ZERO;

    /**
     * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
     * Float.hashCode.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FloatRect)) {
            return false;
        } else {
            FloatRect rect = (FloatRect) other;
            if (Float.compare(this.left, rect.left) != 0) {
                return false;
            } else if (Float.compare(this.top, rect.top) != 0) {
                return false;
            } else if (Float.compare(this.right, rect.right) != 0) {
                return false;
            } else {
                return Float.compare(this.bottom, rect.bottom) == 0;
            }
        }
    }

    /**
     * Combines the four edges in a fixed order with multiplier 31, consistent with equals.
     */
    public final int hashCode() {
        int result = Float.hashCode(this.left);
        result = result * 31 + Float.hashCode(this.top);
        result = result * 31 + Float.hashCode(this.right);
        result = result * 31 + Float.hashCode(this.bottom);
        return result;
    }


    // x is packed in the high 32 bits, y in the low 32 bits
    public final boolean containsPacked(long packed) {
        // The int cast keeps the low 32 bits, which are then reinterpreted as a float. Containment
        // is half open: for (0, 0, 10, 10), the point (0, 0) is inside and (10, 5) is not.
        float x = Float.intBitsToFloat((int) (packed >> 32 & -1L));
        float y = Float.intBitsToFloat((int) (packed & -1L));
        return x >= this.left && x < this.right && y >= this.top && y < this.bottom;
    }

    public final long packedCenter() {
        // Center is half the extent plus the near edge; for left 2 and right 6 that gives 4.
        float centerX = (this.right - this.left) / (float) 2 + this.left;
        float centerY = (this.bottom - this.top) / (float) 2 + this.top;
        long high = (long) Float.floatToRawIntBits(centerX);
        // Masking the low half stops y's sign bit from spreading into the x half.
        return high << 32 | (long) Float.floatToRawIntBits(centerY) & 0xffffffffL;
    }

    public final long packedSize() {
        float width = this.right - this.left;
        float height = this.bottom - this.top;
        long high = (long) Float.floatToRawIntBits(width);
        return high << 32 | (long) Float.floatToRawIntBits(height) & 0xffffffffL;
    }

    public final long packedTopLeft() {
        long high = (long) Float.floatToRawIntBits(this.left);
        return high << 32 | (long) Float.floatToRawIntBits(this.top) & 0xffffffffL;
    }

    public final FloatRect intersect(FloatRect other) {

        // Disjoint rectangles give inverted edges: (0, 0, 5, 5) with (10, 10, 20, 20) gives (10,
        // 10, 5, 5), which isEmpty reports as empty.
        return new FloatRect(Math.max(this.left, other.left), Math.max(this.top, other.top), Math.min(this.right, other.right), Math.min(this.bottom, other.bottom));
    }

    public final boolean isEmpty() {
        // True when either dimension is zero or negative; a rectangle of width 0 counts as empty.
        return this.left >= this.right | this.top >= this.bottom;
    }

    public final boolean overlaps(FloatRect other) {
        // Strict comparisons mean rectangles that only share an edge do not overlap.
        return this.left < other.right & other.left < this.right & this.top < other.bottom & other.top < this.bottom;
    }

    public final FloatRect translate(float offsetX, float offsetY) {

        return new FloatRect(this.left + offsetX, this.top + offsetY, this.right + offsetX, this.bottom + offsetY);
    }

    public final FloatRect translatePacked(long offset) {
        // Unpacks the offset the same way as containsPacked, with dx in the high half.
        float dx = Float.intBitsToFloat((int) (offset >> 32));
        float dy = Float.intBitsToFloat((int) (offset & -1L));
        float left = this.left;

        float top = this.top;

        float right = this.right;

        float bottom = this.bottom;

        return new FloatRect(left + dx, top + dy, right + dx, bottom + dy);
    }

    public final String toString() {
        String leftText = FloatFormatting.format(this.left);
        String topText = FloatFormatting.format(this.top);
        String rightText = FloatFormatting.format(this.right);
        String bottomText = FloatFormatting.format(this.bottom);
        return "Rect.fromLTRB(" + leftText + ", " + topText + ", " + rightText + ", " + bottomText + ")";
    }

    public FloatRect(float left, float top, float right, float bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    static {
        // Shared all-zero rectangle; by isEmpty it is empty.
        FloatRect zero = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        ZERO = zero;
    }
}
