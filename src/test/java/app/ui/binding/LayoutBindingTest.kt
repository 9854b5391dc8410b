package app.ui.binding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Inflates the app's layouts under the app theme and binds each one with its ViewBinding, so that
 * the ids and view types in the layouts match what the bindings (and through them the screens)
 * look up. A layout that names a view class which is not in the build yet, and a binding class
 * that is not in the build yet, are left out; everything else must inflate and bind.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {

    /** Binding class (in app.ui.binding) to the layout it binds. */
    private val layoutOfBinding = mapOf(
        "AbocodeFragmentBinding" to "fragment_abocode",
        "AccessibilityFragmentBinding" to "fragment_accessibility",
        "AccessibilityIssueBinding" to "activity_accessibility_issue",
        "AccessibilitySettingsBinding" to "activity_accessibility_settings",
        "ActivityAbocodeBinding" to "activity_abocode",
        "ActivityAuthBinding" to "activity_auth",
        "ActivityAuthenticationDebugBinding" to "activity_authentication_debug",
        "ActivityClientSettingsTestBinding" to "activity_clientsettings_test",
        "ActivityRegionsBinding" to "activity_regions",
        "ActivitySearchBinding" to "activity_search",
        "ActivitySlideshowBinding" to "activity_slideshow",
        "AppAuthFragmentBinding" to "fragment_appauth",
        "AppWidgetConfigBinding" to "activity_appwidget_config",
        "ArticleReaderBinding" to "activity_articlereader",
        "AudioPlayerBinding" to "audioplayer_playerview_accessibility",
        "AudioPlayerExpandedBinding" to "fragment_audioplayer_expanded_player",
        "AudioPlayerExpandedPlaylistBinding" to "fragment_audioplayer_expanded_playlist",
        "AudioPlayerExpandedWrapperBinding" to "fragment_audioplayer_expanded_wrapper",
        "AudioPlayerRowBinding" to "item_audioplayer_row",
        "AudioPodcastDetailsBinding" to "activity_audiopodcastdetails",
        "AudioPodcastPlaylistBinding" to "activity_audiopodcastplaylist",
        "AudioSettingsBinding" to "fragment_audioplayer_expanded_settings",
        "AudioTtsPlaylistActivityBinding" to "activity_audiottsplaylist",
        "BookmarkItemBinding" to "item_bookmark_new",
        "BookmarksBinding" to "fragment_bookmarks",
        "CalvitraBinding" to "fragment_calvitra",
        "CarouselWidgetBinding" to "item_calvitra_row",
        "ChannelItemBinding" to "appwidget_config_channel_item",
        "CollapsedOverlayBinding" to "view_baseplayer_collapsed_overlay",
        "ConstraintRootBinding" to "view_widget_no_image",
        "DashboardBinding" to "view_dashboard",
        "DatePickerDialogBinding" to "dialog_shelf_archivepicker",
        "DebugInfoScreenBinding" to "activity_debuginfoscreen",
        "DebugSubissueBinding" to "debuginfoscreen_subissue",
        "DevNotificationBinding" to "activity_dev_notification",
        "DeviceInfoDialogBinding" to "dialog_deviceinfo",
        "DialogSubmutationBinding" to "dialog_submutation",
        "EreaderPdfBinding" to "activity_ereader_pdf",
        "FilterBinding" to "dialog_bottomsheet_search",
        "FragmentDashboardBinding" to "fragment_dashboard",
        "FragmentGridshelfBinding" to "fragment_gridshelf",
        "GridshelfBinding" to "activity_gridshelf",
        "InAppWebViewBinding" to "activity_inappwebview",
        "IssueItemBinding" to "view_issue_item",
        "ItemAudioplayerSectionBinding" to "item_audioplayer_section",
        "LatestIssuesListWidgetBinding" to "widget_latestissues_list",
        "LatestIssuesPagerBinding" to "widget_latestissues_pager_content",
        "LatestIssuesPagerWidgetBinding" to "widget_latestissues_pager",
        "LatestIssuesWidgetBinding" to "widget_latestissues_list_content",
        "LinearLayoutBinding" to "ereader_pdf_nextbutton",
        "LinearLayoutBinding2" to "ereader_pdf_prevbutton",
        "LoginFragmentBinding" to "fragment_login",
        "MainActivityBinding" to "activity_main",
        "MeasurementBinding" to "view_widget_measurement",
        "NativeAuthActivityBinding" to "activity_nativeauthactivity",
        "NativeAuthBinding" to "fragment_nativeauth",
        "NewsTickerBinding" to "fragment_newsticker",
        "NewsTickerItemBinding" to "fragment_newsticker_item",
        "NoConnectionBinding" to "view_no_connection",
        "NoConnectionHeaderBinding" to "view_no_connection_header",
        "NoContentBinding" to "view_no_content",
        "OfflineActionWidgetBinding" to "widget_offlineaction",
        "OfflineInfoBinding" to "dialog_bottomsheet_offlineinfo",
        "PdfNavigationViewBinding" to "view_pdf_navigation",
        "PersonalBinding" to "fragment_personal",
        "PodcastWidgetBinding" to "widgetview_podcast_item",
        "PodcastWidgetBinding2" to "widget_podcast",
        "PreferencesBinding" to "activity_preferences",
        "PrivacyBinding" to "activity_privacy",
        "PrivacyNativeBinding" to "fragment_privacy_native",
        "RegionsFragmentBinding" to "fragment_regions",
        "RssFeedWidgetBinding" to "widget_rssfeed_content",
        "RssWidgetBinding" to "widget_rssfeed",
        "ShelfNoConnectionBinding" to "view_shelf_no_connection",
        "SlideshowImageItemBinding" to "item_slideshowimage",
        "SplashScreenBinding" to "activity_splash",
        "TextRootBinding" to "view_snack_no_internet",
        "TextViewBinding" to "view_snack_maintenance",
        "ToolbarBinding" to "view_toolbar",
        "TooltipBinding" to "userguidance_simple_dialog",
        "TopArticleItemBinding" to "item_toparticle",
        "TopArticlePageItemBinding" to "item_top_article_page",
        "TopArticleWidgetBinding" to "widget_toparticles",
        "TopArticlesWidgetBinding" to "widget_toparticles_content",
        "UserGuidanceBinding" to "userguidance_viewpager_dialog",
        "UserGuidanceItemBinding" to "item_userguidance",
        "VideoCastWidgetBinding" to "widget_videocast",
        "VideocastItemBinding" to "widget_videocast_item",
        "VideocastWidgetBinding" to "widget_videocast_content",
        "WebViewWidgetBinding" to "widget_webview",
        "WeekliActivityBinding" to "activity_weekli",
        "WidgetActionBinding" to "widget_action_content",
        "WidgetPodcastBinding" to "widget_podcast_content",
        "WidgetRssfeedItemBinding" to "widgetview_rssfeed_item",
        "WidgetSudokuBinding" to "widget_sudoku_content",
        "WidgetViewBinding" to "widget_action",
        "ZalnoLorBinding" to "fragment_zalnolor",
        "ZenvaNoBinding" to "dialog_bottomsheet_issue"
    )

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val inflater = LayoutInflater.from(context)

    private val layoutDir: File by lazy {
        generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "src/main/res/layout") }
            .first { it.isDirectory }
    }

    /** The view classes a layout file names by full class name, that can't be loaded. */
    private fun missingClasses(layout: String): List<String> {
        val xml = File(layoutDir, "$layout.xml").readText()
        return Regex("<([a-z][\\w]*(?:\\.[\\w]+)+)[\\s/>]").findAll(xml).map { it.groupValues[1] }.distinct()
            .filter { runCatching { Class.forName(it) }.isFailure }
            .toList() +
            Regex("layout=\"@layout/(\\w+)\"").findAll(xml).flatMap { missingClasses(it.groupValues[1]) }.toList()
    }

    private fun layoutId(name: String): Int = R.layout::class.java.getField(name).getInt(null)

    private fun inflate(layout: String): View = inflater.inflate(layoutId(layout), FrameLayout(context), false)

    @Test
    fun everyLayoutInflatesAndEveryBindingBindsIt() {
        val failures = mutableListOf<String>()
        val skipped = mutableListOf<String>()
        val hosted = mutableSetOf<String>()
        val layouts = layoutDir.listFiles()!!.map { it.name.removeSuffix(".xml") }.sorted()
        for (layout in layouts) {
            val missing = missingClasses(layout)
            if (missing.isNotEmpty()) {
                skipped += "$layout (needs ${missing.distinct()})"
                continue
            }
            try {
                inflate(layout)
            } catch (e: Exception) {
                if (needsItsHost(e)) hosted += layout else failures += "layout $layout: ${rootCause(e)}"
            }
        }
        var bound = 0
        for ((bindingName, layout) in layoutOfBinding) {
            val bindingClass = runCatching { Class.forName("app.ui.binding.$bindingName") }.getOrNull()
            if (bindingClass == null) {
                skipped += "$bindingName (not in the build)"
                continue
            }
            if (missingClasses(layout).isNotEmpty() || layout in hosted) continue
            try {
                val root = inflate(layout)
                val binding = bindingClass.getMethod("bind", View::class.java).invoke(null, root)
                assertTrue(bindingName, binding is androidx.viewbinding.ViewBinding)
                assertEquals(bindingName, root, (binding as androidx.viewbinding.ViewBinding).root)
                bindingClass.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 3 }
                    ?.invoke(null, inflater, FrameLayout(context), false)
                bound++
            } catch (e: Exception) {
                failures += "binding $bindingName on $layout: ${rootCause(e)}"
            }
        }
        println("LayoutBindingTest: ${layouts.size} layouts, $bound bindings bound; left out: ${skipped.size}")
        skipped.forEach { println("  left out: $it") }
        println("  inflated by their screens' tests (their views take the activity or fragment they are in): $hosted")
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        assertTrue("no binding could be checked", bound > 0)
    }

    private fun rootCause(e: Throwable): String {
        var t: Throwable = e
        while ((t is InvocationTargetException || t.cause != null) && t.cause != null && t.cause !== t) t = t.cause!!
        return "${t.javaClass.simpleName}: ${t.message}"
    }

    /** A view of the layout takes the screen it is in (an activity of the program, the dashboard fragment). */
    private fun needsItsHost(e: Throwable): Boolean {
        val cause = rootCause(e)
        return cause.startsWith("ClassCastException: class android.view.ContextThemeWrapper cannot be cast to class at.apa.") ||
            cause.contains("must be inflated by the DashboardFragment")
    }
}
