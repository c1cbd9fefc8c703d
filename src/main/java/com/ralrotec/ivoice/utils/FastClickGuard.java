/*
 * Rejects clicks that arrive too soon after the last accepted one. Timestamps are kept per view id
 * in a ten-entry LRU cache, while a null view or a view with id 0 uses one shared static
 * timestamp. Every check reads the time through getLastClickTime and records it through
 * setLastClickTime, and a click is recorded only when it is accepted. The first click is never
 * fast, because the stored time starts at 0 and the gap is the whole current epoch time.
 */
package com.ralrotec.ivoice.utils;

import android.view.View;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.lzlogan.Logz;

import androidx.collection.LruCache;

/**
 * 快速点击检测
 */
public final class FastClickGuard {
  public static final int doubleClickInterval = 800;
  public static final FastClickGuard instance = new FastClickGuard();
  /**
   * When an id is evicted, its time reads back as 0, so the next click on that view counts as
   * slow.
   */
  public static LruCache<Integer, Long> clickTimeMap = new LruCache<>(10);
  public static final int timeTagKey = 8;
  public static long lastClickTime = 0;

  public static /* synthetic */ boolean isFastDoubleClick$default(FastClickGuard fastClickGuard,
                                                                View view, int DOUBLE_CLICK_INTERVAL, Object obj) {
    BlockTracer2.enter(18687);
    // When bit 0 of the mask argument is set, the view is dropped and the shared timestamp is used
    // instead of the view's own.
    if ((DOUBLE_CLICK_INTERVAL & 1) != 0) {
      view = null;
    }
    boolean isFastDoubleClick = fastClickGuard.isFastDoubleClick(view);
    BlockTracer2.exit(18687);
    return isFastDoubleClick;
  }

  public static long getLastClickTime(View view) {
    BlockTracer2.enter(18692);
    long lastClickTime = 0;
    if (view != null) {
      if (view.getId() != 0) {
        Long time = clickTimeMap.get(view.getId());
        lastClickTime = time != null ? time : 0;
        BlockTracer2.exit(18692);
        return lastClickTime;
      }
    }
    lastClickTime = FastClickGuard.lastClickTime;
    BlockTracer2.exit(18692);
    return lastClickTime;
  }

  /**
   * 是否快速双击
   */
  public static boolean isFastDoubleClick(View view) {
    BlockTracer2.enter(18686);
    long currentTimeMillis = System.currentTimeMillis();

    long lastClickTime = getLastClickTime(view);
    long dis = currentTimeMillis - lastClickTime;
    Logz.Companion.tag("sjy").d("isFastDoubleClick lastClickTime=" + lastClickTime + " " + currentTimeMillis + " dis=" + dis + " ");
    // A negative gap means the clock went backwards, so the stored time is reset and the click is
    // accepted rather than blocked.
    if (dis < 0) {
      setLastClickTime(view, currentTimeMillis);
      BlockTracer2.exit(18686);
      return false;
    }
    // Example: last accepted at 1000 ms and now 1500 gives dis 500 < 800, so the result is true
    // and 1000 stays stored. At 1900, dis is 900, so the result is false and 1900 is stored. A
    // rejected click never moves the window forward.
    boolean isFastDoubleClick = dis < (doubleClickInterval);
    if (!isFastDoubleClick) {
      setLastClickTime(view, currentTimeMillis);
    }
    BlockTracer2.exit(18686);
    return isFastDoubleClick;
  }

  /** A view-less click, timed against the shared timestamp. */
  public static boolean isFastDoubleClick() {
    return isFastDoubleClick(null);
  }

  public static boolean isFastClick(View view) {
    return isFastDoubleClick(view);
  }

  public static boolean isFastClickWithin(View view, int interval) {
    return isWithinInterval(view, interval);
  }

  public static boolean isWithinInterval(View view, int interval) {
    BlockTracer2.enter(18688);
    long currentTimeMillis = System.currentTimeMillis();
    long lastClickTime = getLastClickTime(view);
    long dis = currentTimeMillis - lastClickTime;
    // There is no negative-gap check here, so after the clock moves backwards every call returns
    // true until the clock passes the stored time.
    if (dis < (long) interval) {
      BlockTracer2.exit(18688);
      return true;
    }
    setLastClickTime(view, currentTimeMillis);
    BlockTracer2.exit(18688);
    return false;
  }

  public static void setLastClickTime(View view, long time) {
    BlockTracer2.enter(18690);
    if (view != null) {
      if (view.getId() != 0) {
        clickTimeMap.put(view.getId(), time);
        BlockTracer2.exit(18690);
        return;
      }
    }
    lastClickTime = time;
    BlockTracer2.exit(18690);
  }

}
