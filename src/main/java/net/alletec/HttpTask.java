/*
 * Sends up to repeatCount sequential GET requests to one URL over an OkHttp client and returns one
 * HttpPackage sample per attempt. ProbeListener, handed to buildClient, copies connect timings
 * from each CallEvent into the shared currentPackage. runProbes then clones that object, resets
 * it, and sets the request status and elapsed time on the clone. keepAlive selects a pool that
 * keeps either one idle connection or none.
 */
package net.alletec;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import quasafen.report.QuasaFenLogger;
import net.ixredor.MetricsClientBuilder;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTask {
    public String TASK_TAG= "probe.HttpTask";

    public String url;
    public OkHttpClient client;
    public boolean running;
    public int repeatCount;
    //ms
    public long intervalMs;
    public volatile HttpPackage currentPackage;
    public long timeoutSeconds;
    public int runCount;
    public boolean keepAlive;

    {
        running = false;
        timeoutSeconds = 15;
    }
    public HttpTask(String url,int repeatCount,long intervalMs,boolean keepAlive){
        this.url = url;
        this.repeatCount = repeatCount;
        this.intervalMs = intervalMs;
        this.keepAlive = keepAlive;
        client = buildClient(keepAlive,new ProbeListener());
        currentPackage = new HttpPackage(url);
    }

    public final OkHttpClient buildClient(boolean isAlive, CallEventListener listener) {
        BlockTracer2.enter(23932);
        OkHttpClient.Builder builder = MetricsClientBuilder.newMetricsBuilder();
        if(isAlive){
            // OkHttp's ConnectionPool takes a maximum idle count and a keep-alive time. Here it
            // keeps one idle connection for 3 minutes; the else branch keeps none, so each call
            // there opens a new connection.
            builder.connectionPool(new ConnectionPool(1, 3, TimeUnit.MINUTES));
        }else{
            builder.connectionPool(new ConnectionPool(0,100, TimeUnit.MILLISECONDS));
        }
        builder.connectTimeout(timeoutSeconds,TimeUnit.SECONDS);
        builder.readTimeout(timeoutSeconds,TimeUnit.SECONDS);
        builder.writeTimeout(timeoutSeconds,TimeUnit.SECONDS);
        builder.callTimeout(timeoutSeconds,TimeUnit.SECONDS);
        // OkHttp requires HTTP_1_1 in this list alongside HTTP_2.
        List<Protocol> protocols = new ArrayList();
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);
        if (listener != null) {
            MetricsClientBuilder.addEventListenerFactory(builder, new ProbeEventListenerFactory(listener));
        }
        OkHttpClient ret = builder.build();
        BlockTracer2.exit(23932);
        return ret;
    }
    public List runProbes(){
        BlockTracer2.enter(23929);
        // The field is public and is checked on every loop pass. If it is false after the loop,
        // null is returned instead of the collected samples.
        running = true;
        runCount = 0;
        long start = 0;
        List httpPackages = new ArrayList();
        while (running && runCount < repeatCount){
            try{
                start = System.currentTimeMillis();
                Request request = new Request.Builder().url(url).build();
                Response response = client.newCall(request).execute();
                // Snapshot then reset, so each sample keeps only this call's connect data. A call
                // with no connect event keeps dnsCost and socketCost at 0, which HttpResult2
                // counts as reuse.
                HttpPackage httpPackage = (HttpPackage) currentPackage.clone();
                currentPackage.reset();
                if(response.code() == 200){
                    httpPackage.requestStatus = true;
                }else{
                    httpPackage.requestStatus = false;
                }
                // Measured from before the request was built, so it covers building and connecting
                // but no body reading, since the body is never read.
                httpPackage.totalCost = System.currentTimeMillis() - start;
                QuasaFenLogger.logInfo(TASK_TAG,"run() code="+response.code()+", isKeepAlive="+keepAlive+", url="+url);
                response.close();
                httpPackages.add(httpPackage);
                try {
                    // Runs only after a successful call; the catch path goes straight to the next
                    // attempt without waiting.
                    Thread.sleep(intervalMs);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag and leaves the loop. The finally block still
                    // counts the attempt, and the samples so far are returned while running is
                    // true.
                    Thread.currentThread().interrupt();
                    break;
                }
            }catch (Exception e){
                // A failed attempt still yields one sample, with requestStatus false and the
                // elapsed time measured from the same start.
                HttpPackage httpPackage = (HttpPackage) currentPackage.clone();
                currentPackage.reset();
                httpPackage.requestStatus = false;
                httpPackage.totalCost = System.currentTimeMillis() - start;
                httpPackages.add(httpPackage);
                QuasaFenLogger.logError(TASK_TAG,"run() Exception:"+e.getMessage());
            }finally {
                // Counts failures too, so the loop makes at most repeatCount attempts whatever
                // their outcome.
                runCount++;
            }
        }
        List result = running?httpPackages:null;
        BlockTracer2.exit(23929);
        return result;

    }




    /**
     * Copies connect-phase values from each CallEvent into the enclosing task's currentPackage;
     * the call-end callback only logs.
     */
    public class ProbeListener implements CallEventListener {

        @Override
        public void onConnectEnd2(CallEvent event) {
            BlockTracer2.enter(23868);
            currentPackage.ip = event.ip;
            currentPackage.dnsCost = event.dnsDuration;
            currentPackage.sslCost = event.tlsDuration;
            currentPackage.sslStatus = event.secure;
            currentPackage.socketCost = event.connectDuration;
            currentPackage.connectStatus = event.connectSucceeded;
            QuasaFenLogger.logDebug(TASK_TAG,"onConnectEnd() conn_cost="+event.connectDuration);
            BlockTracer2.exit(23868);
        }

        @Override
        public void onCallEnd2(CallEvent event) {
            BlockTracer2.enter(23869);
            QuasaFenLogger.logDebug(TASK_TAG,"onCallEnd() call_cost="+event.totalDuration);
            BlockTracer2.exit(23869);
        }
    }

}
