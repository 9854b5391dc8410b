// Stand-in for the Radaee PDF SDK (com.radaee.*), which is a licensed renderer that no package registry serves.
// Only the members the app calls. The licence is never activated here: there is no licence to check against.
package com.radaee.pdf;

import android.content.Context;

public class Global {
    /** True only once a valid licence was verified; this stand-in can verify none, so it stays false. */
    public static boolean licenceActive = false;

    /**
     * The SDK checks licenseSerial against the app's package here and activates only with a valid licence. No
     * licence can be verified without the SDK, so the library stays inactive whatever is passed.
     */
    public static void Init(Context context, String licenseSerial, int bgColor, boolean debug) {
    }

    /** Removes the SDK's temporary files; the stand-in writes none. */
    public static void RemoveTmp() {
    }
}
