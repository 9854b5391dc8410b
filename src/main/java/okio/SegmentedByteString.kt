/*
 * Holds one logical byte string as slices of several byte arrays, described by directory: its
 * first segments.size entries are each segment's cumulative end position, and the next
 * segments.size entries are each slice's start inside its array. Indexing, hashing, digesting,
 * comparing and writing walk the segments in order and map logical positions through the
 * directory. Other operations first flatten into one contiguous ByteString through toByteArray.
 */
package okio

import java.security.MessageDigest
import util.Util

internal class SegmentedByteString(
  @Transient val segments: Array<ByteArray>,
  @Transient val directory: IntArray
) : ByteString(EMPTY.data) {
  /**
   * Returns the last cumulative end, the total length; for example, directory [3, 8, 2, 0] gives
   * 8.
   */
  override fun i(): Int = directory[segments.size - 1]

  private fun toByteString(): ByteString = ByteString(toByteArray())

  override fun a(): String = toByteString().a()

  /**
   * Feeds every slice in order, so the digest equals that of the concatenated bytes without
   * building a flat copy.
   */
  override fun digest(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    var pos = 0
    for (s in segments.indices) {
      val segmentOffset = directory[segments.size + s]
      val segmentSize = directory[s] - pos
      digest.update(segments[s], segmentOffset, segmentSize)
      pos += segmentSize
    }
    return ByteString(digest.digest())
  }

  /**
   * Equality depends on content only, so a differently segmented or flat ByteString with the same
   * bytes is equal.
   */
  override fun equals(other: Any?): Boolean {
    return if (other === this) {
      true
    } else if (other is ByteString && other.size == size && rangeEquals(0, other, 0, size)) {
      true
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    var result = hash
    // Zero means not yet computed, so content that hashes to 0 is recomputed on each call.
    if (result != 0) return result

    result = 1
    var pos = 0
    for (s in segments.indices) {
      val segmentOffset = directory[segments.size + s]
      val segmentSize = directory[s] - pos
      val limit = segmentOffset + segmentSize
      var i = segmentOffset
      while (i < limit) {
        // Applies 31 * result + byte across segment boundaries in the same order as one contiguous
        // array would.
        result = 31 * result + segments[s][i]
        i++
      }
      pos += segmentSize
    }
    hash = result
    return result
  }

  override fun l(): String = toByteString().l()

  fun toByteArray(): ByteArray {
    val result = ByteArray(size)
    var resultPos = 0
    var segmentOffset = 0

    for (s in segments.indices) {
      val segmentPos = directory[segments.size + s]
      val nextSegmentOffset = directory[s]
      // A slice's length is the difference of neighbouring cumulative ends; with [3, 8, 2, 0],
      // segment 1 copies array indices 0 until 5 into result positions 3 until 8.
      val segmentSize = nextSegmentOffset - segmentOffset

      segments[s].copyInto(
        destination = result,
        destinationOffset = resultPos,
        startIndex = segmentPos,
        endIndex = segmentPos + segmentSize
      )
      resultPos += segmentSize
      segmentOffset = nextSegmentOffset
    }

    return result
  }

  override fun n(index: Int): Byte {
    checkOffsetAndCount(size.toLong(), index.toLong(), 1L)
    val segment = Util.segment(this, index)
    // With [3, 8, 2, 0], index 5 lies in segment 1, which starts at logical 3 and array index 0,
    // so byte 2 of that array is read.
    val segmentOffset = if (segment == 0) 0 else directory[segment - 1]
    val segmentPos = directory[segments.size + segment]
    return segments[segment][index - segmentOffset + segmentPos]
  }

  override fun rangeEquals(
    offset: Int,
    other: ByteString,
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    // Rejects ranges that start before zero or run past the end.
    if (offset < 0 || offset > size - byteCount) return false

    val limit = offset + byteCount
    var pos = offset
    var s = Util.segment(this, offset)
    var otherPos = otherOffset

    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]

      // Limits each comparison to what remains of the current segment; offset 2 and byteCount 4 on
      // [3, 8, 2, 0] compare 1 byte, then 3.
      val stepSize = minOf(limit, segmentOffset + segmentSize) - pos
      if (!other.rangeEquals(otherPos, segments[s], segmentPos + (pos - segmentOffset), stepSize)) {
        return false
      }

      otherPos += stepSize
      pos += stepSize
      s++
    }

    return true
  }

  override fun rangeEquals(
    offset: Int,
    other: ByteArray,
    otherOffset: Int,
    byteCount: Int
  ): Boolean {
    // Unlike the ByteString overload, this one also checks the bounds of the other array.
    if (offset < 0 || offset > size - byteCount ||
      otherOffset < 0 || otherOffset > other.size - byteCount) {
      return false
    }

    val limit = offset + byteCount
    var pos = offset
    var s = Util.segment(this, offset)
    var otherPos = otherOffset

    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]

      val stepSize = minOf(limit, segmentOffset + segmentSize) - pos
      if (!arrayRangeEquals(segments[s], segmentPos + (pos - segmentOffset), other, otherPos, stepSize)) {
        return false
      }

      otherPos += stepSize
      pos += stepSize
      s++
    }

    return true
  }

  override fun m(): ByteArray = toByteArray()

  override fun toString(): String = toByteString().toString()

  override fun x(): ByteString = toByteString().x()

  /**
   * Writes the given range of this byte string to [buffer].
   */
  override fun write(buffer: Buffer, offset: Int, byteCount: Int) {
    val limit = offset + byteCount
    var pos = offset
    var s = Util.segment(this, offset)

    while (pos < limit) {
      val segmentOffset = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segmentOffset
      val segmentPos = directory[segments.size + s]

      val sizeToWrite = minOf(limit, segmentOffset + segmentSize) - pos
      // The new Segment is marked shared and not owner, so it points into this string's arrays
      // without copying them.
      val segmentToWrite = Segment(
        segments[s],
        segmentPos + (pos - segmentOffset),
        segmentPos + (pos - segmentOffset) + sizeToWrite,
        true,
        false
      )

      // if buffer head is null the new segment becomes the head
      if (buffer.head == null) {
        // A lone segment forms a circular list by linking to itself.
        segmentToWrite.prev = segmentToWrite
        segmentToWrite.next = segmentToWrite
        buffer.head = segmentToWrite
      } else {
        // append the new segment after the current tail
        buffer.head!!.prev!!.push(segmentToWrite)
      }
      pos += sizeToWrite
      s++
    }
    // The buffer's size is raised once, after all segments have been linked.
    buffer.size += byteCount.toLong()
  }
}
