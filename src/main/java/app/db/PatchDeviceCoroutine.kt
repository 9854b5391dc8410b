package app.db

import at.apa.pdfwlclient.data.model.api.Device
import app.support.logVerbose
import timber.log.Timber

/**
 * Sends updated device data to the API service as a patch. Because invoke has a block body, the
 * call's result is dropped and Unit is returned.
 */
internal class PatchDeviceCoroutine(
    private val device: Device,
    private val dataManager: DataManager
) {
    suspend operator fun invoke() {
        Timber.logVerbose("DataManager -> patchDevice ($device)")
        dataManager.getApiService().patchDevice(device)
    }
}
