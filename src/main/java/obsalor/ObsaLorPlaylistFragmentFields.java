/*
 * Mirrors the player fragment setters field for field. Because the fragment is in another package,
 * its dateUtil, deviceHelper and preferencesHelper fields must be public, and the setters may run
 * in any order.
 */
package obsalor;

import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment;

import app.prefs.AppPreferences;
import app.support.DateUtil;
import app.support.DeviceHelper;

/**
 * Assigns ObsaLorPlaylistFragment's three dependency fields directly. Null arguments are
 * stored as given.
 */
public abstract class ObsaLorPlaylistFragmentFields {

    public static void injectDateUtil(ObsaLorPlaylistFragment obsaLorPlaylistFragment, DateUtil dateUtil) {
        obsaLorPlaylistFragment.dateUtil = dateUtil;
    }

    /**
     * Each setter touches just one field, so calling it twice only replaces that field.
     */
    public static void injectDeviceHelper(ObsaLorPlaylistFragment obsaLorPlaylistFragment, DeviceHelper deviceHelper) {
        obsaLorPlaylistFragment.deviceHelper = deviceHelper;
    }

    public static void injectPreferencesHelper(ObsaLorPlaylistFragment obsaLorPlaylistFragment, AppPreferences appPreferences) {
        obsaLorPlaylistFragment.preferencesHelper = appPreferences;
    }
}
