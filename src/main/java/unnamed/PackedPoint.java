/*
 * Wraps one packed long, and offers static arithmetic, comparison and formatting that work
 * directly on raw packed longs.
 */
package unnamed;

// Two ints packed into one long: x in the high 32 bits, y in the low 32 bits.
public final class PackedPoint {
    public final long value;

    public PackedPoint(long value) {
        this.value = value;
    }

    /**
     * Each half is subtracted as an int and wraps on overflow, and the y result is masked so it
     * cannot set x bits; for example, (3, 1) minus (1, 2) gives (2, -1).
     */
    public static final long subtract(long first, long second) {
        int x1 = (int) (first >> 32);
        int y1 = (int) (first & 4294967295L);
        int x2 = (int) (second >> 32);
        return ((long) (x1 - x2) << 32) | (((long) (y1 - ((int) (second & 4294967295L)))) & 4294967295L);
    }

    /**
     * Same per-half scheme as subtract, so x and y never carry into each other.
     */
    public static final long add(long first, long second) {
        int x1 = (int) (first >> 32);
        int y1 = (int) (first & 4294967295L);
        int x2 = (int) (second >> 32);
        return ((long) (x1 + x2) << 32) | (((long) (y1 + ((int) (second & 4294967295L)))) & 4294967295L);
    }

    @Override
    public final String toString() {
        return format(this.value);
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof PackedPoint) && this.value == ((PackedPoint) obj).value;
    }

    /**
     * Raw comparison, so both coordinates must match.
     */
    public static final boolean isEqual(long first, long second) {
        return first == second;
    }

    public static String format(long packed) {
        return Strings.concat("(", (int) (packed >> 32), ", ", (int) (packed & 4294967295L), ")");
    }
}
