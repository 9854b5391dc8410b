/*
 * Static setters that each write one dependency into a field of a privacy fragment. They only
 * assign, with no checks or ordering between calls. A null argument leaves the field null, and a
 * repeated call replaces the value.
 */
package app.privacy2;

import at.apa.pdfwlclient.ui.privacy.PrivacyFragment;

import app.prefs.AssetsHelper;
import app.prefs.AppPreferences;
import app.privacy.PrivacyManager;

public abstract class PrivacyFragmentInjector {
	public static void setAssetsHelper(PrivacyFragment privacyFragment, AssetsHelper assetsHelper) {
		privacyFragment.assetsHelper = assetsHelper;
	}

	/**
	 * Assigns the preferencesHelper field.
	 */
	public static void setPreferencesHelper(PrivacyFragment privacyFragment, AppPreferences appPreferences) {
		privacyFragment.preferencesHelper = appPreferences;
	}

	public static void setPrivacyManager(PrivacyFragment privacyFragment, PrivacyManager privacyManager) {
		privacyFragment.privacyManager = privacyManager;
	}

	/**
	 * Assigns the fragment's privacyPresenter field.
	 */
	public static void setPrivacyPresenter(PrivacyFragment privacyFragment, PrivacyPresenter privacyPresenter) {
		privacyFragment.privacyPresenter = privacyPresenter;
	}
}
