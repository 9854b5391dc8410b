/*
 * Shows dashboard widget items as a clickable list of text and image rows, filled from an item
 * list that replaces the old one as a whole. The adapter makes one holder per row from the
 * videocast item binding and passes each holder the shared click callback. When binding a row, the
 * holder sets its text and click handler, then loads the image with Glide or shows the no-image
 * container. With the padding flag on, it also pins the image to all four edges of its parent and
 * pads the text.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.model.WidgetItem
import app.support.ViewHelper
import app.ui.binding.VideocastItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger2

class DashboardWidgetAdapter(
    private val applyItemPadding: Boolean,
    private val viewUtil: ViewHelper,
    private val onItemClick: (WidgetItem) -> Unit
) : RecyclerView.Adapter<DashboardWidgetAdapter.ItemViewHolder>() {
    /**
     * Starts empty, so getItemCount is 0 and isEmpty is true until updateItems is first called.
     */
    private var items: List<WidgetItem> = listOf()

    fun isEmpty(): Boolean = items.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        VideocastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            ItemViewHolder(it, onItemClick)
        }

    fun updateItems(newItems: List<WidgetItem>) {
        items = newItems
        // Redraws every row, because no diff is worked out between the old and new lists.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.count()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])

        // Runs after bind, so the constraint and padding changes apply to a row that already has
        // its content. Rows made while the flag is off keep their layout from the XML.
        if (applyItemPadding)
            // Values are in left, top, right, bottom order, converted from dp. For example, 12dp
            // at a density of 2 gives 24px.
            holder.applyPaddingValues(
                intArrayOf(
                    viewUtil.dpToPx(12f),
                    viewUtil.dpToPx(4f),
                    viewUtil.dpToPx(12f),
                    viewUtil.dpToPx(30f)
                )
            )
    }

    class ItemViewHolder(
        private val binding: VideocastItemBinding,
        private val onItemClick: (WidgetItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.container) {

        fun bind(item: WidgetItem) {
            // Always sets the text, even to an empty string, so a reused holder never keeps the
            // previous item's text.
            if (!item.text.isNullOrEmpty()) {
                binding.text.text = item.text
            } else {
                binding.text.text = ""
            }

            binding.container.setOnClickListener {
                onItemClick.invoke(item)
            }

            if (!item.imageUrl.isNullOrEmpty()) {
                val trimmedUrl = item.imageUrl.trim()
                loadImage(trimmedUrl)
            } else {
                // Clearing the request stops a pending load for an earlier item from filling this
                // reused view.
                Glide.with(binding.image.context).clear(binding.image)
                binding.noImageContainer.visibility = View.VISIBLE
            }

            binding.image.clipToOutline = true
        }

        fun applyPaddingValues(paddingValues: IntArray) {
            // Throws ClassCastException if the image's parent is not a ConstraintLayout.
            val parent = binding.image.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(parent)

            constraintSet.connect(
                binding.image.id,
                ConstraintSet.TOP,
                parent.id,
                ConstraintSet.TOP,
                0
            )

            constraintSet.connect(
                binding.image.id,
                ConstraintSet.BOTTOM,
                parent.id,
                ConstraintSet.BOTTOM,
                0
            )

            constraintSet.connect(
                binding.image.id,
                ConstraintSet.RIGHT,
                parent.id,
                ConstraintSet.RIGHT,
                0
            )

            constraintSet.connect(
                binding.image.id,
                ConstraintSet.LEFT,
                parent.id,
                ConstraintSet.LEFT,
                0
            )

            // Connects the image to the parent's top, bottom, left and right edges with zero
            // margin. It then clears the image's own margins, so the image fills the parent.
            constraintSet.applyTo(parent)

            val imageParams = binding.image.layoutParams as ConstraintLayout.LayoutParams
            imageParams.setMargins(0, 0, 0, 0)
            binding.image.layoutParams = imageParams

            // The array needs at least four entries, or this throws
            // ArrayIndexOutOfBoundsException. The padding goes on the text view, not the image.
            val left = paddingValues[0]
            val top = paddingValues[1]
            val right = paddingValues[2]
            val bottom = paddingValues[3]

            binding.text.setPadding(left, top, right, bottom)
        }

        private fun loadImage(url: String) {
            Glide.with(binding.image.context)
                .load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger2.logger.error("Rss Image onLoadFailed")
                        binding.noImageContainer.visibility = View.VISIBLE
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.noImageContainer.visibility = View.INVISIBLE
                        // Returning false lets Glide put the drawable into the image view itself.
                        return false
                    }
                }).into(binding.image)
        }
    }

}
