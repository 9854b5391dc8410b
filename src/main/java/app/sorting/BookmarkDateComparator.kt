/*
 * Parses each bookmark's optional issue date through DateUtil on every comparison and skips the
 * parse when the date is null.
 */
package app.sorting

import app.support.DateUtil
import at.apa.pdfwlclient.data.model.Bookmark

/**
 * Sorts [Bookmark]s by their parsed issue date, newest first.
 */
class BookmarkDateComparator(
    private val dateUtil: DateUtil
) : Comparator<Bookmark> {

  override fun compare(m1: Bookmark, m2: Bookmark): Int = m1.compareByIssueDate(m2)

  private fun Bookmark.compareByIssueDate(other: Bookmark): Int {
    val date1 = this.issueDate?.let { dateUtil.parseDefaultMpsDate(it) }
    val date2 = other.issueDate?.let { dateUtil.parseDefaultMpsDate(it) }
    return when {
      date1 == date2 -> 0
      // An earlier date returns 1, so it sorts later, and a bookmark with no date gets -1 against
      // a dated one.
      date1 != null && (date2 == null || date1.isBefore(date2)) -> 1
      else -> -1
    }
  }
}
