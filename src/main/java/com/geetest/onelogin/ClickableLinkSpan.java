/*
 * A clickable span for link text: each click first reports the url and title to
 * AuthFlow.onLinkClicked, then forwards url, title and the click flag to the listener, but only
 * when setNotifyEnabled(true) was called. The setters hold plain state that onClick and
 * updateDrawState read, so they should be called before the span is shown.
 */
package com.geetest.onelogin;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ClickableLinkSpan extends ClickableSpan {
    private int color;
    private boolean notifyEnabled;
    private boolean clickFlag;
    private ProtocolClickListener listener;
    private String title;
    private String url;
    private Typeface typeface;


    public ClickableLinkSpan(ProtocolClickListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        BlockTracer2.enter(71122);
        AuthFlow.onLinkClicked(this.url, this.title);
        if (this.notifyEnabled) {
            // Exceptions from the listener are caught and printed so they stay inside this
            // handler, while the AuthFlow call above runs outside this guard.
            try {
                if (this.listener != null) {
                    this.listener.onProtocolClick(this.url, this.title, this.clickFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        BlockTracer2.exit(71122);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        BlockTracer2.enter(71123);
        // If setColor was never called the color stays 0, which as an ARGB int is fully
        // transparent text.
        ds.setColor(this.color);
        ds.setUnderlineText(false);
        ds.setTypeface(typeface);
        BlockTracer2.exit(71123);
    }

    public void setClickFlag(boolean clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
