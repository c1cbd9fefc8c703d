/*
 * Static lifecycle entry points that each forward one activity callback to a single shared
 * ActivityCounter. The class keeps no state of its own, so every caller reads and updates the same
 * counter, and the order in which the hooks are called decides what that counter records.
 */
package com.zentezo.component.tekiapm.tracer.page.activity.launch;

/**
 * <b>ClassName:</b> ActivityLaunchTracker<br>
 * <b>Description:</b> Activity启动资源监控<br>
 */
public final class ActivityLaunchTracker {

    public static final ActivityLaunchTracker INSTANCE = new ActivityLaunchTracker();

    /**
     * Created when the class loads, before any hook can run, and shared by all five hooks.
     */
    public static final ActivityCounter activityCounter = new ActivityCounter();

    /**
     * <p>onActivityCreated</p>
     */
    public static final void onCreate() {
        activityCounter.onActivityLaunch();
    }

    /**
     * <p>onActivityStarted</p>
     */
    public static final void onStart() {
        activityCounter.onActivityLaunchEnd();
    }

    /**
     * <p>onActivityResumed</p>
     */
    public static final void onResume() {
        activityCounter.onActivityPause();
    }

    /**
     * <p>onActivityPaused</p>
     */
    public static final void onPause() {
        activityCounter.onActivityPaused();
    }

    /**
     * <p>onActivityStopped</p>
     */
    public static final void onStop() {
        activityCounter.onEnterBackground();
    }

}
