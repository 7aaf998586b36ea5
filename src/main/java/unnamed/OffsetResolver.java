/*
 * Declares one method that maps constraints, a packed long, an int and a layout direction to an
 * int offset.
 */
package unnamed;

public interface OffsetResolver {
    int resolveOffset(Constraints constraints, long j, int i, LayoutDirection layoutDirection);
}
