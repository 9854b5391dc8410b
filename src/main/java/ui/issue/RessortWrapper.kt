/*
 * One ressort with its page range and news items.
 */
package ui.issue

import at.apa.pdfwlclient.data.model.issue.NewsItem

data class RessortWrapper(
  val name: String, val fromPage: String, val untilPage: String, val newsItems: List<NewsItem>,
)
