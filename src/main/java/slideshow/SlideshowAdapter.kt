/*
 * Shows downloaded slideshow images from local storage in a RecyclerView. onCreateViewHolder
 * inflates each item and attaches a touch listener that decides whether the parent may take over
 * the gesture. onBindViewHolder passes the model at that position to the holder. The holder builds
 * the image file path from the issue directory, the add-on directory and the picture name, decodes
 * the bitmap, and stores the image view back on the model. Clicks go to the shared listener field,
 * which is read at click time.
 */
package slideshow

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SlideshowImageItemBinding
import at.apa.pdfwlclient.data.model.SlideshowImage
import java.io.File
import app.support.DownloadStorage
import timber.log.Timber

class SlideshowAdapter(
    private val fileUtil: DownloadStorage,
    private val slideShowImages: List<SlideshowImage>,
    private val owningIssueId: String,
    private val directory: String
) : RecyclerView.Adapter<SlideshowAdapter.SlideshowViewHolder>() {

    /** Invoked when an image is clicked */
    var listener: (() -> Unit)? = null

    inner class SlideshowViewHolder(private val binding: SlideshowImageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindImage(slideshowImage: SlideshowImage) {
            // The path is issuesDir/directory/pictureUrl, with pictureUrl used as a relative file
            // name; e.g. "/issues/42", "slides" and "a.jpg" give "/issues/42/slides/a.jpg".
            val slideshowImageFileString = "${
                fileUtil.getIssuesDir(owningIssueId)
            }${File.separator}${
                directory
            }${File.separator}${
                slideshowImage.pictureUrl
            }"
            val slideshowImageFile = File(slideshowImageFileString)

            Timber.v("Slideshow bindViews -> slideshowImageFile: ${slideshowImageFile.absolutePath}")

            // Only a file that exists is decoded. If it is missing, the view is not touched here.
            if (slideshowImageFile.exists()) {
                binding.slideshowImage.let { imageView ->
                    slideshowImage.touchImageView = imageView
                    // BitmapFactory.decodeFile decodes the whole file at full size during binding,
                    // and returns null if it cannot decode it.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(slideshowImageFile.absolutePath))

                    // The listener property is read when the click happens, so a listener assigned
                    // after binding still receives clicks.
                    imageView.setOnClickListener { listener?.invoke() }
                }
            }
        }
    }

    override fun getItemCount() = slideShowImages.size

    override fun onBindViewHolder(holder: SlideshowViewHolder, position: Int) {
        val slideshowImage = slideShowImages[position]
        holder.bindImage(slideshowImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideshowViewHolder {
        // attachToParent is false because RecyclerView adds the item view to the parent itself.
        val binding = SlideshowImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = SlideshowViewHolder(binding)

        // Keep the parent from intercepting touches while several pointers are down or the image can scroll
        binding.slideshowImage.setOnTouchListener { view, event ->
            if ((event.pointerCount >= 2 || view.canScrollHorizontally(1) && binding.slideshowImage.canScrollHorizontally(-1))) {
                // Reached when two or more pointers are down, or the image can scroll both left
                // and right. The view and binding.slideshowImage are the same view here.
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                        // Returning false lets the image view's own touch handling process down
                        // and move events, while the parent is kept from stealing them.
                        parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }

                    MotionEvent.ACTION_UP -> {
                        // On release, the parent may intercept again; returning true consumes the
                        // up event.
                        parent.requestDisallowInterceptTouchEvent(false)
                        true
                    }

                    else -> true
                }
            } else {
                // Returning true from an OnTouchListener means the view's own onTouchEvent does
                // not run for this event.
                true
            }
        }
        return holder
    }
}
