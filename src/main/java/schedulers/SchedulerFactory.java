package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The schedulers the device-id loaders switch between: results are delivered on the main thread, work runs on the IO pool. */
public final class SchedulerFactory {

  private SchedulerFactory() {
  }

  public static Scheduler deliveryScheduler() {
    return AndroidSchedulers.mainThread();
  }

  public static Scheduler backgroundScheduler() {
    return Schedulers.io();
  }
}
