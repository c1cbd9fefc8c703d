/*
 * Keeps an application-wide record of live activities and of whether the app is in the foreground,
 * driven entirely by Android activity lifecycle callbacks. getInstance lazily creates one shared
 * tracker. register must be called with the Application before getTopAliveActivity can return
 * anything, because register creates the list that the callbacks fill. Each created activity is
 * pushed to the head of a linked list and removed when destroyed, so the head holds the newest
 * tracked activity. unregister detaches the callbacks and drops both the list and the singleton,
 * so a later getInstance builds a fresh, unregistered tracker.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class ActivityTracker {

    /**
     * Volatile so that the double-checked locking in getInstance never hands a partly constructed
     * tracker to another thread.
     */
    private static volatile ActivityTracker instance;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Null until register runs and null again after unregister; the callbacks check for null
     * before touching it.
     */
    private LinkedList<Activity> activities = null;
    //是否在前台
    private boolean inForeground = false;

    // 实现单例模式
    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        BlockTracer2.enter(68802);
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        ActivityTracker tracker = instance;
        BlockTracer2.exit(68802);
        return tracker;
    }

    /**
     * Walks the list from the head (newest first) and returns the first activity that is not
     * finishing. Returns null when register has not run, when the list is empty, or when every
     * tracked activity is finishing. For example, with [C finishing, B alive, A] it logs index 0
     * and index 1 and returns B.
     */
    public Activity getTopAliveActivity() {
        BlockTracer2.enter(68804);
        if (activities != null) {
            if (activities.size() > 0) {
                int index = 0;
                Activity activity = activities.get(index);
                while (true) {
                    Logger2.logWarn("getTopAliveActivity index=" + index + ", size=" + activities.size() + ", activity=" + activity);
                    if (!activity.isFinishing()) {
                        BlockTracer2.exit(68804);
                        return activity;
                    }
                    index++;
                    // Reaching this point means the current activity is finishing, so the check
                    // only ends the scan once the index has passed the last element.
                    if (!(activity.isFinishing() && index < activities.size())) {
                        BlockTracer2.exit(68804);
                        return null;
                    }
                    activity = (Activity) activities.get(index);
                }
            }
        }
        BlockTracer2.exit(68804);
        return null;
    }

    //注册生命周期回调，记录存活的Activity并跟踪前后台状态
    public void register(Application application) {
        BlockTracer2.enter(68803);
        if (application == null) { //application为空,直接return;
            BlockTracer2.exit(68803);
            return;
        }
        // Replaced on every register call, so registering again forgets the activities tracked so
        // far. The single callback object is kept and reads this field afresh each time.
        activities = new LinkedList<Activity>(); //存放Activity，最新创建的在表头
        // Keeps the callbacks from being registered with the application twice.
        if (lifecycleCallbacks == null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    BlockTracer2.enter(68755);
                    if (activities != null) {
                        activities.addFirst(activity);//使用addFirst()方法将指定元素插入此列表的开头。
                        // Evicts from the tail, so once the list is full the 101st creation drops
                        // the earliest activity still tracked.
                        if (activities.size() > 100) {//最多保留100个
                            activities.removeLast();//reomveLast()删除并返回此列表中的最后一个元素。
                        }
                    }
                    Logger2.logVerbose("onActivityCreated activity=" + activity);
                    BlockTracer2.exit(68755);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    BlockTracer2.enter(68756);
                    startedCount++;
                    // The app becomes foreground on the first start after all activities were
                    // stopped. If the last stop came from a configuration change such as rotation,
                    // foreground was never cleared and stays set.
                    if (startedCount == 1 && !changingConfigurations) {
                        inForeground = true;
                    }

                    Logger2.logVerbose("onActivityStarted activity=" + activity);
                    BlockTracer2.exit(68756);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    BlockTracer2.enter(68757);
                    Logger2.logVerbose("onActivityResumed activity=" + activity);
                    BlockTracer2.exit(68757);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    BlockTracer2.enter(68758);
                    Logger2.logVerbose("onActivityPaused activity=" + activity);
                    BlockTracer2.exit(68758);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                // Both counters live in the callback object, so a new registration after
                // unregister starts counting from zero.
                private int startedCount = 0;
                private boolean changingConfigurations = false;

                @Override
                public void onActivityStopped(Activity activity) {
                    BlockTracer2.enter(68759);
                    // Captured before the count drops, so a stop caused by a configuration change
                    // leaves inForeground true while the activity is recreated. The value persists
                    // until the next stop.
                    changingConfigurations = activity.isChangingConfigurations();
                    startedCount--;
                    // Goes to background only when no started activity remains and this stop is
                    // not part of a recreation.
                    if (startedCount == 0 && !changingConfigurations) {
                        inForeground = false;
                    }

                    Logger2.logVerbose("onActivityStopped activity=" + activity);
                    BlockTracer2.exit(68759);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    BlockTracer2.enter(68760);
                    // Removes the first matching entry. An activity already evicted by the
                    // 100-entry cap is simply not found.
                    if (activities != null) activities.remove(activity);
                    Logger2.logVerbose("onActivityDestroyed activity=" + activity);
                    BlockTracer2.exit(68760);
                }
            });
        }
        BlockTracer2.exit(68803);
    }

    //也可以进行解绑。
    public void unregister(Application application) {
        BlockTracer2.enter(68805);
        if (application == null) {
            BlockTracer2.exit(68805);
            return;
        }
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        // After this, getInstance returns a new tracker whose list stays null until register is
        // called again. Holders of the old reference keep a tracker that no longer receives
        // callbacks.
        activities = null;
        instance = null;
        BlockTracer2.exit(68805);
    }

}
