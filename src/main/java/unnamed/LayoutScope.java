/*
 * Density scope that also reports layout direction and a compactness flag.
 */
package unnamed;

public interface LayoutScope extends DensityScope {
    LayoutDir getLayoutDirection();

    boolean isCompact();
}
