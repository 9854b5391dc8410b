/*
 * Checks two broadcast behaviours of the app's event flows: a posted event reaches every active
 * collector, and a collector that starts later still gets the latest connection state. In the
 * first test a latch and onSubscription hold back the post until both collectors are subscribed,
 * so the post cannot race ahead of them. Timeouts turn a lost event into a failed test instead of
 * a hanging one.
 */
package app.events

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EventBusTest {

    @Test
    fun aPostedEventReachesEveryCollector() = runBlocking {
        val subscribed = CountDownLatch(2)
        // The collectors run on Dispatchers.Default because the latch wait blocks the runBlocking
        // thread, so collectors on that thread could never subscribe.
        val first = async(Dispatchers.Default) {
            AnalyticsTracker.events.onSubscription { subscribed.countDown() }.first()
        }
        val second = async(Dispatchers.Default) {
            // generalEventFlow is a second way to reach the events, and it has to deliver the same
            // event as events.
            AnalyticsTracker.generalEventFlow().onSubscription { subscribed.countDown() }.first()
        }
        assertTrue(subscribed.await(5, TimeUnit.SECONDS))

        AnalyticsTracker.post(AuthEvent.SuccessMessageEvent("redeemed"))

        // The five-second timeout turns a missing event into a failure rather than a hung test.
        withTimeout(5000) {
            assertEquals(AuthEvent.SuccessMessageEvent("redeemed"), first.await())
            assertEquals(AuthEvent.SuccessMessageEvent("redeemed"), second.await())
        }
    }

    @Test
    fun aCollectorThatStartsLaterGetsTheLatestConnectionState() = runBlocking {
        // Two states are sent before anyone collects, and the test expects the later one, with
        // internet, to be seen.
        ConnectionEvents.send(ConnectionEvents.ConnectionStatusEvent(isWithInternet = false, isServerReachable = false))
        ConnectionEvents.send(ConnectionEvents.ConnectionStatusEvent(isWithInternet = true, isServerReachable = false))

        val state = withTimeout(5000) { ConnectionEvents.bus.observe().first() }

        assertTrue(state.hasInternet)
        assertEquals(false, state.isServerReachable)
    }
}
