/*
 * Turns statistics callbacks from the shared StatsWorker into named screen or event calls made
 * through getWebtrekk(), each carrying a map of string parameters. Every parameter key is built
 * the same way: the b() prefix of an f_2 constant plus a suffix taken from workerConfig. Most
 * screen handlers start from getFixedParameters, which holds the parameters common to all screens.
 * Some handlers then add issue, page or article fields through setCustomParameters, and most
 * replace the page-type entry with their own text. State is shared only through aboNumber:
 * setUserProperty writes it, and the parameter builders read it to derive the login flag.
 * initFramework returns null when mappId is empty; otherwise it passes a config built from the ID
 * and domain to getWebtrekk().d.
 */
package at.apa.external.statistic.mapptracker

import android.content.Context
import androidx.annotation.VisibleForTesting
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import uc.e_2
import uc.f_2
import uc.l_2
import uc.m_2

/**
 * Also implements StatsEventFilterMap, whose implementation supplies the event filter set returned
 * below.
 */
class MappStatsWorker(
        private val context: Context,
        private val workerConfig: StatsWorkerConfig.MappConfig
) : StatsWorker(), StatsEventFilterMap {
    /**
     * Placeholder written wherever a source value is null, so no parameter value is ever null.
     */
    private val mappNotSet: String = ""
    /**
     * Maximum length kept by checkLengthLimitAndNull; longer strings are cut to this many
     * characters.
     */
    private val mappStringLimit: Int = 255
    /**
     * Empty until setUserProperty receives the "aboNumber" key; setting it back to an empty value
     * turns the login flag back to "0".
     */
    private var aboNumber: String = ""

    override val statsFramework: StatsFramework = StatsFramework.Mapp


    /**
     * Within this class it is used only on the widget link screen name, which holds a URL and can
     * grow long. For example, a 300-character name keeps its first 255 characters, and null
     * becomes mappNotSet.
     */
    private fun checkLengthLimitAndNull(value: String?): String {
        return when {
            value == null -> mappNotSet //value=null
            value.length > mappStringLimit -> value.substring(0, mappStringLimit) //cut the value to maxLimit
            else -> value
        }
    }

    /**
     * Only replaces null and leaves the length alone; an empty string passes through unchanged.
     */
    private fun checkNull(value: String?): String {
        return value ?: mappNotSet
    }

    /**
     * Returns a new mutable map on each call, so callers can add or overwrite entries without
     * affecting other events.
     */
    private fun getFixedParameters(data: StatsEventData): MutableMap<String, String> {
        val generalParams = mutableMapOf<String, String>()
        with(workerConfig) {
            val pageParam = f_2.PAGE_CATEGORY
            // This is the only entry keyed with the PAGE_CATEGORY prefix; its value is the config
            // entry's name, not its value.
            generalParams[pageParam.b() + ePaperParam.value] = ePaperParam.name

            val eventParam = f_2.PAGE_PARAM
            generalParams[(eventParam.b() + ePaperAppAndroidParam.value)] = ePaperAppAndroidParam.name

            // Default page type, "ePaper / " plus the event's enum name. Most handlers that set
            // their own page type write over this key afterwards.
            generalParams[eventParam.b() + pageTypeParam.value] = "ePaper / ${data.statsEvent.name}"
            // Derived from aboNumber alone: any non-empty number yields "1", otherwise "0".
            val logInValue = if (aboNumber.isNotEmpty()) "1" else "0"

            generalParams[eventParam.b() + logInParam.value] = logInValue
            generalParams[eventParam.b() + mpsStatsIdParam.value] = checkNull(data.statsId)
            // The platform parameter is left out entirely when its configured value is empty,
            // rather than being sent as an empty string.
            if (mpsPlatformValueParam.value.isNotEmpty()) {
                generalParams[eventParam.b() + mpsPlatformParam.value] = mpsPlatformValueParam.value
            }
        }
        return generalParams
    }

    /**
     * Picks the key prefix: PAGE_PARAM when isPage is true, EVENT_PARAM otherwise. Every call in
     * this class passes true.
     */
    private fun getParameter(isPage: Boolean, suffix: String) : String =
        if (isPage) f_2.PAGE_PARAM.b() + suffix
        else f_2.EVENT_PARAM.b() + suffix


    /**
     * Synchronized on this worker, as is logMappScreen, so two calls through either method never
     * run at the same time on one instance.
     */
    @Synchronized
    private fun logMappEvent(eventName: String, params: Map<String, String>) {
        StatsLogger.dPrivate("Stats -> $statsFramework -> logMappEvent -> $eventName, params=$params")
        getWebtrekk().f(eventName, params)
    }

    @Synchronized
    private fun logMappScreen(screenName: String, params: Map<String, String>) {
        StatsLogger.dPrivate("Stats -> $statsFramework -> logMappScreen -> $screenName, params=$params")
        getWebtrekk().g(screenName, params)
    }

    /**
     * Each flag adds one group of fields; the groups run in the order issue, sub-issue, article,
     * so a key written by a later group replaces an earlier one. Null values become mappNotSet
     * through checkNull.
     */
    private fun setCustomParameters(data: StatsEventData, map: MutableMap<String, String>, isPage:Boolean, withIssue: Boolean, withSubIssue: Boolean, withArticle: Boolean) {
        with(workerConfig) {
            if(withIssue) {
                map[getParameter(isPage, mpsIssueIdParam.value)] = checkNull(data.issueId)

                map[getParameter(isPage, mpsIssueDateParam.value)] = checkNull(data.issueDate)

                map[getParameter(isPage, mpsIssueMutationParam.value)] = checkNull(data.mutationShortcut)

                map[getParameter(isPage, mpsIssueMutationNameParam.value)] = checkNull(data.mutation)

                map[getParameter(isPage, mpsBezugsartParam.value)] = checkNull(data.bezugsArt)

                // decimal point of the duration is written as a comma
                map[getParameter(isPage, mpsDurationParam.value)] = checkNull(data.duration.toString().replace("\\.".toRegex(), ","))
            }
            // The sub-issue ID entry below reads data.issueId, the same source as the issue ID
            // entry above.
            if(withSubIssue) {
                map[getParameter(isPage, mpsPageNrShortParam.value)] = checkNull(data.pageNrShort)

                map[getParameter(isPage, mpsSubissueIdParam.value)] = checkNull(data.issueId)

                map[getParameter(isPage, mpsSubissueMutationParam.value)] = checkNull(data.subIssueMutationShortcut)

                map[getParameter(isPage, mpsSubissueMutationNameParam.value)] = checkNull(data.subIssueMutation)

                // The ressort title is added here only when it is non-null and non-empty.
                data.pageRessortTitle?.let {
                    if (it.isNotEmpty()) {
                        map[getParameter(isPage, mpsRessortTitleParam.value)] = checkNull(data.pageRessortTitle)
                    }
                }

                // Only true yields "1"; any other value yields "0".
                map[getParameter(isPage, mpsIsdoublePageParam.value)] = when (data.doublePage) {
                    true -> "1"
                    else -> "0"
                }
            }
            if(withArticle) {
                map[getParameter(isPage, mpsArticleIdParam.value)] = checkNull(data.articleId)

                map[getParameter(isPage, mpsArticleTitleOnlyParam.value)] = checkNull(data.articleTitleOnly)

                // When withArticle is set, this key is written even if the title is null or empty.
                // It then replaces the conditional value from the sub-issue group, and a null
                // title becomes mappNotSet.
                map[getParameter(isPage, mpsRessortTitleParam.value)] = checkNull(data.pageRessortTitle)
            }
        }
    }



    //region overrides ************************************************************************************************************************************************************

    override fun getEventFilterList(): Set<StatsEvent> {
        // The qualified super call uses StatsEventFilterMap's implementation of the filter set.
        return super<StatsEventFilterMap>.getEventFilterList()
    }

    @VisibleForTesting
    fun getWebtrekk(): l_2 {
        return l_2.e_4.a()
    }

    /**
     * Returns null when mappId is empty, leaving getWebtrekk().d uncalled; otherwise it returns
     * this worker.
     */
    override fun initFramework(): StatsWorker? {
        if (workerConfig.mappId.isEmpty()) {
            StatsLogger.dPrivate("Stats -> $statsFramework -> initWorker -> mappId is empty")
            return null
        }

        // Built from a single-element ID list and the configured domain, then passed through the
        // builder chain shown; the flag and the 5000 are passed to c as literals.
        val mappConfig =
                m_2.a_2(
                        listOf(workerConfig.mappId),
                        workerConfig.mappDomain,
                ).e(e_2.a_2.BASIC)
                        .c(true, 5000)
                        .b()
                        .a()
        getWebtrekk().d(context, mappConfig)
        return this
    }

    /**
     * The name is a plain string template, so each null field appears as the text "null". The two
     * download handlers produce the same name and differ only in the flag key.
     */
    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        val eventName = "ePaper / Download / ${statsEventData.issueId} / ${statsEventData.issueDate} / ${statsEventData.mutationShortcut} / ${statsEventData.mutation}"

        val map = mutableMapOf<String, String>()
        // Background downloads carry EVENT_PARAM suffix "8"; foreground downloads in
        // issueDownloadEnds use suffix "9".
        map[(f_2.EVENT_PARAM.b() + "8")] = "1"

        logMappEvent(eventName, map)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        val eventName = "ePaper / Download / ${statsEventData.issueId} / ${statsEventData.issueDate} / ${statsEventData.mutationShortcut} / ${statsEventData.mutation}"

        val map = mutableMapOf<String, String>()
        map[(f_2.EVENT_PARAM.b() + "9")] = "1"

        logMappEvent(eventName, map)
    }

    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        // Like the other open-screen handlers that use the enum name, it sends only the fixed
        // parameters, keeping the default page type.
        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        val eventName = "AudioPlayerPodcast"

        val map = getFixedParameters(statsEventData)
        // Replaces the default page type written by getFixedParameters.
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / AudioPlayerPodcast"

        logMappScreen(eventName, map)
    }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        val eventName = "AudioPlayerTTS"

        val map = getFixedParameters(statsEventData)
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / $eventName"

        logMappScreen(eventName, map)
    }

    override fun openAuthenticationView(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openBookmarks(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openDashBoard(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openGridShelf(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openLiveContent(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openCalviTra(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openZalnoLor(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openPreferences(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openRegionSelect(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openSearch(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openSearchInIssue(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun openStartScreen(statsEventData: StatsEventData) {
        val eventName = statsEventData.statsEvent.name

        logMappScreen(eventName, getFixedParameters(statsEventData))
    }

    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setUserProperty $userPropertyKey/$userPropertyValue")
        // Only the "aboNumber" key is stored; every other key is logged and then dropped.
        if (userPropertyKey == "aboNumber") {
            aboNumber = userPropertyValue
        }
    }

    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {
        val eventName = "ePaper / Podcast / ${statsEventData.podcastFeedTitle} / ${statsEventData.podcastFeedItemTitle}"

        val map = getFixedParameters(statsEventData)
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / AudioPlayerPodcast / Episode"
        // The duration text has each '.' replaced by ',', so 12.5 is sent as "12,5".
        val durationValue = checkNull(statsEventData.duration.toString().replace("\\.".toRegex(), ","))
        map[getParameter(true, workerConfig.mpsDurationParam.value)] = durationValue

        logMappScreen(eventName, map)
    }

    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        val eventName = "ePaper / TTS"

        val map = getFixedParameters(statsEventData)
        // All three groups are added; the page type, duration and page number keys are then
        // written again below.
        setCustomParameters(statsEventData, map, true ,true, true, true)

        //pageType
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / AudioPlayerTTS / ${statsEventData.articleTitle}"

        // The same key and value as the duration entry from setCustomParameters, derived again
        // here.
        val durationValue = checkNull(statsEventData.duration.toString().replace("\\.".toRegex(), ","))
        map[getParameter(true, workerConfig.mpsDurationParam.value)] = durationValue

        map[getParameter(true, workerConfig.mpsPageNrShortParam.value)] = checkNull(statsEventData.pageNrShort)

        logMappScreen(eventName, map)
    }

    override fun timedPresentArticle(statsEventData: StatsEventData) {
        //screenName
        var issueInfo = checkNull(statsEventData.subIssueMutation)
        // The ressort title is used when it is non-empty; otherwise the name falls back to the
        // sub-issue mutation, or to mappNotSet if that is null. For example, ressort "Sport" with
        // article title "Tor" gives "Sport / Tor / " followed by the issue date.
        statsEventData.pageRessortTitle?.let {
            if (it.isNotEmpty()) issueInfo = checkNull(statsEventData.pageRessortTitle)
        }
        val eventName = "$issueInfo / ${statsEventData.articleTitleOnly} / ${statsEventData.issueDate}"

        val map = getFixedParameters(statsEventData)
        setCustomParameters(statsEventData, map, true ,true, true, true)
        //pageType
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / Artikel"

        logMappScreen(eventName, map)
    }

    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        //screenName
        var issueInfo = checkNull(statsEventData.subIssueMutation)
        statsEventData.pageRessortTitle?.let {
            if (it.isNotEmpty()) issueInfo = checkNull(statsEventData.pageRessortTitle)
        }
        val eventName = "$issueInfo / ${statsEventData.pageNrShort} / ${statsEventData.issueDate}"

        val map = getFixedParameters(statsEventData)
        // The article group is left out here, so the ressort title key is set only when that title
        // is non-empty.
        setCustomParameters(statsEventData, map, true ,true, true, false)
        //pageType
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / PDFSeite / ${statsEventData.subIssueMutation}"

        logMappScreen(eventName, map)
    }


    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        val eventName = "ePaper / Widget / ${statsEventData.widgetName} / ${statsEventData.url}"

        val map = getFixedParameters(statsEventData)
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / Widget"
        // Writes the same login key and value that getFixedParameters already set.
        val logInValue = if (aboNumber.isNotEmpty()) "1" else "0"
        map[(f_2.PAGE_PARAM.b() + workerConfig.logInParam.value)] = logInValue

        // Only this name passes through the length limit, since it contains the widget URL.
        logMappScreen(checkLengthLimitAndNull(eventName), map)
    }

    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        // No length limit is applied here, unlike the widget link name.
        val eventName = "ePaper / Widget / Podcast / ${statsEventData.podcastFeedTitle}"

        val map = getFixedParameters(statsEventData)
        map[(f_2.PAGE_PARAM.b() + workerConfig.pageTypeParam.value)] = "ePaper / Widget / Podcast"

        logMappScreen(eventName, map)
    }
}
