/*
 * Two guards a custom serializer calls first. The safe cast yields null for any encoder or decoder
 * outside Json, and the elvis turns that null into an exception naming the actual class.
 */
package json.codec

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * The JSON element serializers work only inside the Json format: any other encoder or decoder
 * fails here before anything is written or read.
 */
internal fun verify(encoder: Encoder) {
    // The cast result is discarded; the line exists only for the throw.
    encoder as? JsonEncoder
        ?: throw IllegalStateException("This serializer can be used only with Json format. Expected Encoder to be JsonEncoder, got ${encoder::class}")
}

internal fun verify(decoder: Decoder) {
    decoder as? JsonDecoder
        ?: throw IllegalStateException("This serializer can be used only with Json format. Expected Decoder to be JsonDecoder, got ${decoder::class}")
}
