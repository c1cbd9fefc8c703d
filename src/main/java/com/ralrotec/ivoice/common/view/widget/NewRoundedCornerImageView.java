package com.ralrotec.ivoice.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import app.ui.shaderview.RoundedShaderImageView;
import app.ui.shaderview.ShaderImageViewBase;

public class NewRoundedCornerImageView extends ShaderImageView {
    /**
     * Null until createShader runs; until then getRadius returns 0 and setRadius has no effect.
     */
    public RoundedShaderImageView cornerShape;

    public NewRoundedCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewRoundedCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ShaderImageViewBase createShader() {
        BlockTracer2.enter(18987);
        // Each call builds a new shader and replaces cornerShape, and this code does not copy a
        // radius set on the previous shader onto it.
        cornerShape = new RoundedShaderImageView();
        ShaderImageViewBase shader = cornerShape;
        BlockTracer2.exit(18987);
        return shader;
    }

    public final int getRadius() {
        BlockTracer2.enter(18988);
        if (cornerShape != null) {
            int cornerRadius = cornerShape.getCornerRadius();
            BlockTracer2.exit(18988);
            return cornerRadius;
        }
        BlockTracer2.exit(18988);
        return 0;
    }

    public final void setRadius(int radius) {
        BlockTracer2.enter(18989);
        if (cornerShape != null) {
            cornerShape.setCornerRadius(radius);
            // Requests a redraw so that the new radius shows.
            invalidate();
        }
        BlockTracer2.exit(18989);
    }
}
