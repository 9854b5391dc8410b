/*
 * Gives every c an extension returning its g() result as s_2.
 */
package json.codec

import json.codec.c
import sb.s_2

fun c.serializerOf(): s_2 = g()
