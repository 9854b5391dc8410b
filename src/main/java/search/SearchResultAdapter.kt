/*
 * Feeds search hits into a RecyclerView as cards with the issue title, date, a header and a lead
 * text, and marks the search term inside the header and lead. The constructor's scope fixes the
 * marking mode. Global-archive hits arrive with inline hl markers that are stripped and
 * highlighted everywhere, while other scopes highlight the first case-insensitive occurrence of
 * the query stored by setResults. setResults and addResults change the list without notifying the
 * RecyclerView, so rows refresh only after a separate notify call.
 */
package search

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class SearchResultAdapter(private val searchType: ArchiveScope) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setResults runs. While it stays null, the non-global branch sets no header or
     * lead text at all.
     */
    private var searchQuery: String? = null
    /**
     * Receives the clicked result and the adapter position captured when that row was bound.
     */
    private var clickListener: ((SearchResult, Int) -> Unit)? = null
    /**
     * setResults replaces this reference with the caller's own list, so later addResults calls
     * append to that same list.
     */
    private var results: MutableList<SearchResult> = mutableListOf()

    /**
     * Marks only the first match, in place on the view. The text is set as SPANNABLE so the span
     * can be attached to the view's own buffer.
     */
    private fun highlightFirstMatch(
        context: Context,
        view: TextView,
        text: String,
        pattern: Pattern
    ) {
        val matcher = pattern.matcher(text)
        if (matcher.find()) {
            val match = matcher.group()
            view.setText(text, TextView.BufferType.SPANNABLE)
            val spannableText = view.text as Spannable
            // The matched text is searched for again to find its offset. For query "wien" in
            // "Neues aus Wien", the match "Wien" sits at 10, giving the span 10 to 14.
            val startIndex = text.indexOf(match)
            val endIndex = startIndex + match.length
            val backgroundSpan = BackgroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.search_mark_searchterm
                )
            )
            val foregroundSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.search_mark_searchterm_text
                )
            )
            spannableText.setSpan(backgroundSpan, startIndex, endIndex, 0)
            spannableText.setSpan(foregroundSpan, startIndex, endIndex, 0)
        }
    }

    // Replaces every <hl>...</hl> marker with its inner text and highlights it
    private fun highlightAllMatches(
        context: Context,
        text: String,
        pattern: Pattern
    ): SpannableStringBuilder {
        // A StringBuffer is needed because Matcher.appendReplacement and appendTail accept that
        // type. It is cleared before each append so only the newest chunk is copied across.
        val result = StringBuffer()
        val spannableInfo = SpannableStringBuilder()
        val matcher = pattern.matcher(text)

        while (matcher.find()) {
            result.setLength(0)
            // Strips the 4-character opening marker and the 5-character closing marker. A match of
            // "<hl>Wien</hl>" has length 13, so substring(4, 8) leaves "Wien".
            val newWord = matcher.group().substring(4, matcher.group().length - 5)
            // Quoting keeps "$" or "\" inside the word from being read as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(newWord))
            spannableInfo.append(result.toString())

            // The replaced word is always the last thing appended. For "a <hl>Wien</hl> b", the
            // builder holds "a Wien" (length 6), so the span covers 2 to 6.
            val index = spannableInfo.length - newWord.length

            val backgroundSpan = BackgroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.search_mark_searchterm
                )
            )
            val foregroundSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.search_mark_searchterm_text
                )
            )
            spannableInfo.setSpan(
                backgroundSpan,
                index,
                spannableInfo.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableInfo.setSpan(
                foregroundSpan,
                index,
                spannableInfo.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Copies the text after the last marker, " b" in the example above, without any span.
        result.setLength(0)
        matcher.appendTail(result)
        spannableInfo.append(result.toString())
        return spannableInfo
    }

    /**
     * Writes the plain text first, so an empty string still clears whatever the recycled row
     * showed. The highlighted version then replaces it only when there is text to mark.
     */
    private fun bindHighlightedText(
        textLeadView: TextView,
        textHeaderView: TextView,
        text: String,
        header: String
    ) {

        if (searchType == ArchiveScope.GLOBAL_ARCHIVE) {
            // The reluctant ".*?" makes adjacent markers match one by one instead of as a single
            // span. Without DOTALL, a marker pair broken by a line break is not matched.
            val pattern = Pattern.compile("<hl>.*?</hl>", Pattern.CASE_INSENSITIVE)
            textLeadView.setText(text)
            if (text.isNotEmpty()) {
                textLeadView.setText(
                    highlightAllMatches(
                        textLeadView.context,
                        text,
                        pattern
                    )
                )
            }
            textHeaderView.setText(header)
            if (header.isNotEmpty()) {
                textHeaderView.setText(
                    highlightAllMatches(
                        textHeaderView.context,
                        header,
                        pattern
                    )
                )
            }
        } else {
            // The query is quoted, so characters such as "." or "(" in user input are matched
            // literally.
            searchQuery?.let { query ->
                val pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE)
                textLeadView.setText(text)
                if (text.isNotEmpty()) {
                    highlightFirstMatch(
                        textLeadView.context,
                        textLeadView,
                        text,
                        pattern
                    )
                }
                textHeaderView.setText(header)
                if (header.isNotEmpty()) {
                    highlightFirstMatch(
                        textHeaderView.context,
                        textHeaderView,
                        header,
                        pattern
                    )
                }
            }
        }
    }

    /**
     * Appends without any notify call, so new rows appear only after the caller notifies the
     * RecyclerView.
     */
    fun addResults(data: List<SearchResult>) {
        this.results.addAll(data)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    /**
     * The list and the query are replaced together, keeping the highlighting in line with the
     * results shown.
     */
    fun setResults(data: MutableList<SearchResult>, searchQuery: String) {
        this.results = data
        this.searchQuery = searchQuery
    }

    fun setOnItemClickListener(listener: ((SearchResult, Int) -> Unit)?) {
        this.clickListener = listener
    }

    /**
     * Every result of that issue is flagged and redrawn, since one issue can produce several hits.
     * The flag is never cleared here.
     */
    fun markIssueSelected(issueId: String) {
        results.forEachIndexed { index, searchResult ->
            if (searchResult.issueId == issueId) {
                searchResult.selected = true
                notifyItemChanged(index)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val searchResult = results[position]
        with(holder as SearchViewHolder) {
            mutationNameView.text = searchResult.issueTitle
            dateView.text = searchResult.issueDate

            // INVISIBLE instead of GONE keeps the icon's space, so selected and unselected rows
            // line up.
            if (searchResult.selected) {
                statusIcon.visibility = View.VISIBLE
            } else {
                statusIcon.visibility = View.INVISIBLE
            }

            // The position is captured at bind time and passed to the listener as it was when the
            // row was bound.
            cardView.setOnClickListener {
                clickListener?.invoke(searchResult, position)
            }
            bindHighlightedText(
                this.leadView,
                this.headerView,
                searchResult.searchText,
                searchResult.searchHeader
            )
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(view)
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.search_cardview)

        val mutationNameView: TextView = itemView.findViewById(R.id.search_mutationname)
        val headerView: TextView = itemView.findViewById(R.id.search_header)
        val dateView: TextView = itemView.findViewById(R.id.search_date)
        val leadView: TextView = itemView.findViewById(R.id.search_lead)
        val statusIcon: ImageView = itemView.findViewById(R.id.search_statusicon)
    }
}
