/*
 * Parses both issue dates through DateUtil on every comparison.
 */
package app.sorting

import app.support.DateUtil
import search.SearchResult

/**
 * Sorts [SearchResult]s by their parsed issue date, newest first.
 */
class SearchResultDateComparator(
    private val dateUtil: DateUtil
) : Comparator<SearchResult> {

  override fun compare(sr1: SearchResult, sr2: SearchResult): Int = sr1.compareByDate(sr2)

  private fun SearchResult.compareByDate(other: SearchResult): Int {
    val date1 = dateUtil.parseDefaultMpsDate(this.issueDate)
    val date2 = dateUtil.parseDefaultMpsDate(other.issueDate)
    // The operands are swapped, so if sr1's date is earlier the result is positive and sr1 sorts
    // after sr2.
    return date2.compareTo(date1)
  }
}
