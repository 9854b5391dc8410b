/*
 * Decodes from an InputStream by wrapping it in v_2 and passing everything to g0_2.a.
 */
package json.codec

import java.io.InputStream
import json.codec.b_2
import json.codec.c
import sb.g0_2
import sb.v_2

fun <T> c.decodeFromStream(stream: InputStream, deserializer: nb.b_2<T>, format: b_2 = b_2.AUTO_DETECT): qa.h_2<T> =
    g0_2.a(this, v_2(stream), deserializer, format)
