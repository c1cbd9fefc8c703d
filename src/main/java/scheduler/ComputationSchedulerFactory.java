/*
 * Hands out RxJava's shared computation scheduler, whose thread pool is sized to the processor
 * count, each time createScheduler is called.
 */
package scheduler;

import io.reactivex.Scheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import io.reactivex.schedulers.Schedulers;

/**
 * Factory for computation scheduler.
 */
public class ComputationSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public Scheduler createScheduler() {
        BlockTracer2.enter(20734);
        Scheduler scheduler = Schedulers.computation();
        BlockTracer2.exit(20734);
        return scheduler;
    }

}
