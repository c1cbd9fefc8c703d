// geetest one-click login SDK's container view, moved from the tree beside the SDK's stand-in listener, which names it.
package com.geetest.onelogin.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.geetest.onelogin.LogUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含生命周期管理的容器
 */
public class GTContainerWithLifecycle extends RelativeLayout {

    /**
     * 观察者列表
     */
    private final List<GTLifecycle> observers = new ArrayList<>();

    /**
     * 构造
     *
     * @param context {@link Context}
     */
    public GTContainerWithLifecycle(Context context) {
        super(context);
    }

    /**
     * 生命周期：销毁
     */
    public void onDestroy() {
        BlockTracer2.enter(34561);
        // Observers run in registration order. One that registers another observer during this
        // loop makes the ArrayList iterator throw ConcurrentModificationException.
        for (GTLifecycle observer : observers) {
            observer.onDestroy();
        }
        // The list is cleared only after every observer has had onDestroy. Later lifecycle calls
        // reach no one until observers are registered again.
        observers.clear();
        removeAllViews();
        LogUtils.log(
                "GTContainerWithLifecycle destroyed, clear all observers and remove all child views");
        BlockTracer2.exit(34561);
    }

    /**
     * 生命周期：暂停
     */
    public void onPause() {
        BlockTracer2.enter(34559);
        for (GTLifecycle observer : observers) {
            observer.onPause();
        }
        BlockTracer2.exit(34559);
    }

    /**
     * 生命周期：可见到resume后
     */
    public void onResume() {
        BlockTracer2.enter(34558);
        for (GTLifecycle observer : observers) {
            observer.onResume();
        }
        BlockTracer2.exit(34558);
    }

    /**
     * 生命周期：可见到界面第一帧前
     */
    public void onStart() {
        BlockTracer2.enter(34557);
        for (GTLifecycle observer : observers) {
            observer.onStart();
        }
        BlockTracer2.exit(34557);
    }

    /**
     * 生命周期：不可见
     */
    public void onStop() {
        BlockTracer2.enter(34560);
        for (GTLifecycle observer : observers) {
            observer.onStop();
        }
        BlockTracer2.exit(34560);
    }

    /**
     * 注册生命周期监听
     *
     * @param observer 观察者
     */
    public void registerLifecycle(GTLifecycle observer) {
        BlockTracer2.enter(34556);
        // Duplicates are not filtered, so an observer added twice gets each callback twice. A null
        // entry only fails later, when a callback is dispatched.
        observers.add(observer);
        BlockTracer2.exit(34556);
    }

    /**
     * 生命周期接口定义
     */
    public interface GTLifecycle {

        /**
         * 生命周期：销毁
         */
        void onDestroy();

        /**
         * 生命周期：暂停
         */
        void onPause();

        /**
         * 生命周期：可见到resume后
         */
        void onResume();

        /**
         * 生命周期：可见到界面第一帧前
         */
        void onStart();

        /**
         * 生命周期：不可见
         */
        void onStop();
    }

}
