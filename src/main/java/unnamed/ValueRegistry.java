/*
 * Contract for a registry of savable values: register a value provider under a key, restore a
 * value by key, collect everything into a map, and check whether a value can be saved.
 */
package unnamed;

import java.util.Map;

public interface ValueRegistry {
    Object restore(String key);

    Map saveAll();

    boolean canSave(Object value);

    RegistryEntry register(String key, Action valueProvider);
}
