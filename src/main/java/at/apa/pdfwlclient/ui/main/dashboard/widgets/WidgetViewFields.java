/*
 * Two static setters that put an AuthViewLauncher and a PremiumContentChecker into a WidgetView's
 * fields. Values, null included, are stored unchecked, and the calls may come in any order.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.db.AuthViewLauncher;

import premium.PremiumContentChecker;

public abstract class WidgetViewFields {

    public static void injectAuthViewLauncher(WidgetView widgetView, AuthViewLauncher authViewLauncher) {
        widgetView.authViewLauncher = authViewLauncher;
    }

    public static void injectPremiumContentChecker(WidgetView widgetView, PremiumContentChecker premiumContentChecker) {
        widgetView.premiumContentChecker = premiumContentChecker;
    }
}
