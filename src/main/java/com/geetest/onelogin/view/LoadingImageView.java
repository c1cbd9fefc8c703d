/*
 * Image view that spins its own drawable as a loading indicator. play lazily builds one infinite
 * linear rotation about the view's center, shows the view and starts it; stop hides the view and
 * clears it. The animation object is built once and reused by later play calls.
 */
package com.geetest.onelogin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * LoadingView
 */

public class LoadingImageView extends ImageView {

    private Animation animation = null;
    private LinearInterpolator interpolator = null;

    /**
     * 构造
     *
     * @param context 上下文
     */
    public LoadingImageView(Context context) {
        super(context);
    }

    /**
     * 构造
     *
     * @param context 上下文
     * @param attrs   {@link AttributeSet}
     */
    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造
     *
     * @param context      上下文
     * @param attrs        {@link AttributeSet}
     * @param defStyleAttr 默认样式
     */
    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        BlockTracer2.enter(34615);
        try {
            // Both pivots are 0.5 relative to the view itself, so the rotation is around its
            // center.
            animation = new RotateAnimation(0.0f, 359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            //无限循环
            animation.setRepeatCount(Animation.INFINITE);
            //一秒旋转一次
            animation.setDuration(1000);
            interpolator = new LinearInterpolator();
            animation.setInterpolator(interpolator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(34615);
    }

    /**
     * 播放执行动画并设置为可见
     */
    public void play() {
        BlockTracer2.enter(34616);
        // Built only on the first play; later calls restart the same animation object.
        if (animation == null) {
            initAnimation();
        }
        setVisibility(VISIBLE);
        startAnimation(animation);
        BlockTracer2.exit(34616);
    }

    /**
     * 停止执行动画并设置为不可见
     */
    public void stop() {
        BlockTracer2.enter(34617);
        // GONE also removes the view from layout, not just from sight.
        setVisibility(GONE);
        clearAnimation();
        BlockTracer2.exit(34617);
    }
}
