package app.bytes

import app.bytes.internal.segmentIndex
import java.security.MessageDigest

/**
 * A ByteString backed by a series of [ByteArray] segments, rather than a single ByteArray. Each
 * of the segments contains the data for a series of offsets as defined by [directory]. Given
 * offset of X, to lookup the byte at that offset:
 * 1. Search within [directory] to find the first index of the directory for which the value is
 *    greater than X, this will be the segment that contains the requested byte.
 * 2. Find the offset in the [segments] that contains the actual data.
 *    - If the index is 0, use 0 as the offset, otherwise use the value at [directory][index - 1].
 *    - Subtract this offset from X to get the byte offset within this segment.
 * 3. Get the value of [directory][segments.size + index] and add to the result from step #2
 */
class SegmentedByteString(
  @Transient val segments: Array<ByteArray>,
  @Transient val directory: IntArray
) : ByteString(EMPTY.data) {
  /**
   * Contiguous copy of all segments, for the methods that hand their work to the single-array
   * ByteString.
   */
  private fun asByteString() = ByteString(joinSegments())

  /**
   * Joins the segments into a single, newly allocated byte array.
   * */
  fun joinSegments(): ByteArray {
    val bytes = ByteArray(size)
    var destPos = 0
    val valueSize = segments.size
    var prevValue = 0
    for (i in 0 until valueSize) {
      val value = directory[valueSize + i]
      val index = directory[i]
      val array = segments[i]
      // directory[i] is the running end offset of segment i, and directory[size + i] is where its
      // data starts inside segments[i]. With directory [3, 8, 0, 2], bytes 0..2 come from
      // segments[0][0..3) and bytes 3..7 come from segments[1][2..7).
      array.copyInto(bytes, destPos, value, value + (index - prevValue))
      destPos += (index - prevValue)
      prevValue = index
    }
    return bytes
  }

  override fun base64(): String {
    return asByteString().base64()
  }

  override fun digest(algorithm: String): ByteString {
    val digest = MessageDigest.getInstance(algorithm)
    for (s in 0 until segments.size) {
      val segdir = directory[segments.size + s]
      val segSize = directory[s]
      // A segment's length is its running end minus the previous one, or minus 0 for the first
      // segment.
      digest.update(segments[s], segdir, segSize - if (s == 0) 0 else directory[s - 1])
    }
    return ByteString(digest.digest())
  }

  override fun equals(other: Any?): Boolean {
    return if (other === this) true
      else if (other is ByteString) {
      other.size == size && rangeEquals(0, other, 0, size)
    } else false
  }

  override fun hashCode(): Int {
    // 0 means not yet computed. A hash that really is 0 is computed again on each call, with the
    // same result.
    var result = hashCode
    if (result != 0) return result

    result = 1
    var segPos: Int = 0
    val valueSize = segments.size

    var prevValue = 0
    while (segPos < valueSize) {
      val value = directory[valueSize + segPos]
      val segValue = directory[segPos]
      val currSegment = segments[segPos]
      var i: Int = value
      val limit: Int = segValue - prevValue + value
      while (i < limit) {
        // 31 * h + byte is applied over all bytes in order, so the result does not depend on where
        // segment borders fall.
        result = 31 * result + currSegment[i]
        i++
      }
      prevValue = segValue

      segPos++
    }
    hashCode = result
    return result
  }

  /**
   * The last running end is the total size. This needs at least one segment.
   */
  override fun getSize() = directory[segments.size - 1]
  override fun hex() = asByteString().hex()
  override fun toByteArray() = joinSegments()

  override fun getByte(idx: Int): Byte {
    // idx is checked against the total size before any directory lookup.
    checkOffsetAndCount(directory[segments.size - 1].toLong(), idx.toLong(), 1)
    val s = segmentIndex(idx)
    val segdir = if (s == 0) 0 else directory[s - 1]
    val segvalue = directory[segments.size + s]
    return segments[s][idx - segdir + segvalue]
  }

  override fun rangeEquals(offset: Int, other: ByteString, otherOffset: Int, byteCount: Int): Boolean {
    // Bounds are checked up front, so the loop never steps past the last segment.
    if (offset < 0 || offset > size - byteCount) return false

    var segIdx = segmentIndex(offset)
    var offset = offset
    var otherOffset = otherOffset
    var byteCount = byteCount
    while (byteCount > 0) {
      val segdir = if (segIdx == 0) 0 else directory[segIdx - 1]
      val segmentOffset = directory[segments.size + segIdx] + (offset - segdir)
      val segmentSize = directory[segIdx] - segdir
      // Bytes to compare in this segment: the smaller of what is left of the segment and what is
      // left of byteCount. For a segment covering 3..8 with offset 5 and byteCount 10, this is 3.
      val toIdx = Math.min(segdir + segmentSize, offset + byteCount) - offset
      if (!other.rangeEquals(otherOffset, segments[segIdx], segmentOffset, toIdx)) {
        return false
      }
      offset += toIdx
      otherOffset += toIdx
      byteCount -= toIdx
      segIdx += 1
    }

    return true
  }

  override fun rangeEquals(offset: Int, other: ByteArray, otherOffset: Int, byteCount: Int): Boolean {
    if (offset < 0 || offset > size - byteCount || otherOffset < 0 || otherOffset > other.size - byteCount) return false

    var segIdx = segmentIndex(offset)
    var offset = offset
    var byteCount = byteCount
    var otherOffset = otherOffset

    while (byteCount > 0) {
      val segdir = if (segIdx == 0) 0 else directory[segIdx - 1]
      val segmentOffset = directory[segments.size + segIdx] + (offset - segdir)
      val segmentSize = directory[segIdx] - segdir
      // Same per-segment split as the ByteString overload.
      val toIdx = Math.min(segdir + segmentSize, offset + byteCount) - offset
      if (!arrayRangeEquals(segments[segIdx], segmentOffset, other, otherOffset, toIdx)) {
        return false
      }
      offset += toIdx
      otherOffset += toIdx
      byteCount -= toIdx
      segIdx += 1
    }

    return true
  }

  override fun toString() = asByteString().toString()
  override fun toAsciiLowercase() = asByteString().toAsciiLowercase()

  override fun write(out: Buffer, offset: Int, byteCount: Int) {
    val end = offset + byteCount
    var s = segmentIndex(offset)
    var o = offset
    while (o < end) {
      val segdir = if (s == 0) 0 else directory[s - 1]
      val segmentSize = directory[s] - segdir
      val segstart = directory[segments.size + s]
      val toIdx = Math.min(end, segdir + segmentSize)
      val targetSlice = segstart + (o - segdir)
      val targetEnd = targetSlice + (toIdx - o)
      // Each slice covers [targetSlice, targetEnd) of segments[s].
      val seg = Segment(segments[s], targetSlice, targetEnd, true, false)
      // An empty buffer gets a one-element ring. Otherwise the slice is pushed before head, which
      // puts it at the tail.
      if (out.head == null) {
        out.head = seg.apply {
          prev = this
          next = this
        }
      } else {
        out.head!!.prev!!.push(seg)
      }
      o = toIdx
      s += 1
    }
    // The size is added once, after every slice is linked.
    out.size += byteCount.toLong()
  }
}
