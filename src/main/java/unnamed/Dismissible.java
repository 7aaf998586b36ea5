/*
 * Declares something that reports whether it is enabled and exposes its DismissSource.
 */
package unnamed;

public interface Dismissible {
    boolean isEnabled();

    DismissSource getSource();
}
