/*
 * Checks DeeplinkResolver on query-string links. Each known action value maps to its Deeplink
 * type, with the parameters filled in constructor order. A pagePosition that is not a number
 * becomes -1. An unknown or absent action, a missing or empty required parameter, or a null link
 * all give null. The last test checks that the base address the resolver reports is one the
 * manifest routes to the splash activity for a browsable VIEW intent.
 */
package app.support

import android.content.Intent
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import at.apa.pdfwlclient.data.model.Deeplink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeeplinkResolverTest {

    private val base = "https://edition.service.example/app"

    @Test
    fun theFourActionsResolveWithTheirParameters() {
        assertEquals(
            Deeplink.OpenIssue("4711", "p3", "Morgen", "a9", "W", "2024-05-01", 7),
            DeeplinkResolver.resolveDeeplink("$base?action=openIssue&issueId=4711&pageId=p3&issueTitle=Morgen&articleId=a9&mutationShortcut=W&date=2024-05-01&pagePosition=7")
        )
        assertEquals(Deeplink.OpenShelf("archiv"), DeeplinkResolver.resolveDeeplink("$base?action=openShelf&shelfKey=archiv"))
        assertEquals(Deeplink.OpenNews("top-news", "n1"), DeeplinkResolver.resolveDeeplink("$base?action=openNews&channelId=top-news&feedItemId=n1"))
        // The action value redeem maps to RedeemVoucher, so an action name need not match its
        // type's name.
        assertEquals(Deeplink.RedeemVoucher("T0K3N"), DeeplinkResolver.resolveDeeplink("$base?action=redeem&token=T0K3N"))
    }

    @Test
    fun aBadPagePositionIsMinusOne() {
        val link = DeeplinkResolver.resolveDeeplink("$base?action=openIssue&issueId=1&pagePosition=abc") as Deeplink.OpenIssue
        assertEquals(-1, link.pagePosition)
    }

    @Test
    fun unknownOrIncompleteLinksResolveToNothing() {
        assertNull(DeeplinkResolver.resolveDeeplink("$base?action=openSomethingElse&id=1"))
        assertNull(DeeplinkResolver.resolveDeeplink("$base?issueId=1"))
        // A known action whose key parameter is absent, or present but empty, resolves to null
        // just as an unknown action does.
        assertNull(DeeplinkResolver.resolveDeeplink("$base?action=openShelf"))
        assertNull(DeeplinkResolver.resolveDeeplink("$base?action=redeem&token="))
        assertNull(DeeplinkResolver.resolveDeeplink(null))
    }

    @Test
    fun theDeeplinkAddressIsTheOneTheManifestRoutesToTheSplashScreen() {
        val context = RuntimeEnvironment.getApplication()
        val address = DeeplinkResolver.getDeeplinkBaseUrl(context)
        assertEquals("edition.service.example/app", address)

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://$address?action=openShelf&shelfKey=archiv"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // queryIntentActivities asks the package manager which activities the manifest registers
        // for this intent, and the result is reduced to their class names.
        val handlers = context.packageManager.queryIntentActivities(intent, 0).map { it.activityInfo.name }
        assertTrue(handlers.toString(), "at.apa.pdfwlclient.ui.splash.SplashActivity" in handlers)
    }
}
