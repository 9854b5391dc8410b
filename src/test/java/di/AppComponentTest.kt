/*
 * Checks dependency wiring through the real APAWlApp. Injecting a second, never-started APAWlApp
 * from the running app's applicationComponent shows which bindings are shared. A PrivacyActivity
 * set up with Robolectric shows what its activity and fragment receive. The activity is then
 * recreated to see that the presenter outlives a configuration change. A second activity shows
 * that presenters are per screen while managers and helpers are shared.
 */
package di

import androidx.fragment.app.FragmentActivity
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import testsupport.ProgramTestRunner

/**
 * The application builds its component in onCreate and injects itself; a screen's activity and
 * fragment inject themselves through the components BaseActivity and BaseFragment take from it.
 */
@RunWith(ProgramTestRunner::class)
class AppComponentTest {

    private val app: APAWlApp get() = RuntimeEnvironment.getApplication() as APAWlApp

    /**
     * single() fails the test if the activity holds no PrivacyFragment or more than one.
     */
    private fun privacyFragment(activity: FragmentActivity): PrivacyFragment =
        activity.supportFragmentManager.fragments.filterIsInstance<PrivacyFragment>().single()

    @Test
    fun theApplicationHoldsOneObjectOfEachOfItsBindings() {
        // A second target of the same component gets the very objects the application got.
        val other = APAWlApp()
        app.applicationComponent.inject(other)

        assertSame(app.preferencesHelper, other.preferencesHelper)
        assertSame(app.networkHelper, other.networkHelper)
        assertSame(app.firebaseUtil, other.firebaseUtil)
        assertSame(app.billingManager, other.billingManager)
        assertSame(app.issueDownloadManager, other.issueDownloadManager)
        assertSame(app.statsManager, other.statsManager)
        assertSame(app.sessionHelper, other.sessionHelper)
    }

    @Test
    fun aScreenInjectsItsActivityAndFragmentAndKeepsItsPresenterAcrossRecreation() {
        val controller = Robolectric.buildActivity(PrivacyActivity::class.java).setup()
        val activity = controller.get()
        val fragment = privacyFragment(activity)

        // Application-wide objects reach the activity's and the fragment's components alike.
        assertSame(app.preferencesHelper, fragment.preferencesHelper)
        assertSame(activity.privacyManager, fragment.privacyManager)

        // A configuration change keeps the screen's components, and with them its presenter.
        val presenter = fragment.privacyPresenter
        // recreate destroys the activity and creates a new one on the same controller, so get()
        // afterwards returns the new instance.
        controller.recreate()
        val recreated = controller.get()
        assertNotSame(activity, recreated)
        assertSame(presenter, privacyFragment(recreated).privacyPresenter)

        // Another screen has a presenter of its own.
        val another = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertNotSame(presenter, privacyFragment(another).privacyPresenter)
        assertSame(activity.privacyManager, another.privacyManager)
        assertSame(activity.loginHelper, another.loginHelper)
        assertSame(activity.dateUtil, another.dateUtil)
    }
}
