/*
 * A ProgressBar whose setAnimatedProgress eases the "progress" property from its current value to
 * the target over 400 ms with accelerate-decelerate timing, instead of jumping.
 */
package at.apa.pdfwlclient.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ProgressBar

class AnimatedProgressBar
@JvmOverloads
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ProgressBar(context, attrs, defStyleAttr) {

    private var animatedProgress: Int = 0
    private var animator: ObjectAnimator? = null

    fun setAnimatedProgress(progress: Int) {
        animatedProgress = progress

        // Any running animation is cancelled first so that two animators never write progress at
        // once. The new one starts from wherever the old one left off.
        animator?.cancel()

        // Animate from the current progress to the new value
        animator = ObjectAnimator.ofInt(
            this,
            "progress",
            this.progress,
            progress
        )

        animator?.duration = 400
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.start()
    }

}
