package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.TopArticleItemBinding
import app.ui.binding.TopArticlePageItemBinding
import app.support.DateUtil

/**
 * Shows the top articles split into pages, each holding as many articles as fit into maxHeight.
 */
class TopArticlesAdapter(
    private val dateUtil: DateUtil,
    private val columnWidth: Int, //width in px
    private val maxHeight: Int, //in px
    private val articles: List<TopArticlesResponse>,
    private val onItemClick: (TopArticlesResponse) -> Unit
) :
    RecyclerView.Adapter<TopArticlesAdapter.TopArticleViewHolder>() {

    /**
     * Each pair is a half-open [first, second) range of article indices, one range per page. The
     * list is empty until paginate runs.
     */
    private val pageRanges: ArrayList<Pair<Int, Int>> = arrayListOf()

    inner class TopArticleViewHolder(val binding: TopArticlePageItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private fun inflateItem(parent: ViewGroup) = TopArticleItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

    private fun bindArticle(binding: TopArticleItemBinding, position: Int, article: TopArticlesResponse) {
        // Displayed ranks are 1-based. paginate passes the 0-based index, which is used only for
        // measuring.
        binding.rank.text = position.toString()
        binding.title.text = article.newsItemTitle
        binding.issueInfo.let {
            // An empty top_articles_issue_title_and_date resource hides the issue line.
            if (binding.issueInfo.context.getString(R.string.top_articles_issue_title_and_date).isNotEmpty()) {
                it.text =
                    it.context.getString(
                        R.string.top_articles_issue_title_and_date,
                        article.issueName,
                        dateUtil.formatIso8601WithoutWeekDay(article.issueDate)
                    )
                binding.issueInfo.visibility = View.VISIBLE
            } else {
                binding.issueInfo.visibility = View.GONE
            }
        }
    }

    private fun paginate(parent: ViewGroup) {
        //create one item in order to measure
        val binding = inflateItem(parent)
        //calculate how many rows fit into one page
        var availableHeight = maxHeight
        var currentPageStart = 0
        //try to fit as many rows inside a page as possible
        val widthSpec = View.MeasureSpec.makeMeasureSpec(
            columnWidth,
            View.MeasureSpec.EXACTLY
        )
        //the height is left unspecified, so the view takes the height its content needs
        val heightSpec = View.MeasureSpec.UNSPECIFIED
        articles.forEachIndexed { index, article ->
            //fill in data
            bindArticle(binding, index, article)
            //measure the created view
            binding.root.measure(widthSpec, heightSpec)

            //compare the height to the remaining height -> can it fit in?
            var articleHeight = binding.root.measuredHeight
            (binding.root.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                // Only the top margin counts toward the row height; the bottom margin is not
                // added.
                articleHeight += it.topMargin
            }

            // For example, with maxHeight 1000 and article heights 400, 400, 400, two articles
            // leave 200. The third does not fit, so it starts a new page, and the pages are (0, 2)
            // and (2, 3).
            if (articleHeight > availableHeight) {
                //no, create a new page range
                pageRanges.add(Pair(currentPageStart, index))
                //the new page starts with this article
                currentPageStart = index
                availableHeight = maxHeight
            }
            // The end index is exclusive, hence index + 1. This range is added only when the last
            // article fits on the current page.
            if (articleHeight <= availableHeight && index == articles.lastIndex) {
                pageRanges.add(Pair(currentPageStart, index + 1))
            }

            //subtract the height from the available height
            availableHeight -= articleHeight
        }
    }

    /**
     * This is zero until the adapter is attached and paginate has filled pageRanges. With no
     * articles there are no pages.
     */
    override fun getItemCount(): Int = pageRanges.size

    fun getArticles() = articles

    override fun onBindViewHolder(holder: TopArticleViewHolder, position: Int) {
        pageRanges[position].let { range ->
            for ((i, article) in articles.subList(range.first, range.second).withIndex()) {
                // Each bind inflates fresh item views for the page's articles. onViewRecycled
                // removes them, so a reused page does not keep rows from an earlier bind.
                inflateItem(holder.binding.root).let { itemBinding ->
                    bindArticle(itemBinding, i + range.first + 1, article)
                    itemBinding.root.setOnClickListener {
                        onItemClick(article)
                    }
                    holder.binding.root.addView(itemBinding.root)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TopArticleViewHolder(
            TopArticlePageItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onViewRecycled(holder: TopArticleViewHolder) {
        super.onViewRecycled(holder)

        holder.binding.root.removeAllViews()
    }

    /**
     * Sets the readable flag of all articles that belong to the given issue.
     */
    fun markIssueReadable(issueId: String, readable: Boolean) {
        articles.forEach {
            // issueId is compared by its string form.
            if (it.issueId.toString() == issueId) {
                it.isReadable = readable
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Pages are computed on attach, with the window's root view used as the inflation parent
        // for the measuring item.
        paginate(recyclerView.rootView as ViewGroup)
    }
}
