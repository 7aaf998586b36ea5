/*
 * Wraps a count that must be above zero; the constructor sends 0 or any negative value to
 * failArgument. Equality compares counts, and the hash is the negated count, so equal counts hash
 * alike.
 */
package unnamed;

public final class PositiveCount {
    public final int count;

    public final boolean equals(Object other) {
        return other instanceof PositiveCount && this.count == ((PositiveCount) other).count;
    }

    public final int hashCode() {
        return -this.count;
    }

    public PositiveCount(int count) {
        this.count = count;
        // The check runs after the field is set; count 1 passes, and 0 fails.
        if (count > 0) {
        } else {
            Requirements.failArgument("Provided count should be larger than zero");
        }

    }
}
