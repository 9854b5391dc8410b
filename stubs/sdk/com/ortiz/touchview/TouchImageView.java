// Stand-in for TouchImageView (com.ortiz.touchview), a zoomable ImageView that no package registry here serves.
// Only what the app uses: the view with its three constructors and resetZoom; pinch-zoom is not reproduced.
package com.ortiz.touchview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Double-tap zoom and panning, which the library's view has, are missing too.
 */
public class TouchImageView extends AppCompatImageView {
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the whole image again; the stand-in never zooms, so there is nothing to undo. */
    public void resetZoom() {
    }
}
