/*
 * Carries an event for one page of an issue. issueId and pageId are required, while every other
 * field defaults to null.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperMpsAdPage(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val pageId: String,
    val issueDate: String? = null,
    val mutationName: String? = null,
    val mutationShortcut: String? = null,
    val contentType: String? = null,
    val statsId: String? = null,
    val url: String? = null,
) : StatsWrapper()
