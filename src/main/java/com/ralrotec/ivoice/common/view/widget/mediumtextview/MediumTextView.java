/*
 * Text view that restyles its text on every setText according to boldType. Mode 0 forces the
 * normal typeface and passes the text through SpannableBuilder.buildNormal. Mode 1 passes it
 * through buildBold with boldSize and leaves the typeface as it is. Any other value forces the
 * system bold typeface and shows the text unchanged.
 */
package com.ralrotec.ivoice.common.view.widget.mediumtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import textspan.SpannableBuilder;

/**
 * 自定义字体加粗方案
 */
public class MediumTextView extends AppCompatTextView {
    public float boldSize = 1;
    public int boldType = 1;

    public MediumTextView(Context context) {
        super(context);
    }

    /**
     * 设置加粗程度
     */
    public void setBoldSize(float boldSize){
        this.boldSize = boldSize;
    }

    /**
     * 设置加粗类型
     * @param boldType 0,常规字体 + SpannableBuilder 文本; 1,SpannableBuilder 按 boldSize 加粗; 其他,系统粗体
     */
    public void setBoldType(int boldType) {
        BlockTracer2.enter(19055);
        this.boldType = boldType;
        // Setting the current text again sends it back through the overridden setText, so the new
        // mode shows at once instead of on the next text change.
        setText(getText());
        BlockTracer2.exit(19055);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        BlockTracer2.enter(19054);
        if (boldType == 0) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            SpannableBuilder builder = new SpannableBuilder();
            CharSequence stringBuilder = builder.buildNormal(text);
            super.setText(stringBuilder, type);
        } else if (boldType == 1) {
            SpannableBuilder builder = new SpannableBuilder();
            CharSequence stringBuilder = builder.buildBold(text, boldSize);
            super.setText(stringBuilder, type);
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            super.setText(text, type);
        }
        BlockTracer2.exit(19054);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Field initializers run only after super(context, attrs) returns, so any setText made
        // inside the superclass constructor ran with boldType 0. Setting non-empty text again here
        // applies the default mode 1.
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        setText(getText());
    }
}
