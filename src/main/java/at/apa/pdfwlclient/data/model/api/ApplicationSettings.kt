/*
 * Serves both the JSON decoder and Room: the constructor properties are columns, and @Transient
 * keeps id out of the JSON, so a decoded object has id null until the caller sets it.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.support.LocalDateSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.time.LocalDate

/**
 * The application settings the server sends at start. Room stores the scalar settings in one row
 * (id 0); features, abo settings, statistics settings and the update info arrive in the same JSON
 * and are stored in their own tables or preferences.
 */
@Serializable
@Entity
data class ApplicationSettings(
    @PrimaryKey
    @Transient
    var id: Long? = null,
    var availablePeriod: Int? = null,
    var deviceLogUrl: String? = null,
    var deviceLogUsername: String? = null,
    var deviceLogPassword: String? = null,
    var emergencyStatusUrl: String? = null,
    var emergencyStatusUsername: String? = null,
    var emergencyStatusPassword: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    var powerSearchAvailableSince: LocalDate? = null,
    var serverVersion: Int? = null,
    var publicationInterval: Int? = null
) {
    /**
     * Like the three properties below, it is decoded from the JSON but skipped by Room, so an
     * object read back from this table has it null.
     */
    @Ignore
    var updateInfo: ClientUpdateInfo? = null

    @Ignore
    var features: ApplicationFeatures? = null

    @Ignore
    var aboSettings: AboSettings? = null

    @Ignore
    var statisticsTrackerSettings: StatisticsTrackerSettings? = null
}
