/*
 * Holds one shared Colors instance built with argument 0.
 */
package unnamed;

public abstract class DefaultColors {
    public static final Colors DEFAULT_COLORS = new Colors(0);
}
