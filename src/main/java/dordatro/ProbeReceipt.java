/*
 * Holds a probe receipt, made of a result code, receipt text, an absolute expiry time and the
 * probe host it belongs to, and renders it as a JSON object. ProbeHost describes one probe
 * endpoint with hosts, protocol, vendor, resource type, interval and tasks, and serialises itself
 * the same way so ProbeReceipt.toJson can nest it under "probe". toString on the receipt returns
 * that JSON text.
 */
package dordatro;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeReceipt {
    /**
     * Absolute expiry in epoch milliseconds, set from a relative duration by setExpiresInSeconds.
     */
    public Long expiredTime;
    public ProbeHost probe;
    public String receipt;
    public Integer rCode;

    public Long getExpiredTime() {
        return this.expiredTime;
    }

    public ProbeHost getProbe() {
        return this.probe;
    }

    public void setExpiresInSeconds(Long seconds) {
        BlockTracer2.enter(23250);
        // Turns a lifetime into an absolute deadline: 60 seconds at now = 1,000,000 ms gives
        // 1,060,000. A null argument throws NullPointerException on unboxing.
        this.expiredTime = Long.valueOf(
                System.currentTimeMillis() + (seconds.longValue() * 1000));
        BlockTracer2.exit(23250);
    }

    public void setProbe(ProbeHost probe) {
        this.probe = probe;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * Boxes the int so that toJson can tell an unset code, which stays null, from any set value.
     */
    public void setRCode(int rCode) {
        BlockTracer2.enter(23248);
        this.rCode = Integer.valueOf(rCode);
        BlockTracer2.exit(23248);
    }

    public JSONObject toJson() {
        BlockTracer2.enter(23251);
        JSONObject result = new JSONObject();
        try {
            // Null fields are written as JSONObject.NULL, so every key is present in the output.
            result.put("rCode", this.rCode == null ? JSONObject.NULL : this.rCode);
            result.put("receipt", this.receipt == null ? JSONObject.NULL : this.receipt);
            // The expiry is stored as a decimal string, not as a number.
            result.put("expired_time", this.expiredTime == null ? JSONObject.NULL : this.expiredTime.toString());
            ProbeHost probeHost = this.probe;
            // A present probe is nested as its own object built by ProbeHost.toJson.
            result.put("probe", probeHost == null ? JSONObject.NULL : probeHost.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(23251);
        return result;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(23252);
        // A fresh JSON object is built on each call, so the text reflects the current field
        // values.
        String json = toJson().toString();
        BlockTracer2.exit(23252);
        return json;
    }

    public static class ProbeHost {
        public String apiHost;
        public String host;
        public long id;
        public long interval;
        public String largeFileHost;
        public String protocol;
        public String resourceType;
        public String smallFileHost;
        /**
         * Starts as an empty list rather than null, though setTasks may still replace it with
         * null.
         */
        public List tasks = new ArrayList();
        public String vendor;

        public String getApiHost() {
            return this.apiHost;
        }

        public String getHost() {
            return this.host;
        }

        public long getId() {
            return this.id;
        }

        public long getInterval() {
            return this.interval;
        }

        public String getProtocol() {
            return this.protocol;
        }

        public String getResourceType() {
            return this.resourceType;
        }

        public List getTasks() {
            return this.tasks;
        }

        public String getVendor() {
            return this.vendor;
        }

        public void setApiHost(String apiHost) {
            this.apiHost = apiHost;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setLargeFileHost(String largeFileHost) {
            this.largeFileHost = largeFileHost;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public void setResourceType(String resourceType) {
            this.resourceType = resourceType;
        }

        public void setSmallFileHost(String smallFileHost) {
            this.smallFileHost = smallFileHost;
        }

        public void setTasks(List tasks) {
            this.tasks = tasks;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public JSONObject toJson() {
            BlockTracer2.enter(23189);
            JSONObject result = new JSONObject();
            try {
                // id and interval are primitives, so they are written as numbers and never as
                // null.
                result.put("id", this.id);
                result.put("host", this.host == null ? JSONObject.NULL : this.host);
                result.put("protocol", this.protocol == null ? JSONObject.NULL : this.protocol);
                result.put("vendor", this.vendor == null ? JSONObject.NULL : this.vendor);
                result.put("resource_type", this.resourceType == null ? JSONObject.NULL : this.resourceType);
                result.put("api_host", this.apiHost == null ? JSONObject.NULL : this.apiHost);
                result.put("large_file_host", this.largeFileHost == null ? JSONObject.NULL : this.largeFileHost);
                result.put("small_file_host", this.smallFileHost == null ? JSONObject.NULL : this.smallFileHost);
                // Tasks are written as the list's toString text, not as a JSON array.
                result.put("tasks", this.tasks == null ? JSONObject.NULL : this.tasks.toString());
                result.put("interval", this.interval);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BlockTracer2.exit(23189);
            return result;
        }
    }
}
