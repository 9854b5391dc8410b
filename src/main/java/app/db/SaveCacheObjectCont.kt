package app.db

import at.apa.pdfwlclient.data.model.CacheObject
import timber.log.Timber

/**
 * Continuation class for [RoomLocalRepository.saveLastModified].
 *
 * Builds a [CacheObject] from [key], [expirySeconds] and the current time
 * and persists it.
 *
 * @property key           The cache key.
 * @property expirySeconds The second value passed to [CacheObject].
 * @property repo          The repository instance, used to access DAOs.
 */
class SaveCacheObjectCont(
    private val key: String,
    private val expirySeconds: Long,
    private val repo: RoomLocalRepository
) {
    /**
     * The third value is System.currentTimeMillis at save time, in milliseconds, while
     * expirySeconds is passed through as given. The insert result is returned untyped.
     */
    suspend operator fun invoke(): Long {
        // Build the CacheObject with the current time as third value
        val cacheObject = CacheObject(this.key, this.expirySeconds, System.currentTimeMillis())
        
        // Log the save operation
        Timber.v("ImageCache -> save cacheObject: $cacheObject")
        
        // Persist via the CacheObjectDao
        return RoomLocalRepository.getCacheObjectDao(this.repo).insert(cacheObject)
    }
}
