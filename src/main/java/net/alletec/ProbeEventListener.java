/*
 * Times one OkHttp call by storing a wall-clock start in each start hook and subtracting it in the
 * matching end or failed hook, keeping every value as instance state. OkHttp calls these hooks in
 * call order (call, DNS, connect, TLS, connection, headers and bodies, then call end), so each end
 * hook reads a start field set earlier on the same instance. Only connect end or failure and call
 * end or failure copy the fields into a CallEvent for the optional CallEventListener. The factory
 * in this package makes a fresh instance per call, so these fields are not shared across calls.
 */
package net.alletec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import quasafen.report.QuasaFenLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class ProbeEventListener extends EventListener {

    /**
     * Optional receiver of connect and call events; each hook that reports checks it for null
     * first.
     */
    public CallEventListener listener;
    /**
     * Random UUID per instance, used only to tell listener instances apart in log lines.
     */
    public String callId;

    /**
     * Every start/duration pair begins at 0, so a phase whose start and end hooks never fire for a
     * call is reported with a duration of 0.
     */
    public Long dnsStart = 0L;
    public String host;
    public String ip;
    public Long dnsDuration = 0L;

    public Long connectStart = 0L;
    public Long connectDuration = 0L;
    /**
     * Starts true, so a call whose connect hooks never fire is still reported as connected.
     */
    public boolean connectSucceeded = true;     //建立连接是否成功

    public Long secureStart = 0L;
    public Long secureDuration = 0L;
    /**
     * Set only in secureConnectEnd; it stays false when no TLS hooks fire, as with a plain HTTP
     * connection.
     */
    public boolean secure = false;

    /**
     * These connection, request and response timings are kept only in fields and are never copied
     * into a CallEvent by the code here.
     */
    public Long connectionAcquiredTime = 0L;
    public Long connectionDuration = 0L;

    public Long requestHeadersStart = 0L;
    public Long requestHeadersDuration = 0L;

    public Long requestBodyStart = 0L;
    public Long requestBodyDuration = 0L;

    public Long responseHeadersStart = 0L;
    public Long responseHeadersDuration = 0L;

    public Long responseBodyStart = 0L;
    public Long responseBodyDuration = 0L;

    public Long callStart = 0L;
    public Long totalDuration = 0L;
    /**
     * Left false until callEnd or callFailed decides it.
     */
    public boolean callSucceeded;

    public ProbeEventListener(CallEventListener listener) {
        this.listener = listener;
        this.callId = UUID.randomUUID().toString();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        BlockTracer2.enter(23728);
        super.secureConnectEnd(call, handshake);
        // Each secureConnectStart overwrites secureStart, so only the latest handshake is timed.
        secureDuration = System.currentTimeMillis() - secureStart;
        // A non-null handshake marks the connection as TLS, and this flag goes into every
        // CallEvent built afterwards.
        secure = handshake != null;
        BlockTracer2.exit(23728);
    }

    @Override
    public void secureConnectStart(Call call) {
        BlockTracer2.enter(23727);
        super.secureConnectStart(call);
        secureStart = System.currentTimeMillis();
        BlockTracer2.exit(23727);
    }

    @Override
    public void callEnd(Call call) {
        BlockTracer2.enter(23741);
        super.callEnd(call);
        // Both callEnd and callFailed measure from the time recorded in callStart. This path marks the call as
        // successful.
        totalDuration = System.currentTimeMillis() - callStart;
        callSucceeded = true;
        // The request URL's host replaces the host that connectStart took from the socket address,
        // so the reported host is the requested name.
        if (call != null && call.request() != null && call.request().url() != null) {
            host = call.request().url().host();
        }
        if (listener != null) {
            // Uses the long constructor; DNS, connect and TLS values are whatever earlier hooks
            // left, or 0 if those hooks never ran.
            listener.onCallEnd2(new CallEvent(host, ip, dnsDuration, secureDuration, secure, connectDuration, connectSucceeded, totalDuration, callSucceeded));
        }
        // Only the success path logs; callFailed reports to the listener without a log line.
        QuasaFenLogger.logInfo("probe.HttpEventListener", "callEnd() listener=" + this + ", id=" + callId);
        BlockTracer2.exit(23741);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        BlockTracer2.enter(23742);
        super.callFailed(call, ioe);
        totalDuration = System.currentTimeMillis() - callStart;
        // Apart from this flag, this path matches callEnd: same host lookup, same event.
        callSucceeded = false;
        if (call != null && call.request() != null && call.request().url() != null) {
            host = call.request().url().host();
        }
        if (listener != null) {
            listener.onCallEnd2(new CallEvent(host, ip, dnsDuration, secureDuration, secure, connectDuration, connectSucceeded, totalDuration, callSucceeded));
        }
        BlockTracer2.exit(23742);
    }

    @Override
    public void callStart(Call call) {
        BlockTracer2.enter(23723);
        super.callStart(call);
        // This start time feeds the totalDuration computed in both callEnd and callFailed.
        callStart = System.currentTimeMillis();
        BlockTracer2.exit(23723);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        BlockTracer2.enter(23729);
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // OkHttp fires this after any TLS handshake, so secure and secureDuration are already set
        // when the event is built.
        connectDuration = System.currentTimeMillis() - connectStart;
        connectSucceeded = true;
        if (listener != null) {
            // Short constructor: the call is still running, so this event has a null
            // totalDuration.
            listener.onConnectEnd2(new CallEvent(host, ip, dnsDuration, secureDuration, secure, connectDuration, connectSucceeded));
        }
        QuasaFenLogger.logInfo("probe.HttpEventListener", "connectEnd() listener=" + this + ", id=" + callId);
        BlockTracer2.exit(23729);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        BlockTracer2.enter(23730);
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        connectDuration = System.currentTimeMillis() - connectStart;
        // Same timing and event as connectEnd but flagged failed; if OkHttp then tries another
        // route, connectStart fires again and overwrites these fields.
        connectSucceeded = false;
        if (listener != null) {
            listener.onConnectEnd2(new CallEvent(host, ip, dnsDuration, secureDuration, secure, connectDuration, connectSucceeded));
        }
        BlockTracer2.exit(23730);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        BlockTracer2.enter(23726);
        super.connectStart(call, inetSocketAddress, proxy);
        connectStart = System.currentTimeMillis();
        // Callers must pass a non-null address. The host taken here is later replaced by the URL
        // host in callEnd or callFailed.
        host = inetSocketAddress.getHostName();
        // An unresolved address has no InetAddress, so ip keeps its previous value, which is null
        // if nothing set it.
        if (inetSocketAddress.getAddress() != null) {
            ip = inetSocketAddress.getAddress().getHostAddress();
        }
        BlockTracer2.exit(23726);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        BlockTracer2.enter(23731);
        super.connectionAcquired(call, connection);
        // Paired with connectionReleased, which measures from this moment.
        connectionAcquiredTime = System.currentTimeMillis();
        BlockTracer2.exit(23731);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        BlockTracer2.enter(23732);
        super.connectionReleased(call, connection);
        connectionDuration = System.currentTimeMillis() - connectionAcquiredTime;
        BlockTracer2.exit(23732);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List inetAddressList) {
        BlockTracer2.enter(23725);
        super.dnsEnd(call, domainName, inetAddressList);
        // Times the most recent lookup; the resolved address list is not kept, and the IP comes
        // from connectStart instead.
        dnsDuration = System.currentTimeMillis() - dnsStart;
        BlockTracer2.exit(23725);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        BlockTracer2.enter(23724);
        super.dnsStart(call, domainName);
        dnsStart = System.currentTimeMillis();
        BlockTracer2.exit(23724);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        BlockTracer2.enter(23736);
        super.requestBodyEnd(call, byteCount);
        requestBodyDuration = System.currentTimeMillis() - requestBodyStart;
        BlockTracer2.exit(23736);
    }

    @Override
    public void requestBodyStart(Call call) {
        BlockTracer2.enter(23735);
        super.requestBodyStart(call);
        // Paired with requestBodyEnd, which computes the request body duration from this value.
        requestBodyStart = System.currentTimeMillis();
        BlockTracer2.exit(23735);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        BlockTracer2.enter(23734);
        super.requestHeadersEnd(call, request);
        // Stored only in this field; no event carries it.
        requestHeadersDuration = System.currentTimeMillis() - requestHeadersStart;
        BlockTracer2.exit(23734);
    }

    @Override
    public void requestHeadersStart(Call call) {
        BlockTracer2.enter(23733);
        super.requestHeadersStart(call);
        requestHeadersStart = System.currentTimeMillis();
        BlockTracer2.exit(23733);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        BlockTracer2.enter(23740);
        super.responseBodyEnd(call, byteCount);
        // The byteCount argument is not recorded, only the elapsed time.
        responseBodyDuration = System.currentTimeMillis() - responseBodyStart;
        BlockTracer2.exit(23740);
    }

    @Override
    public void responseBodyStart(Call call) {
        BlockTracer2.enter(23739);
        super.responseBodyStart(call);
        // Paired with responseBodyEnd, which computes the response body duration.
        responseBodyStart = System.currentTimeMillis();
        BlockTracer2.exit(23739);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        BlockTracer2.enter(23738);
        super.responseHeadersEnd(call, response);
        responseHeadersDuration = System.currentTimeMillis() - responseHeadersStart;
        BlockTracer2.exit(23738);
    }

    @Override
    public void responseHeadersStart(Call call) {
        BlockTracer2.enter(23737);
        super.responseHeadersStart(call);
        // Paired with responseHeadersEnd, which computes the response headers duration.
        responseHeadersStart = System.currentTimeMillis();
        BlockTracer2.exit(23737);
    }

}
