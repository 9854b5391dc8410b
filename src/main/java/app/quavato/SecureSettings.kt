/*
 * Reads a secure system setting by key, returning null when the key has no value.
 */
package app.quavato

import android.content.ContentResolver
import android.provider.Settings

object SecureSettings {
    fun getSecureSetting(contentResolver: ContentResolver, key: String): String? {
        return Settings.Secure.getString(contentResolver, key)
    }
}
