package scheduler;

import threadpool.ThreadPoolScheduler;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import schedulers.SchedulerFactory;

/**
 * Factory for computation scheduler.
 */
public class ComputationSchedulerFactory extends BaseSchedulerFactory {

    @Override
    public ThreadPoolScheduler createScheduler() {
        BlockTracer2.enter(20734);
        ThreadPoolScheduler threadPoolScheduler = SchedulerFactory.computation();
        BlockTracer2.exit(20734);
        return threadPoolScheduler;
    }

}
