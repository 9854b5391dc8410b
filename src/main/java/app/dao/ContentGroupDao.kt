/*
 * Declares suspend deletion of a ContentGroup by groupId and two upserts, one taking Any and one
 * typed.
 */
package app.dao

import at.apa.pdfwlclient.apacontentloader.models.ContentGroup

/**
 * Room DAO of the ContentGroup table (implemented by ContentGroupDao_Impl).
 */
interface ContentGroupDao {
    /** Deletes one group; its loadable items go with it. */
    suspend fun deleteGroup(groupId: String?)
    suspend fun upsert3(t: Any)
    suspend fun upsertGroup(entity: ContentGroup)
}
