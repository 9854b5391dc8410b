/*
 * Opens the subscriptions view with the nativeIAP feature on and follows the product load with no
 * billing service present. It waits for the products request to BackendStandIn, then for the
 * progress dimmer to go. The fragment's billing manager is then called directly, once for product
 * details and once for a purchase. The results are read from RemoteResult, the snackbar and
 * BackendStandIn's payment checks.
 */
package login

import android.view.View
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import standin.backend.BackendStandIn
import testsupport.AppRun
import testsupport.ProgramTestRunner

/**
 * J25: with native in-app purchase switched on, the drawer's "show subscriptions" opens NativeAuthFragment: the
 * products come from the stand-in, their store details from Play Billing, which Robolectric doesn't have. So the
 * code's unavailable path runs: no product is offered, a buy attempt says the billing service is unavailable, and
 * no payment reaches the backend's check.
 */
@RunWith(ProgramTestRunner::class)
class PurchaseTest {

    @Before
    fun backendFeatures() {
        BackendStandIn.setFeature("nativeIAP", true)
    }

    @Test
    fun subscriptionsWithoutAStore() {
        val run = AppRun().start()
        run.mainScreen()
        // The entry is chosen from the drawer only once its menu item is visible.
        run.runUntil("the subscriptions entry") {
            run.top.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
                .menu.findItem(R.id.nav_showsubscriptions)?.isVisible == true
        }
        run.drawer(R.id.nav_showsubscriptions)
        val native = run.waitFor<NativeAuthActivity>()
        run.runUntil("the purchase screen") { native.supportFragmentManager.findFragmentByTag("NativeAuthFragment")?.isResumed == true }
        val fragment = native.supportFragmentManager.findFragmentByTag("NativeAuthFragment") as NativeAuthFragment
        // true because the view was opened from the subscriptions entry.
        assertTrue(fragment.onlyShowSubscriptions)

        run.runUntil("the products were asked for") { BackendStandIn.requests().any { it.path == "payment/products" } }
        // The dimmer no longer being VISIBLE marks the end of the load, so the layout checks below
        // see the final state.
        run.runUntil("the product load ends") { native.findViewById<View>(R.id.progress_dimmer).visibility != View.VISIBLE }
        assertEquals(View.GONE, native.findViewById<View>(R.id.authview_buy_layout).visibility)
        assertEquals(View.GONE, native.findViewById<View>(R.id.authview_login_layout).visibility)

        // the store's details: the billing client is not connected
        val details = run.await("the store's product details") { fragment.billingManager.getSubscriptionProductDetails2(listOf("sub_monthly")) }
        assertTrue(details is RemoteResult.Failure)

        // a buy attempt, as the product list's button starts it
        fragment.billingManager.launchPurchaseFlow(fragment, native, true, "sub_monthly", "", null)
        run.runUntil("the billing-unavailable message") {
            AppRun.snackbarText(native) == native.getString(R.string.error_billing_serviceunavailable)
        }
        assertFalse(native.isFinishing)
        // No payment check reached BackendStandIn, and the screen stays open.
        assertTrue(BackendStandIn.paymentChecks().isEmpty())
    }
}
