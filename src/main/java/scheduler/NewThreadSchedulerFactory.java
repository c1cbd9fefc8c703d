package scheduler;

import threadpool.ThreadPoolScheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import schedulers.SchedulerFactory;

/**
 * Factory for new thread scheduler.
 */
public class NewThreadSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public ThreadPoolScheduler createScheduler() {
        BlockTracer2.enter(20863);
        ThreadPoolScheduler threadPoolScheduler = SchedulerFactory.newThread();
        BlockTracer2.exit(20863);
        return threadPoolScheduler;
    }

}
