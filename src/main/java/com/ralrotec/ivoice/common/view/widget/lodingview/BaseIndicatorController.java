/*
 * An abstract base for loading indicators: a subclass paints in draw and builds its animators in
 * createAnimation, while this class holds the target view and those animators. setTarget must come
 * before getWidth, getHeight or postInvalidate, since each reads the target. getAnimators returns
 * null until initAnimation runs. releaseAnimations cancels each animator and does nothing before
 * then.
 */
package com.ralrotec.ivoice.common.view.widget.lodingview;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws a loading indicator into a target view and drives it with the animators it creates.
 */
public abstract class BaseIndicatorController {
    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public void postInvalidate() {
        target.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        animators = createAnimation();
    }

    public List<Animator> getAnimators() {
        return animators;
    }

    public void releaseAnimations() {
        if (animators != null) {
            for (Animator animator : animators) {
                animator.cancel();
            }
        }
    }
}
