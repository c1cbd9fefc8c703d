/*
 * Hands out RxJava's new-thread scheduler, which starts a fresh thread for each worker it creates,
 * whenever createScheduler is called.
 */
package scheduler;

import io.reactivex.Scheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.schedulers.Schedulers;

/**
 * Factory for new thread scheduler.
 */
public class NewThreadSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public Scheduler createScheduler() {
        BlockTracer2.enter(20863);
        Scheduler scheduler = Schedulers.newThread();
        BlockTracer2.exit(20863);
        return scheduler;
    }

}
