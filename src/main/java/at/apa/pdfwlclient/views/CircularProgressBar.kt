/*
 * Draws a circular progress ring: a full background circle in one paint, and an arc in another
 * paint that sweeps clockwise from the top in proportion to progress/max. onMeasure fixes the
 * square bounds of the arc. setProgress redraws the view. setAnimatedProgress tweens the progress
 * over 500 ms through that same setter.
 */
package at.apa.pdfwlclient.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import androidx.annotation.Keep
import at.apa.pdfwlclient.whitelabel.R
import kotlin.math.min

class CircularProgressBar
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ProgressBar(context, attrs, defStyle) {

        // This is replaced in init by the styled attribute scaled to the screen density. Both
        // paints and the measurement inset use the result.
        private var strokeWidth = 10
        private val arcBounds = RectF()
        private val progressPaint = Paint()
        private val backgroundPaint = Paint()
        private var animatedProgress: Int = 0
        private var animator: ObjectAnimator? = null

        init {
            // Render in a software layer
            setLayerType(LAYER_TYPE_SOFTWARE, null)

            val a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyle, 0)
            // The attribute value is multiplied by densityDpi/160. For example, 10 at 320 dpi
            // gives a stroke of 20 px.
            strokeWidth = (a.getInt(
                R.styleable.CircularProgressBar_cpb_strokeWidth,
                DEFAULT_STROKE_WIDTH
            ) * (resources.displayMetrics.densityDpi / 160))
            progressPaint.color =
                Color.parseColor(a.getString(R.styleable.CircularProgressBar_cpb_progressColor))
            progressPaint.isAntiAlias = true
            progressPaint.style = Paint.Style.STROKE
            progressPaint.strokeWidth = strokeWidth.toFloat()
            backgroundPaint.color =
                Color.parseColor(a.getString(R.styleable.CircularProgressBar_cpb_backgroundColor))
            backgroundPaint.isAntiAlias = true
            backgroundPaint.style = Paint.Style.STROKE
            backgroundPaint.strokeWidth = strokeWidth.toFloat()
            a.recycle()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
            val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            // The smaller of width and height becomes the arc diameter, so the view and the ring
            // are always square.
            val min = min(width, height)
            val inset = maxOf(10, (strokeWidth + 1) / 2)
            // This adds a margin of at least 10 px, and at least half the stroke, on each side
            // around the arc. For example, min 100 with a 10 px stroke gives a 120x120 view with
            // the arc spanning 10..110.
            setMeasuredDimension(min + 2 * inset, min + 2 * inset)
            // The arc square runs from inset to min+inset on both axes, as left, top, right and
            // bottom, so it sits centred inside the padded measured size.
            arcBounds[inset.toFloat(), inset.toFloat(), (min + inset).toFloat()] = (min + inset).toFloat()
        }

        @Synchronized
        override fun onDraw(canvas: Canvas) {
            // The full background circle is drawn first so that the progress arc paints over it.
            canvas.drawArc(arcBounds, 0f, 360f, false, backgroundPaint)

            // A progress of 25 with a max of 100 gives a sweep of 90°. If max is 0 or less, the
            // sweep is 0 and only the background shows.
            val progress = (if (max > 0) progress.toFloat() / max * 360 else 0f)
            // Canvas angles are measured clockwise from three o'clock, so 270° starts the arc at
            // twelve o'clock.
            canvas.drawArc(arcBounds, 270f, progress, false, progressPaint)

            super.onDraw(canvas)
        }

        @Keep
        @Synchronized
        override fun setProgress(progress: Int) {
            // invalidate forces onDraw to run again with the new sweep. ObjectAnimator calls this
            // setter through the "progress" property on every frame, which is why it carries
            // @Keep.
            super.setProgress(progress)
            invalidate()
        }

        fun setAnimatedProgress(progress: Int) {
            animatedProgress = progress
            // The previous animation is cancelled so that a new target starts from the current
            // progress instead of competing with it.
            animator?.cancel()
            animator = ObjectAnimator.ofInt(
                this,
                "progress",
                this.progress,
                progress
            )
            animator?.duration = 500
            animator?.interpolator = DecelerateInterpolator()
            animator?.start()
        }

        companion object {
            /**
             * This is in attribute units, before the density scaling applied in init.
             */
            const val DEFAULT_STROKE_WIDTH = 10
        }
    }
