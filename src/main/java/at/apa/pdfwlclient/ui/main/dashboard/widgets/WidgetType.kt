/*
 * Maps numeric widget type ids to enum entries. Each entry has the set of configuration keys that
 * type uses.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

enum class WidgetType(private val id: Int, val keys: Set<String>) {
    LATEST_ISSUES(1, setOf("key", "issueDateColor", "issueStatusIconColor")),
    WEBVIEW(2, setOf("url", "isNeedsLocation", "paidContentType", "isWeekliWidget", "authHeaderType")),
    ACTION(3, setOf("url", "isFullSizeImage", "backgroundUrl", "paidContentType")),
    OFFLINE_ACTION(4, setOf("isFullSizeImage", "backgroundUrl", "url")),
    RSSFEED(5, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl", "authHeaderType")),
    PODCAST(6, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl")),
    TOP_ARTICLES(7, setOf("updateIntervalInMinutes")),
    /**
     * Reuses PODCAST's set, which already exists because entries are built in the order they are
     * declared.
     */
    VIDEOCAST(8, PODCAST.keys);

    companion object {
        private val byId: Map<Int, WidgetType> = entries.associateBy { it.id }

        fun fromId(id: Int): WidgetType {
            // An unknown id, such as 9, throws IllegalArgumentException that lists the valid ids.
            // A known id, such as 6, returns PODCAST.
            require(byId.keys.contains(id)) { "Invalid widget type! Has to be one of: ${byId.keys}, but was: $id" }
            return byId[id]!!
        }
    }
}
