/*
 * Tracks running activities in one shared linked list ordered by when each was last added, so the
 * tail is the top activity. Callers add and remove activities, and the queries match by exact
 * runtime class name, so a subclass never matches its parent's name. The finishing methods call
 * finish() but leave list entries in place; entries are dropped only through removeActivity.
 * Tracer enter and exit calls with matching ids bracket most methods.
 */
package com.ralrotec.ivoice.common.manager;

import android.app.Activity;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.lzlogan.Logz;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityTaskManager {

    /**
     * Shared by every instance; order matters, because the last element is treated as the top
     * activity.
     */
    public static LinkedList<Activity> activityList = new LinkedList<>();
    public volatile static ActivityTaskManager instance;

    public ActivityTaskManager() {
        activityList = new LinkedList<>();
    }

    /**
     * Synchronized lazy creation: the first call builds the instance and later calls return that
     * same one.
     */
    public synchronized static ActivityTaskManager getInstance() {
        BlockTracer2.enter(18924);
        if (instance == null) {
            instance = new ActivityTaskManager();
        }
        ActivityTaskManager activityTaskManager = instance;
        BlockTracer2.exit(18924);
        return activityTaskManager;
    }

    /**
     * 添加到Act list
     */
    public void addActivity(Activity act) {
        BlockTracer2.enter(18925);
        // A known activity is moved to the tail unless it is already there: for [A, B, C], adding
        // A gives [B, C, A], while adding C changes nothing. A new activity is appended.
        if (activityList.contains(act)) {
            if (activityList.getLast() != act) {//说明需要更新act到末尾
                activityList.remove(act);
                activityList.add(act);
            }
        } else {//说明还没有添加
            activityList.add(act);
        }
        BlockTracer2.exit(18925);
    }

    /**
     * 从List中移除Act
     */
    public void removeActivity(Activity act) {
        BlockTracer2.enter(18926);
        // Removes the first matching entry; an activity not in the list leaves it unchanged.
        activityList.remove(act);
        BlockTracer2.exit(18926);
    }

    /**
     * 获得Act list
     */
    public List getActivityList() {
        BlockTracer2.enter(18928);
        // Returns a copy, so callers can iterate or modify it without touching the tracked list.
        List list = new ArrayList(activityList);
        BlockTracer2.exit(18928);
        return list;
    }

    /**
     * 通过CLass获取activy列表
     */
    public List getActivitiesByClass(Class className) {
        BlockTracer2.enter(18927);
        // Matches by Class.getName(), so only activities whose exact runtime class is this one are
        // returned.
        List activitiesByClassName = getActivitiesByClassName(className.getName());
        BlockTracer2.exit(18927);
        return activitiesByClassName;
    }

    /**
     * The running activities of the given class, typed.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> List<T> getActivities(Class<T> cls) {
        // The unchecked cast relies on the name match returning activities of class cls.
        return (List<T>) getActivitiesByClass(cls);
    }

    /**
     * The running activities of the given class name, typed.
     */
    @SuppressWarnings("unchecked")
    public List<Activity> getActivity(String className) {
        // Same lookup as getActivitiesByClassName, with the raw list cast to List<Activity>.
        return (List<Activity>) getActivitiesByClassName(className);
    }

    /**
     * 通过类名获取activy列表
     */
    public List getActivitiesByClassName(String className) {
        BlockTracer2.enter(18931);
        // A fresh list is always returned, so a lookup with no match gives an empty list rather
        // than null.
        List arrayList = new LinkedList();
        for (Iterator it = activityList.iterator(); it.hasNext(); ) {
            try {
                // The lock on the class object is taken for each element, around the next() call
                // and the name check.
                synchronized (ActivityTaskManager.class) {
                    Activity activity = (Activity) it.next();
                    if (activity.getClass().getName().equals(className)) {
                        arrayList.add(activity);
                    }
                }
            } catch (Throwable th) {
                // The tracer is exited before rethrowing, so enter and exit stay paired when
                // iteration fails.
                BlockTracer2.exit(18931);
                throw th;
            }
        }
        BlockTracer2.exit(18931);
        return arrayList;
    }

    /**
     * 获得到Top级别的Activity,List的尾部
     */
    public Activity getTopActivity() {
        BlockTracer2.enter(18929);
        String tag = "ActivityTaskManager";
        // An empty list logs a warning and yields null, so callers must handle a missing top
        // activity.
        if (activityList.isEmpty()) {
            Logz.tag(tag).w("getTopActivity mActivityList is empty");
            BlockTracer2.exit(18929);
            return null;
        }
        Activity activity = activityList.getLast();
        BlockTracer2.exit(18929);
        return activity;
    }

    /**
     * 判断是否存在指定的activiy
     */
    public boolean hasActivity(String className) {
        BlockTracer2.enter(18935);
        Iterator it = activityList.iterator();
        while (it.hasNext()) {
            // Stops at the first exact class name match.
            if (((Activity) it.next()).getClass().getName().equals(className)) {
                BlockTracer2.exit(18935);
                return true;
            }
        }
        BlockTracer2.exit(18935);
        return false;
    }

    /**
     * 结束掉所有的Activity
     */
    public void finishAllActivity() {
        BlockTracer2.enter(18934);
        // Finishes every tracked activity in list order; the entries remain until removeActivity
        // is called for each one.
        for (Activity activity : activityList) {
            Logz.tag("ActivityTaskManager").i("finishAllActivity ,finish: " + activity);
            activity.finish();
        }
        BlockTracer2.exit(18934);
    }

    /**
     * 结束掉指定界面之后的所有Activity，指定界面本身不会被结束
     */
    public void finishActivitiesAbove(String className) {
        BlockTracer2.enter(18932);
        Iterator it = activityList.iterator();
        boolean found = false;
        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            // Activities after the first match are finished, but any later activity of the same
            // class is kept: for [A, B, C, B, D] with class B, C and D finish and both B stay.
            // With no match, nothing is finished.
            if (activity.getClass().getName().equals(className)) {
                found = true;
            } else if (found) {
                activity.finish();
            }
        }
        BlockTracer2.exit(18932);
    }


}
