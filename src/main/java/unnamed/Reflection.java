/*
 * Chooses a reflection factory once at class load. It uses Kotlin's full reflection implementation
 * when that class loads and casts, and a plain ReflectionFactory otherwise.
 */
package unnamed;

public abstract class Reflection {
    public static final ReflectionFactory factory;

    static {
        ReflectionFactory reflectionFactory = null;
        // Use the full reflection implementation when it is on the classpath
        try {
            reflectionFactory = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
        }
        // A failed lookup leaves the local null, which selects the plain factory.
        factory = reflectionFactory == null ? new ReflectionFactory() : reflectionFactory;
    }

    /**
     * Each call wraps cls in a new KotlinClass.
     */
    public static KotlinClass getKotlinClass(Class cls) {
        factory.getClass();
        return new KotlinClass(cls);
    }
}
