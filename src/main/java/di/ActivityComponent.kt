/*
 * Declares the members-injection entry points for screens hosted directly by an activity. Dagger
 * generates the implementation; each inject call fills the argument's @Inject fields and methods
 * from ActivityModule, DataModule and the bindings of the parent components. This subcomponent has
 * no scope annotation, so it holds no binding scoped to itself. Objects that must outlive one
 * injection come from the ConfigPersistent and Singleton levels above.
 */
package di

import app.di2.ActivityModule
import app.di2.DataModule
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import dagger.Subcomponent

/**
 * The component of an activity (ConfigPersistentComponent.activityComponent(ActivityModule)):
 * Context and Activity are the activity. Besides the activities it injects the views that ask
 * their activity's component. DataModule is installed here, so the AuthWebViewClient it builds
 * gets the activity as its Context.
 */
@Subcomponent(modules = [ActivityModule::class, DataModule::class])
interface ActivityComponent {

    /**
     * Dagger picks the overload by the argument's static type. The generated injector fills only
     * the members of the listed type and its superclasses, so a new activity needs its own method
     * here.
     */
    fun inject(activity: SplashActivity)

    fun inject(activity: LocationActivity)

    fun inject(activity: MainActivity)

    fun inject(activity: PrivacyActivity)

    fun inject(activity: PDFReaderActivity)

    /**
     * A view can only call this after its activity has built the component, because the view
     * reaches the component through that activity.
     */
    fun inject(view: PDFReaderNavigationView)

    fun inject(activity: ArticleReaderActivity)

    fun inject(activity: SlideshowActivity)

    fun inject(activity: VideoActivity)

    fun inject(activity: AccessibilityIssueActivity)

    fun inject(activity: DebugInfoScreenActivity)

    fun inject(activity: GridShelfActivity)

    fun inject(activity: AudioPodcastDetailsActivity)

    fun inject(activity: AudioPodcastPlaylistActivity)

    fun inject(activity: AudioTTSPlaylistActivity)

    fun inject(activity: AudioTTSAccessibilitySettingsActivity)

    fun inject(view: AudioTTSAccessibilityView)

    fun inject(view: AudioTTSMinifiedView)

    fun inject(view: AudioPodcastMinifiedView)

    fun inject(activity: SearchActivity)

    fun inject(activity: NativeAuthActivity)

    fun inject(activity: AuthActivity)

    fun inject(activity: AboCodeActivity)

    fun inject(activity: PreferenceActivity)

    fun inject(activity: RegionsActivity)

    fun inject(activity: InAppWebViewActivity)

    fun inject(activity: WeekliActivity)

    fun inject(activity: NotificationTestActivity)

    /**
     * The widget's configuration screen is an activity and uses this graph. The widget and
     * WidgetWorker are injected by AppComponent instead.
     */
    fun inject(activity: WidgetConfigActivity)
}
