/*
 * Hands OkHttp a new ProbeEventListener for each call, so per-call timing fields are never shared,
 * while all of them report to the one CallEventListener given here.
 */
package net.alletec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import okhttp3.Call;
import okhttp3.EventListener;

public class ProbeEventListenerFactory implements EventListener.Factory {

    public CallEventListener listener;

    public ProbeEventListenerFactory(CallEventListener listener) {
        this.listener = listener;
    }

    @Override
    public EventListener create(Call call) {
        BlockTracer2.enter(23643);
        ProbeEventListener probeEventListener = new ProbeEventListener(listener);
        BlockTracer2.exit(23643);
        return probeEventListener;
    }
}
