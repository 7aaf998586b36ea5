/*
 * Base for class references that reports kind 2. Without a reflected object, it renders its text
 * through ReflectionFactory.renderType.
 */
package unnamed;

public abstract class ReflectiveBase extends KClassBase implements KClassMarker {
    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final String toString() {
        if (reflected != null) {
            return super.toString();
        }
        Reflection.factory.getClass();
        return ReflectionFactory.renderType(this);
    }

    public ReflectiveBase(Continuation continuation) {
        super(continuation);
    }
}
