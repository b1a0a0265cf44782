package unnamed;

import android.view.animation.Interpolator;

/**
 * Wraps an interpolator and implements a 0 delay dependent on the current interpolation value and
 * a given threshold.
 */
public final class DelayedInterpolator implements Interpolator {

    /** The wrapped interpolator. */
    private final Interpolator inner;

    /** The interpolation threshold [0,1] for which the interpolation value will be 0. */
    private final float threshold;

    /** Amount to scale the subsequent interpolation. */
    private final float scale;


    /**
     * Creates a new delayed interpolator.
     *
     * @param threshold The interpolation threshold [0,1] for which the interpolation value will be 0.
     * @param inner The wrapped interpolator.
     */
    public DelayedInterpolator(float threshold, Interpolator inner) {
        this.inner = inner;
        this.threshold = threshold;
        // The rest of the range is stretched to [0,1]. For example, threshold 0.25 gives scale
        // 1/0.75 ≈ 1.333, so input 0.625 maps to 0.5. The threshold must stay below 1.
        this.scale = 1f / (1f - threshold);
    }

    @Override
    public final float getInterpolation(float input) {
        // Inputs below the threshold stay at 0, which produces the delay.
        if (input < threshold) {
            return 0f;
        } else {
            return inner.getInterpolation((input - threshold) * scale);
        }
    }

}
