package app.support

import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.round

/**
 * format the file size with binary prefixes (B, KB, MB, ...),
 * using 0 decimals for B, 1 for KB and 2 above
 */
fun formatFileSize(bytes: Long): String {
    // Clamping to 1 makes 0 and negative sizes fall into the bytes range. Example: 1536 gives log
    // 10, so "1.5 KB".
    val log = log2(bytes.coerceAtLeast(1L).toDouble()).toInt() // floor(log2(bytes))
    val whichOne = log / 10
    val decimals = when (whichOne) {
        0 -> 0
        1 -> 1
        else -> 2
    }
    // A Long is below 2^63, so the index stays at most 6 ("E").
    val prefix = arrayOf("", "K", "M", "G", "T", "P", "E", "Z", "Y")[whichOne]
    val size = bytes / 2.0.pow(whichOne * 10.0)
    return String.format("%." + decimals + "f " + prefix + "B", size)
}

/**
 * round a value to the given number of decimals
 */
fun roundToDecimals(value: Float, decimals: Int): Float {
    var factor = 1f
    // decimals of 0 or less leaves factor 1, so the value is rounded to an integer. Example:
    // 3.14159 with 2 gives 3.14.
    for (i in 0 until decimals) factor *= 10f
    return round(value * factor) / factor
}

/**
 * Format the page number to "p000" (notation from the JavaScript viewer)
 */
fun formatPageLabel(pageIndex: Int?): String {
    // null, 0 and negative indexes give "p000". padStart never truncates, so 5 gives "p005" and
    // 1234 gives "p1234".
    return if (pageIndex != null && pageIndex > 0) {
        "p" + pageIndex.toString().padStart(3, '0')
    } else "p000"
}

/**
 * The functions above under the name their callers use: FormatUtils.formatFileSize(..).
 */
object FormatUtils {
    fun formatFileSize(bytes: Long): String = app.support.formatFileSize(bytes)

    fun roundToDecimals(value: Float, decimals: Int): Float = app.support.roundToDecimals(value, decimals)
}
