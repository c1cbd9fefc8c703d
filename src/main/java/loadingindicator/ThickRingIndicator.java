/*
 * A RingArcIndicator whose stroke is 3 dp, converted to pixels once when the class loads.
 */
package loadingindicator;

import density.DensityUtils;

public class ThickRingIndicator extends RingArcIndicator {
    public static final int THICK_STROKE_WIDTH = DensityUtils.dpToPx(3.0f);

    @Override
    public int getStrokeWidth() {
        return THICK_STROKE_WIDTH;
    }
}
