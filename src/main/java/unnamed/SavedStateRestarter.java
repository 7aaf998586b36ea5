/*
 * Registers itself with the given registry under a fixed key when constructed. saveState writes
 * the class set into a fresh empty bundle as a list under classes_to_restore, in insertion order
 * and without duplicates.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedHashSet;

public final class SavedStateRestarter implements StateProvider {
    public final LinkedHashSet classes = new LinkedHashSet<>();

    public SavedStateRestarter(StateRegistry registry) {
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = MiscHelpers.bundleOf(Arrays.copyOf(new KeyValuePair[0], 0));
        UiHelpers.putStringList(bundle, "classes_to_restore", CollectionUtils.toList(classes));
        return bundle;
    }
}
