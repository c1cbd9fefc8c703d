/*
 * Aggregates a list of HttpPackage probe samples for one target into counts, rates, sums, averages
 * and quartile-style figures, and writes them as JSON. addPackages appends samples, or clears
 * everything on null, and then calls summarize. summarize zeroes every statistic, recounts
 * successes, failures, reuses and SSL samples, and then runs the four compute methods. Each
 * compute method sorts the shared packages list by its own cost, so the list order changes on
 * every summarize and ends sorted by totalCost. The getters and toJson2 only read the fields, so
 * they reflect the last summarize.
 */
package net.alletec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import quasafen.report.QuasaFenLogger;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult2 {
    public static String RESULT_TAG = "probe.HttpResult";
    public String target;
    public int connSuccessCount;
    public int connFailCount;
    //复用的实际
    public int reusedCount;
    public int reqSuccessCount;
    public int reqFailCount;
    /**
     * Raw list that is expected to hold only HttpPackage items; summarize casts each one, so any
     * other type throws ClassCastException. Every compute method reorders it in place.
     */
    public List packages;
    public boolean keepAlive;
    /**
     * Sum of dnsCost over all packages. The Tp fields below are means of the cheapest quarter,
     * half and three quarters of the samples, not single percentile values.
     */
    public long dnsCostSum;
    public float dnsCostTp25;
    public float dnsCostTp50;
    public float dnsCostTp75;

    /**
     * The connect, SSL and request sums and Tp values only include samples whose connectStatus,
     * sslStatus or requestStatus, respectively, is true.
     */
    public long connCostSum;
    public float connCostTp25;
    public float connCostTp50;
    public float connCostTp75;
    public int sslCount;
    public long sslCostSum;
    public float sslCostTp25;
    public float sslCostTp50;
    public float sslCostTp75;

    public long reqCostSum;
    public float reqCostTp25;
    public float reqCostTp50;
    public float reqCostTp75;

    public HttpResult2(String target) {
        this.target = target;
        packages = new ArrayList();
    }

    /**
     * A null argument clears the list and all statistics. Otherwise the items are appended,
     * duplicates included, and the statistics are rebuilt over the whole list. Returns this for
     * chaining.
     */
    public HttpResult2 addPackages(List httpPackage) {
        BlockTracer2.enter(23839);
        if (httpPackage == null) {
            reset();
        } else {
            this.packages.addAll(httpPackage);
        }
        summarize();

        BlockTracer2.exit(23839);
        return this;
    }

    /**
     * Counters, sums and Tp values are cleared first and then rebuilt from the whole list.
     */
    public final void summarize() {
        BlockTracer2.enter(23840);
        // Must come first: the compute methods add into the sums with +=, so without this a second
        // summarize would double every sum and Tp value.
        clearStats();
        for (HttpPackage item : (List<HttpPackage>) packages) {
            if (item.connectStatus) {
                connSuccessCount++;

            } else {
                connFailCount++;
            }
            // Both costs being zero means no DNS lookup or socket connect was recorded for this
            // call, and that is counted as a reused connection.
            if (item.dnsCost == 0 && item.socketCost == 0) {
                //连接复用了
                reusedCount++;
            }

            if (item.requestStatus) {
                reqSuccessCount++;
            } else {
                reqFailCount++;
            }

            if (item.sslStatus) {
                sslCount++;
            }
        }

        // These run after the counting loop because the conn, SSL and request versions compare
        // against connSuccessCount, sslCount and reqSuccessCount. Each one re-sorts packages, and
        // the request sort runs last.
        computeDnsCostPercentiles();
        computeConnCostPercentiles();
        computeSslCostPercentiles();
        computeReqCostPercentiles();

        BlockTracer2.exit(23840);
    }

    /**
     * dns耗时分布排序
     */
    public final void computeDnsCostPercentiles() {
        BlockTracer2.enter(23841);
        if (packages.size() > 0) {

            // Sorts ascending by dnsCost. Collections.sort is stable, so equal costs keep their
            // previous relative order.
            Collections.sort(packages, (p1, p2) -> compareByDnsCost((HttpPackage) p1, (HttpPackage) p2));
            QuasaFenLogger.logDebug(RESULT_TAG, "sortByDnsCost() httpPackages=" + (new Gson()).toJson(packages));

            // Takes a cumulative mean over the sorted prefix. With 8 packages costing 1 to 8,
            // index 1 gives Tp25 = 3/2 = 1.5, index 3 gives Tp50 = 10/4 = 2.5, index 5 gives Tp75
            // = 21/6 = 3.5, and dnsCostSum ends at 36.
            for (int i = 0; i < packages.size(); i++) {

                dnsCostSum += ((HttpPackage) packages.get(i)).dnsCost;
                // Integer division picks the index. With fewer than 4 packages, size/4 - 1 is -1,
                // which i never reaches, so Tp25 stays 0. With a single package all three Tp
                // values stay 0.
                if (i == (packages.size() * 1 / 4) - 1) {
                    dnsCostTp25 = (float) dnsCostSum / (i + 1);
                }
                if (i == (packages.size() * 1 / 2) - 1) {
                    dnsCostTp50 = (float) dnsCostSum / (i + 1);
                }
                if (i == (packages.size() * 3 / 4) - 1) {
                    dnsCostTp75 = (float) dnsCostSum / (i + 1);
                }
            }
        }
        BlockTracer2.exit(23841);
    }

    /**
     * Orders ascending by dnsCost and returns -1, 0 or 1 rather than subtracting, so large long
     * costs cannot overflow an int result.
     */
    public static int compareByDnsCost(HttpPackage p1, HttpPackage p2) {
        if (p1.dnsCost > p2.dnsCost) {
            return 1;
        }
        if (p1.dnsCost < p2.dnsCost) {
            return -1;
        }
        return 0;
    }

    /**
     * Uses the same cumulative-mean scheme as the DNS version, but over the socketCost of
     * connected samples only, counted by position among those samples.
     */
    public final void computeConnCostPercentiles() {
        BlockTracer2.enter(23842);
        if (packages.size() > 0) {

            Collections.sort(packages, (p1, p2) -> compareByConnCost((HttpPackage) p1, (HttpPackage) p2));
            QuasaFenLogger.logDebug(RESULT_TAG, "sortByConnCost() httpPackages=" + (new Gson()).toJson(packages));
            // Counts position among connected samples only; the targets are connSuccessCount/4, /2
            // and 3/4. With 4 connected samples costing 10, 20, 30 and 40: Tp25 = 10, Tp50 = 30/2
            // = 15, Tp75 = 60/3 = 20, and connCostSum = 100.
            int tempConnSuccessCount = 0;
            for (int i = 0; i < packages.size(); i++) {
                if (((HttpPackage) packages.get(i)).connectStatus) {
                    tempConnSuccessCount++;
                    connCostSum += ((HttpPackage) packages.get(i)).socketCost;
                    // The counter is at least 1 when compared. With connSuccessCount below 4 the
                    // target 0 is never hit, so Tp25 stays 0; with connSuccessCount of 1, Tp50 and
                    // Tp75 stay 0 too.
                    if (tempConnSuccessCount == (connSuccessCount * 1 / 4)) {
                        connCostTp25 = (float) connCostSum / tempConnSuccessCount;
                    }
                    if (tempConnSuccessCount == (connSuccessCount * 1 / 2)) {
                        connCostTp50 = (float) connCostSum / tempConnSuccessCount;
                    }
                    if (tempConnSuccessCount == (connSuccessCount * 3 / 4)) {
                        connCostTp75 = (float) connCostSum / tempConnSuccessCount;
                    }
                }
            }
        }
        BlockTracer2.exit(23842);
    }

    /**
     * Mirrors the connect version over sslCost. It counts only samples whose sslStatus is true and
     * compares against sslCount, which summarize set beforehand.
     */
    public final void computeSslCostPercentiles() {
        BlockTracer2.enter(23843);
        if (packages.size() > 0) {

            Collections.sort(packages, (p1, p2) -> compareBySslCost((HttpPackage) p1, (HttpPackage) p2));
            QuasaFenLogger.logDebug(RESULT_TAG, "sortBySslCost() httpPackages=" + (new Gson()).toJson(packages));
            int sslSuccessCount = 0;
            for (int i = 0; i < packages.size(); i++) {
                if (((HttpPackage) packages.get(i)).sslStatus) {
                    sslSuccessCount++;
                    sslCostSum += ((HttpPackage) packages.get(i)).sslCost;
                    if (sslSuccessCount == (sslCount * 1 / 4)) {
                        sslCostTp25 = (float) sslCostSum / sslSuccessCount;
                    }
                    if (sslSuccessCount == (sslCount * 1 / 2)) {
                        sslCostTp50 = (float) sslCostSum / sslSuccessCount;
                    }
                    if (sslSuccessCount == (sslCount * 3 / 4)) {
                        sslCostTp75 = (float) sslCostSum / sslSuccessCount;
                    }
                }
            }
        }
        BlockTracer2.exit(23843);
    }

    /**
     * Mirrors the connect version over the totalCost of samples whose requestStatus is true. It
     * runs last, so the final list order is by totalCost.
     */
    public final void computeReqCostPercentiles() {
        BlockTracer2.enter(23844);
        if (packages.size() > 0) {
            Collections.sort(packages, (p1, p2) -> compareByReqCost((HttpPackage) p1, (HttpPackage) p2));
            QuasaFenLogger.logDebug(RESULT_TAG, "sortByReqCost() httpPackages=" + (new Gson()).toJson(packages));
            int tempReqSuccessCount = 0;
            for (int i = 0; i < packages.size(); i++) {
                if (((HttpPackage) packages.get(i)).requestStatus) {
                    tempReqSuccessCount++;
                    reqCostSum += ((HttpPackage) packages.get(i)).totalCost;
                    if (tempReqSuccessCount == (reqSuccessCount * 1 / 4)) {
                        reqCostTp25 = (float) reqCostSum / tempReqSuccessCount;
                    }
                    if (tempReqSuccessCount == (reqSuccessCount * 1 / 2)) {
                        reqCostTp50 = (float) reqCostSum / tempReqSuccessCount;
                    }
                    if (tempReqSuccessCount == (reqSuccessCount * 3 / 4)) {
                        reqCostTp75 = (float) reqCostSum / tempReqSuccessCount;
                    }
                }
            }
        }
        BlockTracer2.exit(23844);
    }

    /**
     * Orders ascending by sslCost. compareByConnCost and compareByReqCost below do the same for
     * socketCost and totalCost.
     */
    public static int compareBySslCost(HttpPackage p1, HttpPackage p2) {
        if (p1.sslCost > p2.sslCost) {
            return 1;
        }
        if (p1.sslCost < p2.sslCost) {
            return -1;
        }
        return 0;
    }

    public static int compareByConnCost(HttpPackage p1, HttpPackage p2) {
        if (p1.socketCost > p2.socketCost) {
            return 1;
        }
        if (p1.socketCost < p2.socketCost) {
            return -1;
        }
        return 0;
    }

    public static int compareByReqCost(HttpPackage p1, HttpPackage p2) {
        if (p1.totalCost > p2.totalCost) {
            return 1;
        }
        if (p1.totalCost < p2.totalCost) {
            return -1;
        }
        return 0;
    }


    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public List getPackages() {
        return packages;
    }

    /**
     * Divides by all samples, failures included: 3 connected out of 4 gives 0.75. An empty list
     * returns 0 instead of dividing by zero.
     */
    public float getConnSuccessRate() {
        BlockTracer2.enter(23846);
        if (packages.size() > 0) {
            float successRate = (float) connSuccessCount / packages.size();
            BlockTracer2.exit(23846);
            return successRate;
        }
        BlockTracer2.exit(23846);
        return 0;
    }

    /**
     * Share of samples with zero dnsCost and socketCost, using the reusedCount from the last
     * summarize.
     */
    public float getReuseRate() {
        BlockTracer2.enter(23847);
        if (packages.size() > 0) {
            float reuseRate = (float) reusedCount / packages.size();
            BlockTracer2.exit(23847);
            return reuseRate;
        }
        BlockTracer2.exit(23847);
        return 0;
    }

    public float getReqSuccessRate() {
        BlockTracer2.enter(23848);
        if (packages.size() > 0) {
            float reqSuccessRate = (float) reqSuccessCount / packages.size();
            BlockTracer2.exit(23848);
            return reqSuccessRate;
        }
        BlockTracer2.exit(23848);
        return 0;
    }

    /**
     * Averages over every sample, so reused calls with zero dnsCost pull the figure down. Returns
     * 0 when the list is empty.
     */
    public float getDnsCostAvg() {
        BlockTracer2.enter(23849);
        float avg = packages.size() > 0 ? (float) dnsCostSum / packages.size() : 0;
        BlockTracer2.exit(23849);
        return avg;
    }

    public float getDnsCostTp25() {
        return dnsCostTp25;
    }

    public float getDnsCostTp50() {
        return dnsCostTp50;
    }

    public float getDnsCostTp75() {
        return dnsCostTp75;
    }

    /**
     * Unlike the DNS average, divides only by connected samples, matching what connCostSum covers:
     * a sum of 100 over 4 gives 25.
     */
    public float getConnCostAvg() {
        return connSuccessCount > 0 ? (float) connCostSum / connSuccessCount : 0;
    }

    public float getConnCostTp25() {
        return connCostTp25;
    }

    public float getConnCostTp50() {
        return connCostTp50;
    }

    public float getConnCostTp75() {
        return connCostTp75;
    }

    /**
     * Divides the SSL sum by sslCount, the same subset the sum covers. Returns 0 when no sample
     * had sslStatus set.
     */
    public float getSslCostAvg() {
        return sslCount > 0 ? (float) sslCostSum / sslCount : 0;
    }

    public float getSslCostTp25() {
        return sslCostTp25;
    }

    public float getSslCostTp50() {
        return sslCostTp50;
    }

    public float getSslCostTp75() {
        return sslCostTp75;
    }

    public int getReqSuccessCount() {
        return reqSuccessCount;
    }

    public int getReqFailCount() {
        return reqFailCount;
    }

    public float getReqCostAvg() {
        return reqSuccessCount > 0 ? (float) reqCostSum / reqSuccessCount : 0;
    }

    public float getReqCostTp25() {
        return reqCostTp25;
    }

    public float getReqCostTp50() {
        return reqCostTp50;
    }

    public float getReqCostTp75() {
        return reqCostTp75;
    }

    public int getConnSuccessCount() {
        return connSuccessCount;
    }

    public int getConnFailCount() {
        return connFailCount;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Clears the list and all counts, sums and Tp values.
     */
    public final void reset() {
        BlockTracer2.enter(23845);
        // addPackages calls this on null. getPackages returns this same list object, so callers
        // holding it see it emptied.
        packages.clear();
        clearStats();
        BlockTracer2.exit(23845);
    }

    /**
     * Zeroes every counter, sum and Tp field but leaves packages and keepAlive alone. Both
     * summarize and reset rely on it.
     */
    private void clearStats() {
        connSuccessCount = 0;
        connFailCount = 0;
        reusedCount = 0;
        reqSuccessCount = 0;
        reqFailCount = 0;
        sslCount = 0;
        dnsCostSum = 0;
        dnsCostTp25 = 0;
        dnsCostTp50 = 0;
        dnsCostTp75 = 0;
        connCostSum = 0;
        connCostTp25 = 0;
        connCostTp50 = 0;
        connCostTp75 = 0;
        sslCostSum = 0;
        sslCostTp25 = 0;
        sslCostTp50 = 0;
        sslCostTp75 = 0;
        reqCostSum = 0;
        reqCostTp25 = 0;
        reqCostTp50 = 0;
        reqCostTp75 = 0;
    }

    /**
     * Builds the JSON from the getters, so rates and averages are computed here from the fields
     * left by the last summarize. A JSONException is printed and the partial object is returned.
     */
    public JSONObject toJson2() {
        BlockTracer2.enter(23851);
        JSONObject json = new JSONObject();
        try {
            json.put("target", target);
            json.put("connSuccessCount", getConnSuccessCount());
            json.put("connFailCount", getConnFailCount());
            json.put("connSuccessRate", getConnSuccessRate());
            json.put("reqSuccessCount", getReqSuccessCount());
            json.put("reqFailCount", getReqFailCount());
            json.put("reqSuccessRate", getReqSuccessRate());
            json.put("dnsCostAvg", getDnsCostAvg());
            json.put("dnsCostTp25", getDnsCostTp25());
            json.put("dnsCostTp50", getDnsCostTp50());
            json.put("dnsCostTp75", getDnsCostTp75());
            json.put("connCostAvg", getConnCostAvg());
            json.put("connCostTp25", getConnCostTp25());
            json.put("connCostTp50", getConnCostTp50());
            json.put("connCostTp75", getConnCostTp75());
            json.put("sslCostAvg", getSslCostAvg());
            json.put("sslCostTp25", getSslCostTp25());
            json.put("sslCostTp50", getSslCostTp50());
            json.put("sslCostTp75", getSslCostTp75());
            json.put("reqCostAvg", getReqCostAvg());
            json.put("reqCostTp25", getReqCostTp25());
            json.put("reqCostTp50", getReqCostTp50());
            json.put("reqCostTp75", getReqCostTp75());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(23851);
        return json;

    }

    @Override
    public String toString() {
        BlockTracer2.enter(23850);
        // Logging or concatenating a result therefore yields its statistics JSON.
        String json = toJson2().toString();
        BlockTracer2.exit(23850);
        return json;
    }
}
