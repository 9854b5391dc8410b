/*
 * The target view sits in another package, so both fields must be public. DeviceHelper goes into
 * deviceHelper and ViewHelper into viewUtil, and the two setters can run in either order.
 */
package obsalor;

import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorMinifiedView;

import app.support.DeviceHelper;
import app.support.ViewHelper;

/**
 * Assigns ObsaLorMinifiedView's two dependency fields directly, storing null unchecked.
 */
public abstract class ObsaLorMinifiedViewFields {

    public static void injectDeviceHelper(ObsaLorMinifiedView obsaLorMinifiedView, DeviceHelper deviceHelper) {
        obsaLorMinifiedView.deviceHelper = deviceHelper;
    }

    public static void injectViewUtil(ObsaLorMinifiedView obsaLorMinifiedView, ViewHelper viewHelper) {
        obsaLorMinifiedView.viewUtil = viewHelper;
    }
}
