/*
 * A RingArcIndicator whose stroke is 2 dp, converted to pixels once when the class loads.
 */
package loadingindicator;

import density.DensityUtils;

public class ThinRingIndicator extends RingArcIndicator {

    public static final int THIN_STROKE_WIDTH = DensityUtils.dpToPx(2.0f);

    @Override
    public int getStrokeWidth() {
        return THIN_STROKE_WIDTH;
    }
}
