/*
 * Exposes the device's Build.VERSION.SDK_INT, read once at class initialisation, through the
 * single INSTANCE.
 */
package app.quavato;

import android.os.Build;

public final class SdkVersion {
    public static final SdkVersion INSTANCE = new SdkVersion();

    private static final int sdkInt = Build.VERSION.SDK_INT;

    private SdkVersion() {
    }

    public final int getSdkInt() {
        return sdkInt;
    }
}
