/*
 * Draws a row of page dots that shows at most six of the pages at once, as a window sliding over
 * the full page count. setCurrentPage works out the new window start in updateForPage, and a
 * window change drops one dot, animates the horizontal offset, then adds a dot back and re-sizes
 * the dots. When more pages lie beyond a window edge, the two dots at that edge shrink to MEDIUM
 * and SMALL. The active dot uses the active paint and every other dot uses the inactive paint. The
 * measured width comes from the dot list as built by rebuildDots.
 */
package at.apa.pdfwlclient.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import at.apa.pdfwlclient.views.DotsIndicatorView.DotSize.ACTIVE
import at.apa.pdfwlclient.views.DotsIndicatorView.DotSize.INACTIVE
import at.apa.pdfwlclient.views.DotsIndicatorView.DotSize.MEDIUM
import at.apa.pdfwlclient.views.DotsIndicatorView.DotSize.SMALL
import at.apa.pdfwlclient.whitelabel.R
import app.support.dpToPx
import kotlin.math.min

class DotsIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Default sizes in dp, used when the styled attributes give no size for that kind of dot.
     */
    enum class DotSize(val sizeDp: Float) {
        ACTIVE(8f),
        INACTIVE(7f),
        MEDIUM(6f),
        SMALL(4f)
    }

    companion object {
        private const val ANIM_DURATION_MS = 120L
    }

    /**
     * Being a data class, two dots with the same type are equal.
     */
    data class SingleDot(val type: DotSize)

    private val dotsMargin: Int
    private val activePaint: Paint
    private val inactivePaint: Paint
    private val dotSizes: Map<DotSize, Int>

    private var pageCount: Int = 0
    private var currentPage: Int = 0
    private var previousPage: Int = 0
    /**
     * First page index shown by dots[0].
     */
    private var windowStart: Int = 0
    /**
     * Position of the active dot within dots, which updateDotTypes sets to currentPage -
     * windowStart.
     */
    private var activeIndex: Int = 0

    private var dots = mutableListOf<SingleDot>()
    /**
     * Pixel shift applied before the first dot; animators change it while the window slides.
     */
    private var offsetX = 0
    private val maxVisibleDots = 6
    /**
     * Read by onMeasure and recomputed only in rebuildDots, so later changes to dot types leave it
     * as it was.
     */
    private var totalWidth = 0

    init {
        // The typed array is recycled in the finally block even if reading an attribute throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.DotsIndicator, 0, 0)
        try {
            activePaint = Paint().apply {
                color = a.getColor(R.styleable.DotsIndicator_activeDotColor, a.resources.getColor(R.color.primary, null))
                style = Paint.Style.FILL
            }
            inactivePaint = Paint().apply {
                color = a.getColor(R.styleable.DotsIndicator_inactiveDotColor, a.resources.getColor(R.color.accent, null))
                style = Paint.Style.FILL
            }
            dotSizes = mapOf(
                DotSize.ACTIVE to a.getDimensionPixelSize(R.styleable.DotsIndicator_activeDotSize, dpToPx(ACTIVE.sizeDp)),
                DotSize.INACTIVE to a.getDimensionPixelSize(R.styleable.DotsIndicator_inactiveDotSize, dpToPx(INACTIVE.sizeDp)),
                DotSize.MEDIUM to a.getDimensionPixelSize(R.styleable.DotsIndicator_mediumDotSize, dpToPx(MEDIUM.sizeDp)),
                DotSize.SMALL to a.getDimensionPixelSize(R.styleable.DotsIndicator_smallDotSize, dpToPx(SMALL.sizeDp))
            )
            dotsMargin = a.getDimensionPixelSize(R.styleable.DotsIndicator_dotsMargin, dpToPx(10f))

            pageCount = a.getInt(R.styleable.DotsIndicator_amountOfPages, 0)
            // With no page count set in XML, the dot list stays empty until setAmountOfPages is
            // called.
            if (pageCount > 0) rebuildDots()
        } finally {
            a.recycle()
        }
    }

    /**
     * Any new count restarts at page 0 and rebuilds all dots.
     */
    fun setAmountOfPages(amount: Int) {
        pageCount = amount
        reset()
    }

    /**
     * The page is a zero-based index, compared against pageCount - 1 in updateForPage; repeating
     * the current page does nothing.
     */
    fun setCurrentPage(page: Int) {
        if (currentPage == page) return
        previousPage = currentPage
        currentPage = page
        updateForPage()
    }

    // Moves the visible window so the current page keeps two dots of distance to either edge.
    private fun updateForPage() {
        // An active index past the end means the dot list no longer matches the state, so
        // everything is rebuilt from page 0.
        if (activeIndex > dots.lastIndex) {
            reset()
            return
        }

        // Clears the old active marker; updateDotTypes sets the new one later.
        dots[activeIndex] = SingleDot(INACTIVE)
        val endIndex = windowStart + dots.lastIndex
        val prevWindowStart = windowStart

        // With 10 pages, window 0 and six dots (endIndex 5), page 4 passes 4 >= 3 and 6 < 9, so
        // windowStart becomes 6 - 5 = 1. If windowStart is 3 and the page is 7, then 9 < 9 fails,
        // so the window is pinned to the last page: 9 - 5 = 4.
        if (currentPage >= endIndex - 2 && currentPage + 2 < pageCount - 1) {
            windowStart = (currentPage + 2) - dots.lastIndex
        } else if (currentPage >= endIndex - 2 && currentPage + 2 >= pageCount - 1) {
            windowStart = (pageCount - 1) - dots.lastIndex
        }

        // Going back, with the window at 4 and page 5, the window becomes 3. Page 1 gives 0,
        // because the start is clamped to 0.
        if (currentPage < windowStart + 2) {
            windowStart = if (currentPage - 2 > 0) currentPage - 2 else 0
        }

        // A window move animates; an unchanged window only re-sizes the dots.
        if (windowStart > prevWindowStart) {
            shiftForward()
        } else if (windowStart < prevWindowStart) {
            shiftBackward()
        } else {
            updateDotTypes()
        }
    }

    private fun shiftForward() {
        dots.removeAt(0)
        // The remaining dots start one SMALL dot plus margin to the right and slide left to 0.
        offsetX = getDotSize(SMALL) + dotsMargin

        animateOffset(offsetX, 0) {
            // activeIndex still holds the old window's index here, because updateDotTypes runs
            // only after the dot is added.
            val idx = activeIndex
            if (idx > dots.lastIndex) reset() else appendInactiveDot()
        }
    }

    private fun shiftBackward() {
        dots.removeAt(dots.lastIndex)
        offsetX = 0
        // appendInactiveDot sets offsetX back to 0 once this animation ends.
        animateOffset(0, getDotSize(SMALL) + dotsMargin) {
            val idx = activeIndex
            if (idx > dots.lastIndex) reset() else appendInactiveDot()
        }
    }

    private fun animateOffset(from: Int, to: Int, onEnd: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            duration = ANIM_DURATION_MS
            interpolator = AccelerateDecelerateInterpolator()
            // Every frame stores the offset and redraws, so drawDots picks it up.
            addUpdateListener { offsetX = it.animatedValue as Int; invalidate() }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) { onEnd() }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    private fun appendInactiveDot() {
        offsetX = 0
        dots.add(SingleDot(INACTIVE))
        updateDotTypes()
    }

    private fun reset() {
        windowStart = 0
        activeIndex = 0
        currentPage = 0
        previousPage = 0
        rebuildDots()
    }

    private fun updateDotTypes() {
        activeIndex = currentPage - windowStart

        // With 10 pages and windowStart 1, dots 0 and 1 become SMALL and MEDIUM, and since 1 + 5 <
        // 9 the last two become SMALL and MEDIUM too. At windowStart 4, 4 + 5 < 9 fails, so the
        // last two stay INACTIVE.
        if (pageCount > maxVisibleDots) {
            if (windowStart > 0) {
                dots[0] = SingleDot(SMALL)
                dots[1] = SingleDot(MEDIUM)
            } else {
                dots[0] = SingleDot(INACTIVE)
                dots[1] = SingleDot(INACTIVE)
            }

            if (windowStart + (maxVisibleDots - 1) < pageCount - 1) {
                dots[dots.lastIndex] = SingleDot(SMALL)
                dots[dots.lastIndex - 1] = SingleDot(MEDIUM)
            } else {
                dots[dots.lastIndex] = SingleDot(INACTIVE)
                dots[dots.lastIndex - 1] = SingleDot(INACTIVE)
            }
        }

        // Set last so the active dot overrides an edge size.
        dots[activeIndex] = SingleDot(ACTIVE)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawDots(canvas)
    }

    private fun drawDots(canvas: Canvas) {
        var xOffset: Float = offsetX.toFloat()
        val cy = height / 2f
        // Each circle is centred in a slot as wide as its own size, and the x position moves on by
        // size plus margin. All dots share the vertical centre line.
        dots.forEach { dot ->
            val sizePx = getDotSize(dot.type)
            val paint = if (dot.type == ACTIVE) activePaint else inactivePaint
            canvas.drawCircle(xOffset + sizePx / 2, cy, sizePx / 2f, paint)
            xOffset += (sizePx + dotsMargin).toFloat()
        }
    }

    private fun getDotSize(dotSize: DotSize): Int {
        return dotSizes[dotSize] ?: dpToPx(dotSize.sizeDp)
    }

    private fun rebuildDots() {
        dots.clear()
        // Three pages give ACTIVE plus two INACTIVE dots. Ten pages give ACTIVE, three INACTIVE,
        // MEDIUM and SMALL.
        val visibleCount = min(pageCount, maxVisibleDots)
        for (i in 0 until visibleCount) {
            dots.add(
                when {
                    i == 0 -> SingleDot(ACTIVE)
                    pageCount > maxVisibleDots && i == maxVisibleDots - 1 -> SingleDot(SMALL)
                    pageCount > maxVisibleDots && i == maxVisibleDots - 2 -> SingleDot(MEDIUM)
                    else -> SingleDot(INACTIVE)
                }
            )
        }
        computeTotalWidth()
        invalidate()
        // The dot count may change the width, so layout is requested as well as a redraw.
        requestLayout()
    }

    private fun computeTotalWidth() {
        // With the default sizes and ten pages: 8 + 7*3 + 6 + 4 = 39dp of dots plus 5 gaps of
        // 10dp, giving 89dp.
        totalWidth = dots.sumOf { getDotSize(it.type) } + dotsMargin * (dots.size - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted height is one ACTIVE dot, since that is the largest default size.
        val height = getElementHeight(heightMeasureSpec, getDotSize(ACTIVE))
        val width = getElementWidth(widthMeasureSpec, totalWidth)
        setMeasuredDimension(width, height)
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the wanted size at it, and UNSPECIFIED uses
     * the wanted size.
     */
    private fun getElementHeight(measureSpec: Int, desiredHeight: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specHeightSize = MeasureSpec.getSize(measureSpec)

        return when (specMode) {
            MeasureSpec.EXACTLY -> specHeightSize
            MeasureSpec.AT_MOST -> min(desiredHeight, specHeightSize)
            else -> desiredHeight
        }
    }

    private fun getElementWidth(measureSpec: Int, desiredWidth: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specWidthSize = MeasureSpec.getSize(measureSpec)

        return when (specMode) {
            MeasureSpec.EXACTLY -> specWidthSize
            MeasureSpec.AT_MOST -> min(desiredWidth, specWidthSize)
            else -> desiredWidth
        }
    }
}
