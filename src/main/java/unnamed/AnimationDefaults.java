/*
 * Exposes a single shared ValueHolder, created once from ValueFactory(12).
 */
package unnamed;

public abstract class AnimationDefaults {
    public static final ValueHolder defaultSpec = new ValueHolder(new ValueFactory(12), 1);
}
