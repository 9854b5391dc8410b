/*
 * Binds a list of Podcast entries into RecyclerView rows built from PodcastWidgetBinding. Each row
 * gets a caption, a layout chosen by fullWidth, a cover image and a click handler. setItems
 * replaces the whole list and asks RecyclerView to redraw every row, while getItemCount and
 * onBindViewHolder read that same list. Cover images load asynchronously through Glide, and a
 * fresh AudioImageListener per bind shows or hides the row's no-image placeholder once Glide
 * reports success or failure.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.podcast.Podcast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.ui.binding.PodcastWidgetBinding
import logging.Logger2
import app.support.AppUtils
import app.support.ViewHelper

/**
 * fullWidth picks between an edge-to-edge image and a clipped image in onBindViewHolder;
 * onItemClick receives the Podcast of the tapped row.
 */
class AudioItemAdapter(private val fullWidth: Boolean, private val viewUtil: ViewHelper, private val onItemClick: (Podcast) -> Unit):
    RecyclerView.Adapter<AudioItemAdapter.AudioItemViewHolder>() {

    class AudioItemViewHolder(val binding: PodcastWidgetBinding) : RecyclerView.ViewHolder(binding.container)

    /**
     * Starts empty, so getItemCount is zero and hasNoItems is true until setItems runs; the list
     * is only ever swapped, never changed in place.
     */
    private var items = listOf<Podcast>()


    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {
        items[position].let { podcast ->
            podcast.audioPlayerObject?.let { audioPlayerObject ->

                if(audioPlayerObject.playListItems.count() > 1) {
                    // The count check above guarantees that index 1 exists.
                    if(audioPlayerObject.playListItems[1].title.isNotEmpty()) {
                        // The caption is the podcast title, a space, then the second playlist
                        // entry's trimmed title, e.g. "Morning" and " Episode 5 " give "Morning
                        // Episode 5"; with no audioPlayerObject, fewer than two entries or an
                        // empty second title, the text is not touched.
                        holder.binding.podcastText.text = podcast.title + " " + audioPlayerObject.playListItems[1].title.trim()
                    }
                }
            }

            if(fullWidth){
                // Pins all four sides of the image to its parent so it fills the row; the cast
                // throws ClassCastException if the image's direct parent is not a
                // ConstraintLayout.
                val constraintLayout = holder.binding.podcastImage.parent as ConstraintLayout
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)

                constraintSet.connect(holder.binding.podcastImage.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
                constraintSet.connect(holder.binding.podcastImage.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
                constraintSet.connect(holder.binding.podcastImage.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
                constraintSet.connect(holder.binding.podcastImage.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)
                constraintSet.applyTo(constraintLayout)

                // Margins are also cleared in the layout params and written back so the view
                // requests a new layout.
                val layoutParams = holder.binding.podcastImage.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(0,0,0,0)
                holder.binding.podcastImage.layoutParams = layoutParams
                holder.binding.podcastText.setPadding(viewUtil.dpToPx(12f),viewUtil.dpToPx(4f),viewUtil.dpToPx(12f),viewUtil.dpToPx(30f))
            } else {
                // Outside full-width mode the image keeps its constraints and is clipped to its
                // background outline instead.
                holder.binding.podcastImage.clipToOutline = true
            }

            if (podcast.image.isNotEmpty()) {
                // The Glide request is skipped when AppUtils.isValidContextForGlide rejects the
                // view's context, leaving image and placeholder as they are.
                if(AppUtils.isValidContextForGlide(holder.binding.podcastImage.context)) {
                    Glide.with(holder.binding.podcastImage.context)
                        .load(podcast.image.trim())
                        .listener(AudioImageListener(holder))
                        .into(holder.binding.podcastImage)
                }
            } else {
                // Without an image URL no request is made and the placeholder is shown right away.
                holder.binding.noImageLayout.visibility = View.VISIBLE
            }

            holder.binding.container.setOnClickListener {
                onItemClick(podcast)
            }
        }
    }

    /**
     * Each listener is bound to one holder; both callbacks return false, so Glide still hands the
     * drawable or error to the ImageView target itself.
     */
    class AudioImageListener(private val holder: AudioItemViewHolder): RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Logger2.logger.error("Rss Image onLoadFailed")
            holder.binding.noImageLayout.visibility = View.VISIBLE
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
            holder.binding.noImageLayout.visibility = View.INVISIBLE
            return false
        }

    }


    fun hasNoItems() = items.isEmpty()

    /**
     * No diff is computed, so every visible row is rebound after the list reference is replaced.
     */
    fun setItems(n: List<Podcast>) {
        items = n
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder
        = AudioItemViewHolder(PodcastWidgetBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size
}
