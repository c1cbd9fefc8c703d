/*
 * Draws a run of text followed by an extra string, or preceded by it when swapped is set, in one
 * color and typeface chosen for this span. getSize measures both pieces with a copy of the paint
 * set to that typeface, stores the two widths in fields and returns their sum. draw reads those
 * stored widths to place the second piece, so it depends on getSize having run first for the same
 * text.
 */
package com.geetest.onelogin;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class DualTextSpan extends ReplacementSpan {
    /**
     * Both widths are written only by getSize and read by draw to offset whichever piece comes
     * second.
     */
    private double primaryWidth;
    private double secondaryWidth;
    private final String secondaryText;
    private final boolean swapped;
    /**
     * Stays 0, fully transparent in Android's ARGB form, until setColor is called.
     */
    private int color;
    private Typeface typeface;
    
    public DualTextSpan(String secondaryText, boolean swapped) {
        this.secondaryText = secondaryText;
        this.swapped = swapped;
    }
    
    public void setColor(int color) {
        this.color = color;
    }
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        BlockTracer2.enter(78435);
        String mainText = text.subSequence(start, end).toString();
        
        int currentColor = paint.getColor();
        Typeface oldTypeface = paint.getTypeface();
        
        // The paint is shared with the surrounding layout, so the old color and typeface are saved
        // above and restored after drawing.
        paint.setColor(color);
        paint.setTypeface(typeface);
        
        if (swapped) {
            canvas.drawText(secondaryText, x, y, paint);
            // If the extra string measured 20 pixels, the run starts at x + 20.
            canvas.drawText(mainText, (float) (x + secondaryWidth), y, paint);
        } else {
            canvas.drawText(mainText, x, y, paint);
            canvas.drawText(secondaryText, (float) (x + primaryWidth), y, paint);
        }
        
        paint.setColor(currentColor);
        paint.setTypeface(oldTypeface);
        BlockTracer2.exit(78435);
    }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        BlockTracer2.enter(78434);
        // Measuring with a copy keeps the span's typeface off the caller's paint.
        Paint cloned = new Paint(paint);
        cloned.setTypeface(typeface);
        primaryWidth = cloned.measureText(text, start, end);
        secondaryWidth = cloned.measureText(secondaryText, 0, secondaryText.length());
        
        // The cast truncates, so widths of 10.6 and 5.7 report 16.
        int textWidth = (int) (primaryWidth + secondaryWidth);
        BlockTracer2.exit(78434);
        return textWidth;
    }
    
    public void setTypeface(Typeface typeface) {
        BlockTracer2.enter(78433);
        this.typeface = typeface;
        DebugErrorState.updateHasError(typeface);
        BlockTracer2.exit(78433);
    }
}
