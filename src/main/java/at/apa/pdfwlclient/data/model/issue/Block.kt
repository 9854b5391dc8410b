/*
 * Models a page's clickable polygon for both the XML parser and Room. The parser builds blocks
 * with empty ids through the secondary constructor. initPolygon must run before saving to fill the
 * bounding-box columns. pointInPosition parses coords again on every call and never reads those
 * columns.
 */
package at.apa.pdfwlclient.data.model.issue

import android.graphics.Point
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * A clickable area of a page, keyed by (id, pageId, owningIssueId). coords holds the polygon as
 * relative x,y pairs (0..1 of the page size); initPolygon derives the stored bounding box from it.
 */
@Entity(
    primaryKeys = ["id", "pageId", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = Page::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["pageId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [Index(value = ["pageId", "owningIssueId"])]
)
data class Block(
    var id: String,
    var pageId: String,
    var owningIssueId: String,
    var type: String?,
    var coords: String?,
    var isFirstBlock: Boolean?,
    var assignedNewsItem: String?,
    var polygonSides: Int?,
    var blockHeight: Float?,
    var blockTopLeftX: Float?,
    var blockTopLeftY: Float?,
    var blockBottomRightX: Float?,
    var blockBottomRightY: Float?
) {
    @Ignore
    var addOnList: List<AddOn> = emptyList()

    /** A block as read from the page XML; ids are assigned when it is merged into its page. */
    @Ignore
    constructor(type: String?, coords: String?, isFirstBlock: Boolean?, assignedNewsItem: String?, addOns: List<AddOn>) :
            this("", "", "", type, coords, isFirstBlock, assignedNewsItem, null, null, null, null, null, null) {
        this.addOnList = addOns
    }

    /** The polygon corners of coords as relative (x, y) pairs; an odd trailing value is dropped. */
    private fun polygon(): List<Pair<Float, Float>> {
        // Comma, semicolon and space all separate values, and tokens that do not parse are
        // skipped. For example, "0.1,0.2 0.5,0.2 0.5,0.6" gives six values.
        val values = coords?.split(',', ';', ' ')?.mapNotNull { it.trim().toFloatOrNull() } ?: emptyList()
        // For an odd count, chunked(2) leaves a one-element last chunk, which the filter drops.
        // The six values above become three points.
        return values.chunked(2).filter { it.size == 2 }.map { Pair(it[0], it[1]) }
    }

    /** Fills polygonSides, blockHeight and the bounding box from coords. */
    fun initPolygon() {
        val points = polygon()
        // Set even when there are no points, so unparsable coords give 0 sides and leave the box
        // fields as they were.
        polygonSides = points.size
        if (points.isEmpty()) return
        blockTopLeftX = points.minOf { it.first }
        blockTopLeftY = points.minOf { it.second }
        blockBottomRightX = points.maxOf { it.first }
        blockBottomRightY = points.maxOf { it.second }
        // For example, corners at y 0.2 and 0.6 give a height of 0.4, a fraction of the page
        // height.
        blockHeight = blockBottomRightY!! - blockTopLeftY!!
    }

    /**
     * Whether [point] (in pixels of a page drawn [width] x [height]) lies inside the polygon
     * (even-odd rule). A block with fewer than three corners contains no point.
     */
    fun pointInPosition(point: Point, width: Int, height: Int): Boolean {
        // Scales the relative corners to pixels: with width 1000 and height 1400, (0.5, 0.2)
        // becomes (500.0, 280.0).
        val points = polygon().map { Pair(it.first.toDouble() * width, it.second.toDouble() * height) }
        if (points.size < 3) return false
        val x = point.x.toDouble()
        val y = point.y.toDouble()
        var inside = false
        var j = points.size - 1
        for (i in points.indices) {
            val (xi, yi) = points[i]
            val (xj, yj) = points[j]
            // Toggles for each edge that crosses the horizontal line through y to the right of the
            // point. The first condition also excludes horizontal edges, so yj - yi is never zero
            // in the division.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside
            }
            j = i
        }
        return inside
    }
}
