/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex, two zero-padded digits per
 * byte, so the result is always 32 characters.
 */
package app.quavato

import java.security.MessageDigest
import java.util.Locale

object Md5Hasher {
    fun String.md5(): String = hash("MD5", this)

    private fun hash(type: String, input: String): String {
        val bytes = MessageDigest.getInstance(type)
            .digest(input.toByteArray())

        return bytes.joinToString("") {
            "%02X".format(it)
        }.lowercase(Locale.ROOT)
    }
}
