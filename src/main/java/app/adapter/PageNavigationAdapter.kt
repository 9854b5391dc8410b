/*
 * Shows one page per row as a thumbnail with a title and highlights the row at a single selected
 * position. Each thumbnail's width comes from the shared item height times the page's ratio, so
 * call setItemHeight before binding. A tap calls selectPage, which marks the old and new rows
 * changed and stores the new position. The tap then reports the issue id and the page to the
 * listener.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.support.AppUtils
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import app.model.PdfReaderNavigationPage as Page
import com.bumptech.glide.request.RequestOptions

class PageNavigationAdapter(
  context: Context,
  private val issueId: String,
  private val items: List<Page>,
  private val pageClickListener: PageItemClickListener
) : RecyclerView.Adapter<PageNavigationAdapter.PageViewHolder>() {

  private val textColor = ContextCompat.getColor(context, R.color.pdf_navigation_issues_text)
  private val selectedTextColor = ContextCompat.getColor(context, R.color.pdf_navigation_issues_text_selected)
  /**
   * Starts at 0, so the first page is highlighted until selectPage is called.
   */
  private var selectedPosition = 0
  private val selectedBorder = ContextCompat.getDrawable(context, R.color.pdf_navigation_issues_selected_border)
  private val unselectedBorder = ContextCompat.getDrawable(context, R.color.pdf_navigation_issues_unselected_border)
  /**
   * Stays 0 until setItemHeight is called, and then every image box would be sized 0 by 0.
   */
  private var itemHeight = 0

  fun getPage(position: Int): Page {
    return items[position]
  }

  fun bindPage(holder: PageViewHolder, position: Int) {
    val item = items[position]
    holder.pageRoot.visibility = View.VISIBLE
    holder.itemView.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    // The lambda captures the position and item from this bind, and it selects the row before it
    // notifies the listener.
    holder.pageRoot.setOnClickListener { v: View? ->
      selectPage(position)
      pageClickListener.onItemClick(issueId, item)
    }
    holder.pageNumber.text = item.title
    if (position == selectedPosition) {
      holder.border.background = selectedBorder
      holder.pageNumber.setTextColor(selectedTextColor)
    } else {
      holder.border.background = unselectedBorder
      holder.pageNumber.setTextColor(textColor)
    }

    // The divider shows only when the page asks for one and is not the last row, so with 5 items
    // the row at position 4 never shows it.
    holder.divider.visibility = if (item.hasDivider && position != items.size - 1) View.VISIBLE else View.GONE

    // The width follows the page's aspect ratio and is truncated, e.g. height 300 and ratio 0.7
    // give width 210.
    val itemWidth = (itemHeight * item.ratio).toInt()
    val layoutParams = holder.imageWrapper.layoutParams
    layoutParams.width = itemWidth
    layoutParams.height = itemHeight
    holder.imageWrapper.layoutParams = layoutParams

    // When AppUtils rejects the view's context, no load starts and the ImageView keeps what it
    // already shows.
    if (AppUtils.isValidContextForGlide(holder.image.context)) {
      // Glide decodes at the box's exact size, and fitCenter scales the image inside that box
      // without distorting it.
      val glideOptions = RequestOptions()
          .override(itemWidth, itemHeight)
          .fitCenter()
      Glide.with(holder.image.context)
          .load(item.imageUrl)
          .apply(glideOptions)
          .into(holder.image)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val itemView = layoutInflater.inflate(R.layout.ereader_navigation_item_page, parent, false)
    return PageViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
    bindPage(holder, position)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  /**
   * Both rows are only marked changed here, and they are rebound on a later layout pass, which
   * reads the updated selectedPosition.
   */
  fun selectPage(position: Int) {
    notifyItemChanged(selectedPosition)
    notifyItemChanged(position)
    selectedPosition = position
  }

  /**
   * No rows are notified here, so rows that are already bound keep their old size until they are
   * rebound.
   */
  fun setItemHeight(height: Int) {
    itemHeight = height
  }

  interface PageItemClickListener {
    fun onItemClick(issueId: String, page: Page)
  }

  class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val pageRoot = itemView.findViewById<ConstraintLayout>(R.id.pdf_navigation_page_root)
    val imageWrapper = itemView.findViewById<ConstraintLayout>(R.id.pdf_navigation_imagewrapper)
    val border = itemView.findViewById<View>(R.id.pdf_navigation_border)
    val pageNumber = itemView.findViewById<TextView>(R.id.pdf_navigation_number)
    val image = itemView.findViewById<ImageView>(R.id.pdf_navigation_image)
    val divider = itemView.findViewById<View>(R.id.pdf_navigation_divider)
  }
}
