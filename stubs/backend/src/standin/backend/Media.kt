/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): the binary files it
 * serves, made on demand instead of stored: one-page PDFs, PNG placeholders, a short WAV tone and zips.
 */
package standin.backend

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.PI
import kotlin.math.sin

internal object Media {

    const val PAGE_WIDTH = 595
    const val PAGE_HEIGHT = 842

    /**
     * A valid one-page PDF (A4, Helvetica) showing [lines] (the first as heading) and, as grey boxes, the
     * article [boxes] given as relative x0, y0, x1, y1 (top left origin, 0..1 of the page).
     */
    fun pdf(lines: List<String>, boxes: List<FloatArray>): ByteArray {
        val content = StringBuilder()
        for (b in boxes) {
            val x = b[0] * PAGE_WIDTH
            val y = (1 - b[3]) * PAGE_HEIGHT
            content.append("0.92 0.92 0.95 rg %.1f %.1f %.1f %.1f re f\n".format(java.util.Locale.ROOT, x, y, (b[2] - b[0]) * PAGE_WIDTH, (b[3] - b[1]) * PAGE_HEIGHT))
        }
        content.append("0 0 0 rg\n")
        lines.forEachIndexed { i, line ->
            val size = if (i == 0) 26 else 14
            val y = if (i == 0) 790 else 740 - (i - 1) * 22
            content.append("BT /F1 $size Tf 40 $y Td (${pdfText(line)}) Tj ET\n")
        }
        val stream = content.toString().toByteArray(Charsets.ISO_8859_1)
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $PAGE_WIDTH $PAGE_HEIGHT] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        )
        val out = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun write(s: String) = out.write(s.toByteArray(Charsets.ISO_8859_1))
        write("%PDF-1.4\n")
        objects.forEachIndexed { i, body ->
            offsets += out.size()
            write("${i + 1} 0 obj\n$body\nendobj\n")
        }
        offsets += out.size()
        write("5 0 obj\n<< /Length ${stream.size} >>\nstream\n")
        out.write(stream)
        write("\nendstream\nendobj\n")
        val xref = out.size()
        write("xref\n0 6\n0000000000 65535 f \n")
        offsets.forEach { write("%010d 00000 n \n".format(it)) }
        write("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toByteArray()
    }

    private fun pdfText(s: String): String = s.map { c ->
        when {
            c == '(' || c == ')' || c == '\\' -> "\\$c"
            c.code in 32..126 -> c.toString()
            else -> "?"
        }
    }.joinToString("")

    /** A [width] x [height] RGB PNG in a colour chosen by [seed]: a plain field with a darker band on top. */
    fun png(width: Int, height: Int, seed: String): ByteArray {
        val w = width.coerceIn(1, 2000)
        val h = height.coerceIn(1, 2000)
        val hash = seed.hashCode()
        val r = 120 + (hash and 0x7f)
        val g = 120 + ((hash shr 8) and 0x7f)
        val b = 120 + ((hash shr 16) and 0x7f)
        val raw = ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            val dark = y < h / 6
            for (x in 0 until w) {
                val frame = x < w / 20 || x >= w - w / 20 || y >= h - h / 20
                val f = if (dark) 0.6 else if (frame) 0.85 else 1.0
                raw.write((r * f).toInt()); raw.write((g * f).toInt()); raw.write((b * f).toInt())
            }
        }
        val deflater = Deflater(9)
        deflater.setInput(raw.toByteArray())
        deflater.finish()
        val compressed = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer))
        deflater.end()

        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        val header = ByteArrayOutputStream()
        DataOutputStream(header).apply { writeInt(w); writeInt(h); writeByte(8); writeByte(2); writeByte(0); writeByte(0); writeByte(0) }
        chunk(out, "IHDR", header.toByteArray())
        chunk(out, "IDAT", compressed.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return out.toByteArray()
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val d = DataOutputStream(out)
        d.writeInt(data.size)
        val typeBytes = type.toByteArray(Charsets.US_ASCII)
        d.write(typeBytes)
        d.write(data)
        val crc = CRC32()
        crc.update(typeBytes)
        crc.update(data)
        d.writeInt(crc.value.toInt())
    }

    /** A mono 8 kHz WAV of [seconds] seconds: a quiet tone whose pitch follows [seed]. */
    fun wav(seconds: Int, seed: String): ByteArray {
        val rate = 8000
        val samples = rate * seconds.coerceIn(1, 60)
        val pitch = 330 + (seed.hashCode() and 0xff)
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        fun le32(v: Int) = d.writeInt(Integer.reverseBytes(v))
        fun le16(v: Int) = d.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
        d.writeBytes("RIFF"); le32(36 + samples); d.writeBytes("WAVE")
        d.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(rate); le32(rate); le16(1); le16(8)
        d.writeBytes("data"); le32(samples)
        for (i in 0 until samples) d.writeByte(128 + (30 * sin(2 * PI * pitch * i / rate)).toInt())
        return out.toByteArray()
    }

    /** A one-second Motion-JPEG AVI of [frames] [width] x [height] frames, its colour chosen by [seed] and darkening frame by frame. */
    fun avi(width: Int, height: Int, frames: Int, seed: String): ByteArray {
        val hash = seed.hashCode()
        val jpegs = (0 until frames).map { i ->
            val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
            val f = 1.0 - 0.5 * i / frames
            val rgb = listOf(hash, hash shr 8, hash shr 16).map { ((120 + (it and 0x7f)) * f).toInt() }
            image.createGraphics().apply { color = java.awt.Color(rgb[0], rgb[1], rgb[2]); fillRect(0, 0, width, height); dispose() }
            ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "jpg", it) }.toByteArray()
        }
        fun le(vararg v: Int) = java.nio.ByteBuffer.allocate(4 * v.size).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putInt(it) } }.array()
        fun chunk(id: String, vararg parts: ByteArray) = id.toByteArray() + le(parts.sumOf { it.size }) + parts.reduce { a, b -> a + b } +
            ByteArray(parts.sumOf { it.size } % 2)
        fun list(type: String, vararg parts: ByteArray) = chunk("LIST", type.toByteArray(), *parts)
        val fcc = { s: String -> java.nio.ByteBuffer.wrap(s.toByteArray()).order(java.nio.ByteOrder.LITTLE_ENDIAN).int }
        val avih = chunk("avih", le(1_000_000 / frames, 0, 0, 0x10, frames, 0, 1, width * height * 3, width, height, 0, 0, 0, 0))
        val strh = chunk("strh", "vidsMJPG".toByteArray(), le(0, 0, 0, 1, frames, 0, frames, width * height * 3, -1, 0), le(0, width or (height shl 16)))
        val strf = chunk("strf", le(40, width, height), le(1 or (24 shl 16), fcc("MJPG"), width * height * 3, 0, 0, 0, 0))
        val movi = jpegs.map { chunk("00dc", it) }
        val offsets = movi.runningFold(4) { o, c -> o + c.size }
        val idx1 = chunk("idx1", *movi.indices.map { le(fcc("00dc"), 0x10, offsets[it], jpegs[it].size) }.toTypedArray())
        return chunk("RIFF", "AVI ".toByteArray(), list("hdrl", avih, list("strl", strh, strf)), list("movi", *movi.toTypedArray()), idx1)
    }

    /** A zip of [entries] (path to content), in the given order, with a fixed time so equal input gives equal bytes. */
    fun zip(entries: List<Pair<String, ByteArray>>, stored: Boolean = false): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            for ((name, bytes) in entries) {
                val entry = ZipEntry(name)
                entry.time = 946684800000L
                if (stored) {
                    entry.method = ZipEntry.STORED
                    entry.size = bytes.size.toLong()
                    entry.crc = java.util.zip.CRC32().apply { update(bytes) }.value
                }
                zip.putNextEntry(entry)
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
