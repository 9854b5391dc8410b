/*
 * Declares suspend writes of CacheObject rows, each returning a Long, and a lookup by URL that may
 * return null.
 */
package app.dao

import at.apa.pdfwlclient.data.model.CacheObject

/**
 * Room DAO of the CacheObject table (implemented by CacheDaoImpl), by URL.
 */
interface CacheObjectDao {
    suspend fun insert(cacheObject: Any): Long
    suspend fun insertAndReturnId(cacheObject: CacheObject): Long
    suspend fun getByUrl(url: String?): CacheObject?
}
