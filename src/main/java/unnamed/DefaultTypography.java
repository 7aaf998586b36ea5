/*
 * Holds one shared Typography instance built with argument 0.
 */
package unnamed;

public abstract class DefaultTypography {
    public static final Typography DEFAULT_TYPOGRAPHY = new Typography(0);
}
