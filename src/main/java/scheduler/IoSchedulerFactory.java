package scheduler;

import threadpool.ThreadPoolScheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import schedulers.SchedulerFactory;

/**
 * Factory for io scheduler.
 */
public class IoSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public ThreadPoolScheduler createScheduler() {
        BlockTracer2.enter(20533);
        ThreadPoolScheduler threadPoolScheduler = SchedulerFactory.io();
        BlockTracer2.exit(20533);
        return threadPoolScheduler;
    }

}
