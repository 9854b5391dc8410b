/*
 * Sealed root type for list entries, which the ticker adapter splits into news cells and ad cells.
 */
package app.newsticker2

sealed class FeedItem
