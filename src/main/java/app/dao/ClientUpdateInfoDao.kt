/*
 * Declares suspend writes of ClientUpdateInfo, one taking Any and one typed, plus a read that may
 * return null.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo

/**
 * getLatest completes through the continuation with one stored row, or with null when none exists.
 */
interface ClientUpdateInfoDao {
    suspend fun upsert(info: Any)
    suspend fun getLatest(): ClientUpdateInfo?
    suspend fun upsertInfo(info: ClientUpdateInfo)
}
