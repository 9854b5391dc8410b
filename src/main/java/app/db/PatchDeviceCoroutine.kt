package app.db

import at.apa.pdfwlclient.data.model.api.Device
import util.logVerbose
import tc.a_2

internal class PatchDeviceCoroutine(
    private val device: Device,
    private val dataManager: DataManager
) {
    /**
     * Returns Unit, so any patchDevice result is dropped; exceptions still propagate.
     */
    suspend operator fun invoke() {
        a_2.a.logVerbose("DataManager -> patchDevice ($device)")
        dataManager.getApiService().patchDevice(device)
    }
}
