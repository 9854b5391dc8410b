/*
 * Members injection for fragments, and for the dashboard's widget views, which share their
 * fragment's graph. Each inject call fills the argument's @Inject members from FragmentModule and
 * the ConfigPersistent and Singleton bindings above it. Presenters held by the kept
 * ConfigPersistentComponent therefore survive a recreated fragment. The graph is separate from
 * ActivityComponent, so a fragment receives fragment-level bindings rather than its activity's.
 */
package di

import app.di2.FragmentModule
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorWrapperFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerChannelFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import at.apa.pdfwlclient.ui.regions.RegionsFragment
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import dagger.Subcomponent

/**
 * The component of a fragment (ConfigPersistentComponent.plus(FragmentModule)): Fragment, Context,
 * Activity and LayoutInflater are the fragment's. BaseFragment's activityComponent and
 * fragmentComponent both are this component.
 */
@Subcomponent(modules = [FragmentModule::class])
interface FragmentComponent {

    /**
     * Dagger picks the overload by the argument's static type. The generated injector fills the
     * members of that type and its superclasses; fields declared only in a subclass of a listed
     * fragment stay unfilled.
     */
    fun inject(fragment: CalviTraFragment)

    /** The other tabs of the main screen and their pages. */
    fun inject(fragment: DashboardFragment)

    fun inject(fragment: GridShelfFragment)

    fun inject(fragment: NewsTickerFragment)

    fun inject(fragment: NewsTickerChannelFragment)

    fun inject(fragment: LiveContentFragment)

    fun inject(fragment: PersonalFragment)

    fun inject(fragment: BookmarksFragment)

    fun inject(fragment: ZalnoLorFragment)

    fun inject(fragment: AppAuthFragment)

    fun inject(fragment: AccessibilityShelfFragment)

    /* The dashboard's widget views, injected by the DashboardFragment that inflates them. */

    fun inject(widget: WidgetViewAction)

    /**
     * Each widget class has its own method because injection goes by the declared parameter type.
     * A reference typed as a shared supertype of the widgets would match none of these methods.
     */
    fun inject(widget: WidgetViewOfflineAction)

    fun inject(widget: WidgetViewLatestIssuesList)

    fun inject(widget: WidgetViewLatestIssuesPager)

    fun inject(widget: WidgetViewPodcast)

    fun inject(widget: WidgetViewRssFeed)

    fun inject(widget: WidgetViewTopArticle)

    fun inject(widget: WidgetViewVideoCast)

    fun inject(widget: WidgetViewWebView)

    fun inject(fragment: PrivacyFragment)

    fun inject(fragment: ObsaLorPlaylistFragment)

    fun inject(fragment: ObsaLorWrapperFragment)

    fun inject(fragment: AudioTTSPlayerFragment)

    fun inject(fragment: AudioTTSPlaylistFragment)

    fun inject(fragment: AudioTTSSettingsFragment)

    fun inject(fragment: AudioPodcastPlayerFragment)

    fun inject(fragment: AudioPodcastPlaylistFragment)

    fun inject(fragment: RegionsFragment)

    /**
     * PreferenceFragment keeps its ConfigPersistentComponent across configuration changes, so the
     * presenter injected here is the same one after rotation.
     */
    fun inject(fragment: PreferenceFragment)

    /**
     * These two fragments get fragment-level bindings here, while NativeAuthActivity is injected
     * through ActivityComponent. They share only what the parent components hold.
     */
    fun inject(fragment: LoginFragment)

    fun inject(fragment: NativeAuthFragment)

    fun inject(fragment: AboCodeFragment)
}
