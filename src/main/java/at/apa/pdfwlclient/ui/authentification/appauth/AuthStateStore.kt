/*
 * Persists an AppAuth AuthState as JSON in private SharedPreferences and keeps one in-memory copy
 * that callers share. Reads go through the state getter, which loads from preferences on first use
 * and publishes the result with compareAndSet. Writes go through replaceState, which commits
 * synchronously before updating the cache, and the two update methods mutate the current state and
 * then hand it to replaceState. getInstance holds the store only weakly, so a later call may build
 * a new store that rereads preferences.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.content.Context
import android.content.SharedPreferences
import app.support.logInfo
import logging.Logger2
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class AuthStateStore private constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
    private val lock = ReentrantLock()
    private val cachedState = AtomicReference<AuthState>()

    private fun readState(): AuthState {
        Logger2.logger.debug("OAuth -> readState")
        lock.withLock {
            // A missing key yields a fresh, empty AuthState rather than null, so callers never
            // handle a null state.
            val currentState = prefs.getString(KEY_STATE, null) ?: return AuthState()
            return try {
                AuthState.jsonDeserialize(currentState)
            } catch (ex: JSONException) {
                Logger2.logger.warn("OAuth -> Failed to deserialize stored auth state - discarding")
                AuthState()
            }
        }
    }

    private fun writeState(state: AuthState?) {
        Logger2.logger.debug("OAuth -> writeState")
        lock.withLock {
            val editor = prefs.edit()
            if (state == null) {
                editor.remove(KEY_STATE)
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString())
            }
            // commit() writes synchronously and returns false on failure; check turns that into an
            // IllegalStateException, so replaceState never reaches the cache update after a failed
            // write.
            check(editor.commit()) { "Failed to write state to shared prefs" }
        }
    }

    val state: AuthState
        get() {
            cachedState.get()?.let {
                return it
            }
            val stateFromPrefs = readState()
            // If two threads both miss the cache, only the first compareAndSet wins and the other
            // returns the winner's instance, so every caller gets the same object.
            return if (cachedState.compareAndSet(null, stateFromPrefs)) {
                stateFromPrefs
            } else {
                cachedState.get()!!
            }
        }

    fun replaceState(state: AuthState): AuthState {
        logInfo(Logger2.logger, "OAuth -> replace -> $state")
        // Writing before caching means a failed commit leaves the cached state unchanged.
        writeState(state)
        cachedState.set(state)
        return state
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?, ex: AuthorizationException?): AuthState {
        logInfo(Logger2.logger, "OAuth -> updateAfterAuthorization response=$response, ex=$ex")
        val current = state
        // update mutates the shared cached instance in place; replaceState then persists that same
        // object.
        current.update(response, ex)
        return replaceState(current)
    }

    fun updateAfterTokenResponse(response: TokenResponse?, ex: AuthorizationException?): AuthState {
        logInfo(Logger2.logger, "OAuth -> updateAfterTokenResponse response=$response, ex=$ex")
        val current = state
        current.update(response, ex)
        return replaceState(current)
    }

    companion object {
        private const val STORE_NAME = "AuthState"
        private const val KEY_STATE = "state"

        /**
         * The weak reference lets the store be collected once nothing else holds it.
         */
        private val instanceRef = AtomicReference(WeakReference<AuthStateStore>(null))
        fun getInstance(context: Context): AuthStateStore {
            var store = instanceRef.get().get()
            if (store == null) {
                // The application context is used, so the store keeps no reference to the caller's
                // Activity.
                store = AuthStateStore(context.applicationContext)
                instanceRef.set(WeakReference(store))
            }
            return store
        }
    }
}
