/*
 * Describes a click on an issue widget. Its nullable fields have no defaults, so every caller must
 * pass all eight arguments.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperIssueWidgetClick(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val issueId: String,
    val issueDate: String?,
    val mutationName: String?,
    val mutationShortcut: String?,
    val contentType: String?,
    val statsId: String?
) : StatsWrapper()
