/*
 * Holds the timings and outcome flags of one HTTP probe on top of the TargetInfo base. HttpTask
 * fills one live instance from connect events, clones it after each call and then resets it.
 * HttpResult2 reads the public fields of those clones to count and rank them.
 */
package net.alletec;

import app.target.TargetInfo;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPackage extends TargetInfo implements Cloneable {
    //首字节耗时
    public long firstByteCost;
    /**
     * Elapsed milliseconds of one probe call, as measured by HttpTask.runProbes.
     */
    public long totalCost;

    public long socketCost;
    public boolean connectStatus;
    public long dnsCost;
    public long sslCost;
    public boolean sslStatus;
    public String ip;
    public String address;
    public boolean requestStatus;
    public HttpPackage(String target){
        super(target);
    }

    @Override
    public JSONObject toJson() {
        BlockTracer2.enter(23981);
        // Starts from the base class JSON, so TargetInfo's keys are included. On a JSONException
        // the stack trace is printed and the partly filled object is still returned.
        JSONObject json = super.toJson();
        try {
            json.put("firstByteCost",firstByteCost);
            json.put("totalCost",totalCost);
            json.put("socketCost",socketCost);
            json.put("dnsCost",dnsCost);
            json.put("sslCost",sslCost);
            json.put("sslStatus",sslStatus);
            json.put("ip",ip);
            json.put("requestStatus",requestStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(23981);
        return json;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(23980);
        String json = toJson().toString();
        BlockTracer2.exit(23980);
        return json;
    }

    /**
     * Zeroes the per-call fields so the next call starts clean. connectStatus is not touched here
     * and keeps its last value.
     */
    public void reset(){
        firstByteCost = 0;
        totalCost = 0;
        address = null;
        socketCost = 0;
        dnsCost = 0;
        sslCost = 0;
        sslStatus = false;
        ip = null;
        requestStatus = false;
    }

    @Override
    public Object clone() {
        BlockTracer2.enter(23982);
        Object copy = null;
        try {
            // Object.clone makes a field-by-field copy. If it throws, the trace is printed and
            // null is returned.
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(23982);
        return copy;
    }
}
