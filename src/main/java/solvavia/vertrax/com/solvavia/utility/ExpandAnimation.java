/*
 * An Animation that recomputes a view's layout weight each frame, so a LinearLayout child grows or
 * shrinks over the run.
 */
package solvavia.vertrax.com.solvavia.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Changes a view's LinearLayout weight from fromWeight to toWeight over the animation.
 */
public class ExpandAnimation extends Animation {

    private final View mView;
    private final int mFromWeight;
    private final int mToWeight;

    public ExpandAnimation(View view, int fromWeight, int toWeight) {
        mView = view;
        mFromWeight = fromWeight;
        mToWeight = toWeight;
    }

    /**
     * Weight is from plus the span times the interpolated time, so 1 to 3 at 0.5 gives 2.0. The
     * cast needs LinearLayout params. requestLayout makes the parent remeasure with the new
     * weight.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ((LinearLayout.LayoutParams) mView.getLayoutParams()).weight =
                mFromWeight + (mToWeight - mFromWeight) * interpolatedTime;
        mView.requestLayout();
    }
}
