/*
 * On API level 30 or later, class initialization calls getExtensionVersion for four extension ids
 * in order; BASELINE is 0 on every level.
 */
package unnamed;

import android.os.Build;

public abstract class SdkExtensionSetup {
    public static final int BASELINE;

    static {
        BASELINE = 0;
        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionRegistry.getExtensionVersion(30);
        }

        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionRegistry.getExtensionVersion(31);
        }

        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionRegistry.getExtensionVersion(33);
        }

        if (Build.VERSION.SDK_INT >= 30) {
            SdkExtensionRegistry.getExtensionVersion(1000000);
        }

    }
}
