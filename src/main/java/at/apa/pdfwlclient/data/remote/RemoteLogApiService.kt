package at.apa.pdfwlclient.data.remote

import app.statslog.RemoteLog
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The device log service (Basic auth, URL from the application settings' deviceLogUrl, which
 * DeviceLogRetrofitHelper puts in place of the base URL).
 */
interface RemoteLogApiService {

    /** POST log: one log entry. */
    @POST("log")
    suspend fun log(@Body remoteLog: RemoteLog)
}
