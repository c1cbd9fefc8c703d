/*
 * Listens to OkHttp call events and times the connect, DNS, secure-connect and whole-call phases
 * with System.currentTimeMillis. It writes these durations, the remote address, the request URL
 * and success flags into the CallMetrics that CallMetricsRegistry holds for the call. Each start
 * event stores a wall-clock timestamp in an instance field, and the matching end or failure event
 * subtracts it, so the two must arrive in that order on the same listener. Events for calls with
 * no registered metrics still update timestamps but record nothing. Every override calls the base
 * implementation, bracketed by BlockTracer2.enter and exit with one shared number.
 */
package net.norvalia;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.HttpUrl;

/** Records per-call timings and outcomes into the call's CallMetrics. */
public final class CallMetricsListener extends EventListener {
    /**
     * Start timestamps in milliseconds since the epoch, one per timed phase. They belong to the
     * listener rather than to a call, so each is overwritten by the next start event of its kind.
     */
    public long connectStartTime;
    public long dnsStartTime;
    public long requestStartTime;
    public long secureStartTime;

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        String hostAddress = null;
        BlockTracer2.enter(20275);
        super.connectStart(call, inetSocketAddress, proxy);
        // The time is stored before the registry lookup, so it is set even when the call has no
        // metrics.
        this.connectStartTime = System.currentTimeMillis();
        // A null call skips the registry lookup; when the metrics are null, nothing is recorded
        // for this call.
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            // The address stays null when the socket address or its resolved InetAddress is
            // missing, and setRemoteAddress still receives that null.
            if (!(inetSocketAddress == null || inetSocketAddress.getAddress() == null)) {
                hostAddress = inetSocketAddress.getAddress().getHostAddress();
            }
            metrics.setRemoteAddress(hostAddress);
        }
        BlockTracer2.exit(20275);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        BlockTracer2.enter(20278);
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            // The duration is the current time minus connectStartTime; a connect started at 1000
            // ms that ends at 1250 ms records 250.
            metrics.setConnectDuration(System.currentTimeMillis() - this.connectStartTime);
        }
        metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setConnectSucceeded(true);
        }
        BlockTracer2.exit(20278);
    }

    /**
     * Mirrors connectEnd: the duration is computed the same way, but the success flag is false, so
     * a failed attempt still reports how long it took.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
        BlockTracer2.enter(20280);
        super.connectFailed(call, inetSocketAddress, proxy, protocol, e);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setConnectDuration(System.currentTimeMillis() - this.connectStartTime);
        }
        metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setConnectSucceeded(false);
        }
        BlockTracer2.exit(20280);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        BlockTracer2.enter(20273);
        super.dnsStart(call, domainName);
        // Only stores the time; dnsEnd turns it into the recorded DNS duration.
        this.dnsStartTime = System.currentTimeMillis();
        BlockTracer2.exit(20273);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List list) {
        BlockTracer2.enter(20274);
        super.dnsEnd(call, domainName, list);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            // The DNS duration is the current time minus dnsStartTime; the resolved address list
            // is not used.
            metrics.setDnsDuration(System.currentTimeMillis() - this.dnsStartTime);
        }
        BlockTracer2.exit(20274);
    }

    @Override
    public void B(Call call) {
        BlockTracer2.enter(20276);
        super.B(call);
        // Stores the start time that secureConnectEnd subtracts to get the secure-connect
        // duration.
        this.secureStartTime = System.currentTimeMillis();
        BlockTracer2.exit(20276);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        BlockTracer2.enter(20277);
        super.secureConnectEnd(call, handshake);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setSecureConnectDuration(System.currentTimeMillis() - this.secureStartTime);
        }
        metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            // The handshake counts as succeeded only when a non-null Handshake is passed.
            metrics.setHandshakeSucceeded(handshake != null);
        }
        BlockTracer2.exit(20277);
    }

    @Override
    public void c(Call call) {
        BlockTracer2.enter(20292);
        super.c(call);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            // The call duration runs from the requestStartTime set in e to now; d computes it the
            // same way but marks the call failed.
            metrics.setCallDuration(System.currentTimeMillis() - this.requestStartTime);
        }
        metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setCallSucceeded(true);
        }
        BlockTracer2.exit(20292);
    }

    @Override
    public void d(Call call, IOException e) {
        BlockTracer2.enter(20293);
        super.d(call, e);
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setCallDuration(System.currentTimeMillis() - this.requestStartTime);
        }
        metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            metrics.setCallSucceeded(false);
        }
        BlockTracer2.exit(20293);
    }

    @Override
    public void e(Call call) {
        BlockTracer2.enter(20272);
        super.e(call);
        // Set before the metrics lookup, so c and d subtract a time from this listener's latest e
        // event, even for calls without metrics.
        this.requestStartTime = System.currentTimeMillis();
        CallMetrics metrics = call == null ? null : CallMetricsRegistry.get(call);
        if (metrics != null) {
            String target = null;
            if (call != null) {
                Request request = call.request();
                if (request != null) {
                    HttpUrl requestTarget = request.url();
                    if (requestTarget != null) {
                        target = requestTarget.toString();
                    }
                }
            }
            // Null when the call, its request, or request.url() is null.
            metrics.setRequestTarget(target);
        }
        BlockTracer2.exit(20272);
    }

    /**
     * This override and the ones below only forward to the base listener between the tracer calls;
     * they record no metrics.
     */
    @Override
    public void k(Call call, Connection connection) {
        BlockTracer2.enter(20283);
        super.k(call, connection);
        BlockTracer2.exit(20283);
    }

    @Override
    public void j(Call call, Connection connection) {
        BlockTracer2.enter(20281);
        super.j(call, connection);
        BlockTracer2.exit(20281);
    }

    @Override
    public void t(Call call) {
        BlockTracer2.enter(20284);
        super.t(call);
        BlockTracer2.exit(20284);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        BlockTracer2.enter(20285);
        super.requestHeadersEnd(call, request);
        BlockTracer2.exit(20285);
    }

    @Override
    public void p(Call call, long byteCount) {
        BlockTracer2.enter(20287);
        super.p(call, byteCount);
        BlockTracer2.exit(20287);
    }

    @Override
    public void q(Call call) {
        BlockTracer2.enter(20286);
        super.q(call);
        BlockTracer2.exit(20286);
    }

    @Override
    public void x(Call call, Response response) {
        BlockTracer2.enter(20289);
        super.x(call, response);
        BlockTracer2.exit(20289);
    }

    @Override
    public void y(Call call) {
        BlockTracer2.enter(20288);
        super.y(call);
        BlockTracer2.exit(20288);
    }

    @Override
    public void v(Call call) {
        BlockTracer2.enter(20290);
        super.v(call);
        BlockTracer2.exit(20290);
    }

    @Override
    public void u(Call call, long byteCount) {
        BlockTracer2.enter(20291);
        super.u(call, byteCount);
        BlockTracer2.exit(20291);
    }
}
