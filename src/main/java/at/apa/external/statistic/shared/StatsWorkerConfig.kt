/*
 * Holds per-framework settings as a sealed hierarchy with one data class per statistics framework;
 * IvwStatsWorker takes the IVW one. The shared debug flag is a var on the base class, outside each
 * data class's constructor, so equals and hashCode ignore it and copy yields false.
 */
package at.apa.external.statistic.shared

/**
 * Settings of the frameworks that StatsWorkerFactory builds, read from the resources by
 * StatsConfigFactory. debug is set after construction (test builds).
 */
sealed class StatsWorkerConfig {
    var debug: Boolean = false

    /** INFOnline (IVW): the offering, the measurement address and the code sent for each event. */
    data class IvwConfig(
        val offeringId: String,
        val baseUrl: String,
        val eventData: Map<StatsEvent, String>
    ) : StatsWorkerConfig()

    /** Mapp: the track id and domain, and the custom parameters (name and parameter number). */
    data class MappConfig(
        val mappId: String,
        val mappDomain: String,
        val mppAppId: MappParam,
        val mppAppPlat: MappParam,
        val mppContentType: MappParam,
        val mppLogin: MappParam,
        val mpsStatsId: MappParam,
        val mpsPlatform: MappParam,
        val mpsPlatformValue: MappParam,
        val mpsIssueId: MappParam,
        val mpsIssueDate: MappParam,
        val mpsMutationShortcut: MappParam,
        val mpsMutationName: MappParam,
        val mpsSubissueId: MappParam,
        val mpsSubissueMutationShortcut: MappParam,
        val mpsSubissueMutationName: MappParam,
        val mpsArticleId: MappParam,
        val mpsArticleTitleOnly: MappParam,
        val mpsRessortTitle: MappParam,
        val mpsPageNrShort: MappParam,
        val mpsBezugsart: MappParam,
        val mpsIsdoublePage: MappParam,
        val mpsDuration: MappParam
    ) : StatsWorkerConfig() {

        /**
         * name defaults to an empty string, so a parameter can be built from its value alone.
         */
        data class MappParam(
            val name: String = "",
            val value: String
        )
    }
}
