/*
 * Suspending reads and writes of the device row; the nullable result of getDevice covers an
 * installation with no row stored yet.
 */
package app.dao

import at.apa.pdfwlclient.data.model.api.Device

/**
 * Room DAO of the Device table, which holds at most the one device row of this installation.
 */
interface DeviceDao {
    suspend fun upsert(item: Any)
    suspend fun getDevice(): Device?
    suspend fun upsertDevice(device: Device)
}
