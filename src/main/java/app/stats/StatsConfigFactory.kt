/*
 * Builds the two statistics configurations, IvwConfig and MappConfig, from the app's Android
 * string resources. buildIvwConfig maps six StatsEvent values to event names and drops any whose
 * name is empty. buildMappConfig picks its ID and domain through getTestAwareString and wraps
 * every other value in a MappParam. Both builders set the debug flag from isTestBuild after the
 * object is constructed. The object holds no state, so each call reads the resources again and
 * returns a new config.
 */
package app.stats

import android.content.Context
import app.support.getTestAwareString
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsWorkerConfig.IvwConfig
import at.apa.external.statistic.shared.StatsWorkerConfig.MappConfig
import at.apa.external.statistic.shared.StatsWorkerConfig.MappConfig.MappParam
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R

object StatsConfigFactory {

    /**
     * Either check alone makes this true. A package name such as "x.y_test" gives true whether or
     * not developer mode is on.
     */
    private fun isTestBuild(context: Context): Boolean = context.packageName.contains("_test") || APAWlApp.isDeveloperMode()

    fun buildIvwConfig(context: Context): IvwConfig {
        // The filter returns a new read-only map with only the entries whose string is non-empty.
        // A build that leaves an event string empty therefore drops that event from eventData. For
        // example, an empty ivw_event_open_bookmarks leaves five entries instead of six.
        val eventMap: Map<StatsEvent, String> = mutableMapOf<StatsEvent, String>()
            .apply {
                set(
                    StatsEvent.PresentArticle,
                    context.resources.getString(R.string.ivw_event_present_article)
                )
                set(
                    StatsEvent.PresentPDFPage,
                    context.resources.getString(R.string.ivw_event_present_pdf_page)
                )
                set(
                    StatsEvent.Bookmarks,
                    context.resources.getString(R.string.ivw_event_open_bookmarks)
                )
                set(
                    StatsEvent.DashBoard,
                    context.resources.getString(R.string.ivw_event_open_dashboard)
                )
                set(
                    StatsEvent.SearchPerformSearchArchive,
                    context.resources.getString(R.string.ivw_event_search_perform_search_archive)
                )
                set(
                    StatsEvent.SearchPerformSearchIssue,
                    context.resources.getString(R.string.ivw_event_search_perform_search_issue)
                )
            }
            .filter { it.value.isNotEmpty() }

        // offeringId and baseUrl are not filtered, so an empty resource is passed through
        // unchanged.
        return IvwConfig(
            offeringId = context.resources.getString(R.string.ivw_offeridentifier),
            baseUrl = context.resources.getString(R.string.ivw_baseurl),
            eventData = eventMap
        )
            .apply {
                // debug is set as a property after construction rather than passed to the
                // constructor, so it reflects isTestBuild at the moment of this call.
                debug = isTestBuild(context)
            }
    }

    fun buildMappConfig(context: Context): MappConfig {
        // Both the regular and the _TEST resource IDs are passed in. getTestAwareString decides
        // which one is returned; isTestBuild plays no part in choosing mappId or mappDomain.
        val mappId =
            context.getTestAwareString(R.string.LOGGING_MAPP_ID, R.string.LOGGING_MAPP_ID_TEST)

        val mappDomain = context.getTestAwareString(
            R.string.LOGGING_MAPP_DOMAIN,
            R.string.LOGGING_MAPP_DOMAIN_TEST
        )

        // For mppAppId and mppAppPlat, getResourceEntryName makes the parameter name the
        // resource's own entry name (for example "ePaper") and the value its text. Parameters
        // built with only a value keep MappParam's default name. The rest use the literal names
        // shown, which do not always match the property or resource name: mpsMutationShortcut
        // reads mpsIssueMutation under the name "mutation", and mpsBezugsart is sent as
        // "bezugsArt".
        return MappConfig(
            mappId = mappId,
            mappDomain = mappDomain,
            mppAppId = MappParam(
                name = context.resources.getResourceEntryName(R.string.ePaper),
                value = context.resources.getString(R.string.ePaper)
            ),
            mppAppPlat = MappParam(
                name = context.resources.getResourceEntryName(R.string.ePaper_app_Android),
                value = context.resources.getString(R.string.ePaper_app_Android)
            ),
            mppContentType = MappParam(
                value = context.resources.getString(R.string.pageType)
            ),
            mppLogin = MappParam(
                value = context.resources.getString(R.string.logIn)
            ),
            mpsStatsId = MappParam(
                value = context.resources.getString(R.string.mpsStatsId)
            ),
            mpsPlatform = MappParam(
                value = context.resources.getString(R.string.mpsPlatform)
            ),
            mpsPlatformValue = MappParam(
                value = context.resources.getString(R.string.mpsPlatformValue)
            ),
            mpsIssueId = MappParam(
                name = "issueId",
                value = context.resources.getString(R.string.mpsIssueId)
            ),
            mpsIssueDate = MappParam(
                name = "issueDate",
                value = context.resources.getString(R.string.mpsIssueDate)
            ),
            mpsMutationShortcut = MappParam(
                name = "mutation",
                value = context.resources.getString(R.string.mpsIssueMutation)
            ),
            mpsMutationName = MappParam(
                name = "mutationName",
                value = context.resources.getString(R.string.mpsIssueMutationName)
            ),
            mpsSubissueId = MappParam(
                name = "subIssueId",
                value = context.resources.getString(R.string.mpsSubissueId)
            ),
            mpsSubissueMutationShortcut = MappParam(
                name = "subIssueMutation",
                value = context.resources.getString(R.string.mpsSubissueMutation)
            ),
            mpsSubissueMutationName = MappParam(
                name = "subIssueMutationName",
                value = context.resources.getString(R.string.mpsSubissueMutationName)
            ),
            mpsArticleId = MappParam(
                name = "articleId",
                value = context.resources.getString(R.string.mpsArticleId)
            ),
            mpsArticleTitleOnly = MappParam(
                name = "articleTitleOnly",
                value = context.resources.getString(R.string.mpsArticleTitleOnly)
            ),
            mpsRessortTitle = MappParam(
                name = "ressortTitle",
                value = context.resources.getString(R.string.mpsRessortTitle)
            ),
            mpsPageNrShort = MappParam(
                name = "pageNrShort",
                value = context.resources.getString(R.string.mpsPageNrShort)
            ),
            mpsBezugsart = MappParam(
                name = "bezugsArt",
                value = context.resources.getString(R.string.mpsBezugsart)
            ),
            mpsIsdoublePage = MappParam(
                name = "mpsIsdoublePage",
                value = context.resources.getString(R.string.mpsIsdoublePage)
            ),
            mpsDuration = MappParam(
                name = "duration",
                value = context.resources.getString(R.string.mpsDuration)
            )
        )
            .apply {
                // As in buildIvwConfig, debug is assigned only after every MappParam has been
                // built.
                debug = isTestBuild(context)
            }
    }
}
