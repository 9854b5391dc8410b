package app.helpers

import android.content.Context
import android.view.View
import android.webkit.WebView

/**
 * AdHelper
 *
 * Stub Implementierung
 */
object AdHelper {
    fun prepareAdContext(context: Context) {
        // leer
    }

    fun setupWebView(webView: WebView) {
        // leer
    }

    fun initDeeplinkSupport(context: Context) {
        // leer
    }

    fun prepareView(view: View) {
        // leer
    }

    // Web View einer Google-Anzeige anmelden; ohne Anzeigen-SDK leer
    fun registerWebView(webView: WebView) {
        // leer
    }

    // Ad View Komponente erstellen
    fun createAdView(context: Context, adWidth: Int, adHeight: Int, adPosition: Int, adUnit: String, channelTitle: String): View? {
        // Always returns null, so callers must handle having no ad view.
        return null
    }
}
