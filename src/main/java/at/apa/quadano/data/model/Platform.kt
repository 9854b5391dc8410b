/*
 * A serializable enum whose only constant is ANDROID.
 */
package at.apa.quadano.data.model

import kotlinx.serialization.Serializable

@Serializable
enum class Platform {
    ANDROID
}
