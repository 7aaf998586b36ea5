/*
 * Value key pairing a Resources.Theme with a resource id, usable as a map key. Two keys are equal
 * when their themes compare equal through CommonUi.areEqual and their ids match. The hash combines
 * the theme's hash with the id.
 */
package unnamed;

import android.content.res.Resources;

public final class ThemeResourceKey {
    public final Resources.Theme theme;
    public final int resourceId;

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ThemeResourceKey)) {
            return false;
        } else if (!CommonUi.areEqual(this.theme, ((ThemeResourceKey) other).theme)) {
            return false;
        } else {
            return this.resourceId == ((ThemeResourceKey) other).resourceId;
        }
    }

    public final int hashCode() {
        // A null theme throws NullPointerException here.
        int result = this.theme.hashCode();
        result = result * 31 + Integer.hashCode(this.resourceId);
        return result;
    }

    public final String toString() {
        return "Key(theme=" + this.theme + ", id=" + this.resourceId + ")";
    }

    public ThemeResourceKey(Resources.Theme theme, int resourceId) {
        this.theme = theme;
        this.resourceId = resourceId;
    }
}
