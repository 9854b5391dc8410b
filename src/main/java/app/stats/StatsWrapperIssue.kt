/*
 * Carries an event tied to an issue, optionally narrowed to pages, an article, an addon or a URL.
 * Only statsEvent and issueId are required; the rest default to null or false.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperIssue(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val mutationName: String? = null,
    val leftPageId: String? = null,
    val rightPageId: String? = null,
    val doublePage: Boolean = false,
    val articleId: String? = null,
    val addonId: String? = null,
    val url: String? = null
) : StatsWrapper()
