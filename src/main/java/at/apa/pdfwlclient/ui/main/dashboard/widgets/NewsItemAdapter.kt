/*
 * Binds a list of RssArticle entries into RecyclerView rows built from WidgetRssfeedItemBinding,
 * giving each row a title, a layout chosen by fullWidth, an image and a click handler. setItems
 * swaps the whole list and triggers a full redraw, and getItemCount and onBindViewHolder both read
 * that list. Images load asynchronously through Glide, and a NewsImageListener created on each
 * bind toggles the row's no-image placeholder when Glide finishes.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import rss.RssArticle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.ui.binding.WidgetRssfeedItemBinding
import logging.Logger2
import app.support.ViewHelper

/**
 * fullWidth decides between an edge-to-edge and a clipped image; onItemClick receives the
 * RssArticle of the tapped row.
 */
class NewsItemAdapter(private val fullWidth: Boolean, private val viewUtil: ViewHelper, private val onItemClick: (RssArticle) -> Unit):
    RecyclerView.Adapter<NewsItemAdapter.NewsItemViewHolder>() {

    class NewsItemViewHolder(val binding: WidgetRssfeedItemBinding) : RecyclerView.ViewHolder(binding.container)

    private var items = listOf<RssArticle>()

    override fun onBindViewHolder(holder: NewsItemViewHolder, position: Int) {
        items[position].let { rssArticle ->

            val noTitle: Boolean = rssArticle.title.isNullOrEmpty()

            // A null or empty title leaves the text view unchanged instead of clearing it.
            if(!noTitle) {
                holder.binding.rssfeedText.text = rssArticle.title
            }

            if(fullWidth){
                // Constrains the image to all four edges of its parent with zero offset; the cast
                // requires the image's direct parent to be a ConstraintLayout.
                val constraintLayout = holder.binding.rssfeedImage.parent as ConstraintLayout
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)

                constraintSet.connect(holder.binding.rssfeedImage.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
                constraintSet.connect(holder.binding.rssfeedImage.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
                constraintSet.connect(holder.binding.rssfeedImage.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
                constraintSet.connect(holder.binding.rssfeedImage.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)
                constraintSet.applyTo(constraintLayout)

                // Margins are zeroed in the layout params too and reassigned so the change takes
                // effect.
                val layoutParams = holder.binding.rssfeedImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0,0,0,0)
                holder.binding.rssfeedImage.layoutParams = layoutParams
                holder.binding.rssfeedText.setPadding(viewUtil.dpToPx(12f),viewUtil.dpToPx(4f),viewUtil.dpToPx(12f),viewUtil.dpToPx(30f))
            } else {
                // In the narrow layout the image is only clipped to its outline.
                holder.binding.rssfeedImage.clipToOutline = true
            }

            // The URL is trimmed before loading; unlike the audio rows there is no context check
            // before calling Glide.
            if (!rssArticle.image.isNullOrEmpty()) {
                Glide.with(holder.binding.rssfeedImage.context)
                    .load(rssArticle.image?.trim())
                    .listener(NewsImageListener(holder))
                    .into(holder.binding.rssfeedImage)
            } else {
                // A null or empty image URL shows the placeholder directly, with no Glide request.
                holder.binding.rssfeedNoImage.visibility = View.VISIBLE
            }

            holder.binding.container.setOnClickListener {
                onItemClick(rssArticle)
            }
        }
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded drawable or error on the
     * ImageView.
     */
    class NewsImageListener(private val holder: NewsItemViewHolder): RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Logger2.logger.error("Rss Image onLoadFailed")
            holder.binding.rssfeedNoImage.visibility = View.VISIBLE
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // INVISIBLE keeps the placeholder's space reserved in the layout.
            holder.binding.rssfeedNoImage.visibility = View.INVISIBLE
            return false
        }

    }



    fun hasNoItems() = items.isEmpty()



    /**
     * Replaces the list and rebinds every row, since no per-item change is reported.
     */
    fun setItems(n: List<RssArticle>) {
        items = n
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsItemViewHolder
            = NewsItemViewHolder(WidgetRssfeedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size
}
