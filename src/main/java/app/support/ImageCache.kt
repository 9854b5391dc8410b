/*
 * Loads remote images into ImageViews with Glide and uses the image's Last-Modified time as the
 * cache signature, so a changed remote image is fetched again instead of served from Glide's
 * cache. The public suspend loadImage reads the stored record for the URL from the database. It
 * either asks AddOnDownloader for a fresh header time through checkLastModifiedAndLoad, which
 * saves that time, or reuses the stored time. Both paths end in the private loadImage, which
 * starts the Glide request, and ImageLoadListener passes the result on to ImageCallback. An
 * invalid URL is reported as failed at once.
 */
package app.support

import android.graphics.drawable.Drawable
import android.webkit.URLUtil
import android.widget.ImageView
import at.apa.pdfwlclient.data.model.CacheObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import app.db.DataManager
import app.bookmarks.AddOnDownloader
import logging.Logger2
import com.bumptech.glide.request.target.Target
import java.util.Date

class ImageCache (private val downloadHelper: AddOnDownloader, private val dateUtil: DateUtil, private val dataManager: DataManager) {
    /**
     * Each method receives the ImageView that was passed to loadImage, so one callback can serve
     * several views.
     */
    interface ImageCallback {
        fun onImageReady(imageView: ImageView)
        fun onImageFailed(imageView: ImageView)
    }

    /**
     * Must be called from a coroutine. If there is no stored record, the header is checked with -1
     * as the fallback, meaning no known time. If forceUrlReload is set or the last head request is
     * more than 60 minutes old, the header is checked with the stored time as the fallback.
     * Otherwise the stored time is reused without any network call.
     */
    suspend fun loadImage(image: ImageView, imageUrl: String, forceUrlReload: Boolean, imageCallback: ImageCallback) {
        if (URLUtil.isValidUrl(imageUrl)) {
            val appLogger = Logger2.logger
            val podcastImageProgress: CacheObject? = dataManager.getDatabaseHelper().getCacheObjectFromUrl(imageUrl)

            if (podcastImageProgress != null) {
                appLogger.debug("ImageCache -> getCacheImageFromImageUrl: $podcastImageProgress")

                if (forceUrlReload) {
                    appLogger.debug("ImageCache -> forceUrlReload: $imageUrl")
                    checkLastModifiedAndLoad(image, imageUrl, podcastImageProgress.lastModified, imageCallback)
                } else if (dateUtil.isOlderThanMinutes(podcastImageProgress.lastHeadRequest, 60)) {
                    appLogger.debug("ImageCache -> isMoreThan24HoursAgo: $imageUrl")
                    checkLastModifiedAndLoad(image, imageUrl, podcastImageProgress.lastModified, imageCallback)
                } else {
                    // Resolves to the private non-suspend overload because the third argument is a
                    // Long, not a Boolean.
                    loadImage(image, imageUrl, podcastImageProgress.lastModified, imageCallback)
                }
            } else {
                Logger2.logger.warn("ImageCache -> getCacheImageFromImageUrl ($imageUrl) returned null")

                // Passing -1L tells the final loader to add no signature.
                checkLastModifiedAndLoad(image, imageUrl, -1L, imageCallback)
            }
        } else {
            Logger2.logger.warn("ImageUtil -> loadImage URL is not valid: $imageUrl")
            imageCallback.onImageFailed(image)
        }
    }

    private suspend fun checkLastModifiedAndLoad(image: ImageView, imageUrl: String, lastModifiedCached: Long, imageCallback: ImageCallback) {
        val lastModified = downloadHelper.getLastModifiedViaHttpHeader(imageUrl)
        // A header time of 0 is treated as unknown: nothing is saved and the fallback time is
        // used.
        if (lastModified == 0L) {
            Logger2.logger.warn("ImageCache -> getLastModifiedViaHttpHeaderRequest returned 0")
            loadImage(image, imageUrl, lastModifiedCached, imageCallback)
        } else {
            // Saving the new time lets later calls reuse it. For example, with a cached time of
            // 1000 and a header time of 2000, 2000 is stored and used as the signature, so Glide
            // fetches the image again instead of using the entry keyed by 1000.
            dataManager.getDatabaseHelper().saveLastModified(imageUrl, lastModified)

            Logger2.logger.debug("ImageCache -> headRequest lastModified: "+ Date(lastModified) + ", url: $imageUrl")

            loadImage(image, imageUrl, lastModified, imageCallback)
        }
    }

    private fun loadImage(image: ImageView, imageUrl: String, lastModified: Long, imageCallback: ImageCallback) {
        Logger2.logger.debug("ImageCache -> loadImage: lastModified=$lastModified, url=$imageUrl")

        // If the context is not valid, nothing is loaded and neither callback method is called.
        if (AppUtils.isValidContextForGlide(image.context)) {
            val options = RequestOptions()
            // With a signature, Glide's cache key includes lastModified. The same timestamp hits
            // the cache, and a new one forces a fresh fetch.
            if (lastModified != -1L) {
                options.signature(ObjectKey(lastModified))
            }
            Glide.with(image.context)
                .load(imageUrl)
                .apply(options)
                .listener(ImageLoadListener(imageUrl, imageCallback, image))
                .into(image)
        }
    }

    /**
     * Both handlers return false, so Glide still does its own handling of the target after the
     * callback has been told.
     */
    class ImageLoadListener(private val url: String, private val callback: ImageCallback, private val view: ImageView) : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            Logger2.logger.warn("ImageCache -> Glide onLoadFailed url=$url, exception=${e?.message}")

            callback.onImageFailed(view)
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            return onDrawableReady(resource, model, target, dataSource, isFirstResource);
        }

        /**
         * Holds the shared success path that onResourceReady delegates to, and it can also be
         * called directly.
         */
        fun onDrawableReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            Logger2.logger.debug("ImageCache -> Glide onResourceReady: url=$url, dataSource=$dataSource")

            callback.onImageReady(view)
            return false
        }
    }
}
