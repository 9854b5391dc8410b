/*
 * Immutable value with equality over all five fields; paywallIcon may be null.
 */
package app.newsticker.widget

data class WidgetNewsItem(
    val guid: String,
    val title: String,
    val category: String,
    val date: String,
    val paywallIcon: Int?
)
