/*
 * Draws five rounded bars spaced evenly across the view. Each bar is stretched vertically by its
 * entry in scales, which subclasses animate to make the bars move.
 */
package loadingindicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.LongSparseArray;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.lodingview.BaseIndicatorController;

import android.animation.ValueAnimator;

/**
 * 5个圆角矩形缩放
 */
public abstract class RoundRectBarsIndicator extends BaseIndicatorController {

    public LongSparseArray<ValueAnimator> animators = new LongSparseArray<>();
    /**
     * These are vertical scale factors per bar, index 0 leftmost; 1.0 is full height.
     */
    public float[] scales = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        BlockTracer2.enter(19041);
        // The width is split into 11 slots, and bar i is centered at (1.5 + 2i) slots. With a
        // width of 110, itemW is 10 and the centers fall at 15, 35, 55, 75 and 95, one empty slot
        // between bars.
        float itemW = getWidth()/11;
        float cy = getHeight()/2;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            canvas.translate((2+i*2)*itemW - itemW/2, cy);
            // Scaling after the translate keeps each bar centered vertically while it shrinks.
            canvas.scale(1.0f, scales[i]);
            // At full scale a bar spans ±height/2.5, which is 80% of the view height.
            RectF mDestRect = new RectF(-itemW/2,-getHeight()/2.5f, itemW/2,getHeight()/2.5f);
            canvas.drawRoundRect(mDestRect, 5.0f, 5.0f, paint);
            canvas.restore();
        }
        BlockTracer2.exit(19041);
    }
}
