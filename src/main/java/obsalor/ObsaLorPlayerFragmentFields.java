/*
 * The fragment lives in another package, so its three fields must be public for these setters to
 * compile. The field set matches the playlist fragment's, so both fragments receive the same three
 * helpers.
 */
package obsalor;

import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlayerFragment;

import app.prefs.AppPreferences;
import app.support.DateUtil;
import app.support.DeviceHelper;

/**
 * Assigns ObsaLorPlayerFragment's three dependency fields directly. Null arguments are stored
 * as given.
 */
public abstract class ObsaLorPlayerFragmentFields {

    public static void injectDateUtil(ObsaLorPlayerFragment obsaLorPlayerFragment, DateUtil dateUtil) {
        obsaLorPlayerFragment.dateUtil = dateUtil;
    }

    public static void injectDeviceHelper(ObsaLorPlayerFragment obsaLorPlayerFragment, DeviceHelper deviceHelper) {
        obsaLorPlayerFragment.deviceHelper = deviceHelper;
    }

    /**
     * The target field is preferencesHelper.
     */
    public static void injectPreferencesHelper(ObsaLorPlayerFragment obsaLorPlayerFragment, AppPreferences appPreferences) {
        obsaLorPlayerFragment.preferencesHelper = appPreferences;
    }
}
