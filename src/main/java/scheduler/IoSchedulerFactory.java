/*
 * Hands out RxJava's shared io scheduler, whose pool grows as needed and reuses idle threads, each
 * time createScheduler is called.
 */
package scheduler;

import io.reactivex.Scheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.schedulers.Schedulers;

/**
 * Factory for io scheduler.
 */
public class IoSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public Scheduler createScheduler() {
        BlockTracer2.enter(20533);
        Scheduler scheduler = Schedulers.io();
        BlockTracer2.exit(20533);
        return scheduler;
    }

}
