/*
 * Static setter that writes a PrivacyManager into a privacy activity's field, overwriting any
 * earlier value without checks.
 */
package app.privacy2;

import at.apa.pdfwlclient.ui.privacy.PrivacyActivity;

import app.privacy.PrivacyManager;

public abstract class PrivacyActivityInjector {
	public static void setPrivacyManager(PrivacyActivity privacyActivity, PrivacyManager privacyManager) {
		privacyActivity.privacyManager = privacyManager;
	}
}
