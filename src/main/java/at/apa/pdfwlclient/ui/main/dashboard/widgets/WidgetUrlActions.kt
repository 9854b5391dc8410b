/*
 * Each extension gives the dashboard widgets their own name for a UrlHelper or ImageCache call.
 * Each one passes its arguments unchanged to a single helper method and returns that method's
 * result, so all the behaviour lives in those helpers. processUrlAction and
 * shouldOverrideUrlLoading make the same call, and handleUrlAction differs only by passing the
 * widget flag on.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.widget.ImageView
import app.presenter2.DeeplinkView
import app.support.ImageCache
import app.support.UrlHelper
import java.lang.ref.WeakReference

// The names the dashboard widgets use for the URL helper's actions.

/** Runs the widget's MPS.* URL action (the dashboard carries out the ones it handles); false if the URL is none. */
fun UrlHelper.processUrlAction(context: Context, dashboardCallback: WeakReference<DeeplinkView?>?, url: String): Boolean =
    resolveGeneralInAppBrowserActions(context, dashboardCallback, url)

/**
 * This is the same call as processUrlAction, under the name a web view client override uses, and
 * it returns the helper's Boolean unchanged.
 */
fun UrlHelper.shouldOverrideUrlLoading(context: Context, dashboardCallback: WeakReference<DeeplinkView?>?, url: String): Boolean =
    resolveGeneralInAppBrowserActions(context, dashboardCallback, url)

/** As processUrlAction; internal links of a Weekli widget open in the Weekli viewer. */
fun UrlHelper.handleUrlAction(context: Context, dashboardCallback: WeakReference<DeeplinkView?>?, url: String, isWeekliWidget: Boolean): Boolean =
    resolveGeneralInAppBrowserActions(context, dashboardCallback, url, isWeekliWidget)

/** Whether the URL is an MPS.openLink* action that carries its link in the "url" parameter. */
fun UrlHelper.hasUrlParameter(url: String): Boolean = isInternalOrExternalLink(url)

/**
 * The URL, which may be null, and the widget's name go to the dashboard open-link tracking without
 * any check here.
 */
fun UrlHelper.trackUrl(url: String?, widgetName: String) = trackDashboardWidgetOpenLink(url, widgetName)

/**
 * Opens the URL in the in-app browser (simple mode if [openInBrowser]), a Weekli widget's URL in
 * the Weekli viewer; authHeaderType "Bearer" loads it with the user's access token.
 */
fun UrlHelper.openUrl(context: Context?, url: String?, openInBrowser: Boolean, isWeekliWidget: Boolean = false, authHeaderType: String? = null) =
    openInternalUrlInInAppBrowser(context, url, openInBrowser, isWeekliWidget, authHeaderType)

/** Loads the image into the view, asking the server for a newer one when the cache says so. */
suspend fun ImageCache.loadImageFromCache(image: ImageView, imageUrl: String, forceUrlReload: Boolean, imageCallback: ImageCache.ImageCallback) =
    loadImage(image, imageUrl, forceUrlReload, imageCallback)
