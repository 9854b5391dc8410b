/*
 * Tracks the Android networks that offer internet capability and publishes a connection status
 * event, with internet presence and server reachability, whenever that set changes. startObserving
 * registers two callbacks: a timed network request whose onUnavailable reports no connection, and
 * a listener that adds or removes networks in a shared set under a mutex and then re-evaluates.
 * Evaluation pings the URL from AssetsHelper, counting only HTTP 204 as reachable, and sends the
 * result as a ConnectionEvents event on the Default dispatcher. stopObserving unregisters both
 * callbacks, so it expects startObserving to have run first.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.events.ConnectionEvents
import app.prefs.AssetsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger2
import java.io.IOException
import java.net.URL
import java.net.HttpURLConnection

/**
 * NetworkHelper handles network connection and Server state
 */
class NetworkHelper(context: Context, private val assetsHelper: AssetsHelper) {

    private val connectivityManager =
        context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
    /**
     * Networks currently reported available by availableCallback; its size decides whether
     * internet is reported at all.
     */
    private val connectedNetworks: MutableSet<Network> = HashSet()
    /**
     * Serializes the add or remove and the following evaluation, so each event reflects the set as
     * changed by one callback; the ping runs while the lock is held, so later callbacks wait for
     * it.
     */
    private val mutex = Mutex()

    private val availableCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Logger2.debug("NetworkHelper -> onAvailable")
            // The blocking ping must not run on the callback thread, so each callback starts its
            // own coroutine on the IO dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    connectedNetworks += network
                    evaluateConnection()
                }
            }
        }

        override fun onLost(network: Network) {
            Logger2.debug("NetworkHelper -> onLost")
            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    connectedNetworks -= network
                    evaluateConnection()
                }
            }
        }
    }

    private val unavailableCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onUnavailable() {
            Logger2.debug("NetworkHelper -> onUnavailable")
            CoroutineScope(Dispatchers.IO).launch {
                sendConnectionEvent(isWithInternet = false, isServerReachable = false)
            }
        }
    }

    private suspend fun evaluateConnection() {
        // Example: with two networks available and one lost, size drops to 1, so internet is still
        // reported and the server is pinged again.
        if (connectedNetworks.size > 0) {
            sendConnectionEvent(isWithInternet = true, isServerReachable = isServerReachable())
        } else {
            sendConnectionEvent(isWithInternet = false, isServerReachable = false)
        }
    }

    private suspend fun sendConnectionEvent(isWithInternet: Boolean, isServerReachable: Boolean) {
        withContext(Dispatchers.Default) {
            Logger2.info(
                "NetworkHelper - sendConnectionEvent - isWithInternet: $isWithInternet, isServerReachable: $isServerReachable"
            )
            ConnectionEvents.send(
                ConnectionEvents.ConnectionStatusEvent(
                    isWithInternet = isWithInternet,
                    isServerReachable = isServerReachable
                )
            )
        }
    }

    private fun isServerReachable(): Boolean {
        Logger2.debug("NetworkHelper -> check isServerReachable")
        var isConnected = false
        try {
            val url = URL(assetsHelper.getPingUrl())
            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 15_000
            urlConnection.readTimeout = 15_000
            urlConnection.useCaches = false
            urlConnection.instanceFollowRedirects = false
            // Redirects are not followed, so a 3xx answer, like any code other than 204, counts as
            // unreachable.
            isConnected = urlConnection.responseCode == 204
            if (isConnected) {
                Logger2.debug("NetworkHelper -> ping server successful")
            }
            urlConnection.disconnect()
        } catch (e: IOException) {
            Logger2.error(e, "NetworkHelper -> ping server error")
        }
        return isConnected
    }

    fun isWifiConnected(): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        )
        // getNetworkCapabilities gives null when there is no active network, which is treated as
        // not on Wi-Fi.
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    }

    fun startObserving() {
        Logger2.debug("NetworkHelper -> startObservingNetwork")
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // If no network with internet capability is found within 15,000 ms, onUnavailable fires
        // and reports no connection.
        connectivityManager.requestNetwork(networkRequest, unavailableCallback, 15_000)
        connectivityManager.registerNetworkCallback(networkRequest, availableCallback)
    }

    fun stopObserving() {
        Logger2.debug("NetworkHelper -> stopObservingNetwork")
        connectivityManager.unregisterNetworkCallback(unavailableCallback)
        connectivityManager.unregisterNetworkCallback(availableCallback)
        connectedNetworks.clear()
    }

    companion object
}
