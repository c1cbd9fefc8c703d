/*
 * Tracks image loads in a static, shared map from string keys to ImageLoadRecord and reports each
 * finished record as an event. createRecord stores a record under its cache key, and startRecord
 * stores one under its URL and, when there is no cache key, its source URL. recordDetails,
 * recordFailure and recordCompletion then look the record up by a key and fill in its fields. When
 * a load ends, finishRecord, recordCompletion or recordDetails flushes the record, which registers
 * an event supplier with the RDS agent, and then removes the record from its keys. Setting enabled
 * to false turns creating, updating and flushing into no-ops.
 */
package app.imageload;

import android.content.Context;

import com.zentezo.component.basetool.common.PhoneUtils;
import com.zentezo.component.basetool.network.NetworkUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.rds.RdsAgent;
import com.dorvinia.cylavik.rds.RdsAgentLoader;
import com.dorvinia.cylavik.rds.RdsEvent;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ImageLoadTracker {
    /**
     * Values stored in ImageLoadRecord.step: 0 is set on a successful completion, 1 when a
     * download starts, 2 for decoding or a failed decode, and 3 by recordFailure.
     */
    private static int STEP_TAG_DECODE = 2;
    private static int STEP_TAG_DOWNLOAD = 1;
    private static int STEP_TAG_ERROR = 3;
    private static int STEP_TAG_IGNORE = 0;
    public static boolean enabled = true;

    /**
     * Stays N/A until flushRecord can query the network type through appContext; after any change,
     * flushRecord no longer re-queries it.
     */
    public static String networkType = "N/A";

    public static Context appContext;

    /**
     * A concurrent map, so callbacks on different threads can read and update it. One record may
     * sit under several keys at once.
     */
    public static ConcurrentHashMap<String, ImageLoadRecord> records = new ConcurrentHashMap();

    public static String getNetworkType() {
        return networkType;
    }

    public static void createRecord(String cacheKey, String sourceUrl) {
        BlockTracer2.enter(19655);
        if (!enabled) {
            BlockTracer2.exit(19655);
            return;
        }
        if (PhoneUtils.isEmpty(cacheKey) || PhoneUtils.isEmpty(sourceUrl)) {
            BlockTracer2.exit(19655);
            return;
        }
        ImageLoadRecord imageLoadRecord = new ImageLoadRecord();
        imageLoadRecord.setSourceUrl(sourceUrl);
        imageLoadRecord.setTransactionId(cacheKey);
        if (!sourceUrl.startsWith("https")) {
            imageLoadRecord.setPlainHttp(true);
        }
        records.put(cacheKey, imageLoadRecord);
        BlockTracer2.exit(19655);
    }

    public static String generateRequestId() {
        BlockTracer2.enter(19654);
        String uuid = UUID.randomUUID().toString();
        BlockTracer2.exit(19654);
        return uuid;
    }

    /**
     * The record must be non-null. The supplier reads the record's fields only when the agent
     * calls get(), so the event holds the values current at that moment, not at registration.
     */
    public static void flushRecord(final ImageLoadRecord imageLoadRecord) {
        BlockTracer2.enter(19661);
        if (!enabled) {
            BlockTracer2.exit(19661);
            return;
        }
        if (networkType.equals("N/A") && appContext != null) {
            updateNetworkType(NetworkUtils.getNetworkTypeCode(appContext));
        }
        // A record not made by createRecord has no transaction id and gets a fresh UUID; otherwise
        // its cache-key entry is removed here.
        if (imageLoadRecord.getTransactionId() == null) {
            imageLoadRecord.setTransactionId(generateRequestId());
        } else {
            records.remove(imageLoadRecord.getTransactionId());
        }
        RdsAgentLoader.getAgent().registerProvider("EVENT_SUPPORT_IMAGE_PIPELINE", new RdsAgent.RdsEventSupplier() {
            @Override
            public RdsEvent get() {
                BlockTracer2.enter(19612);
                RdsEvent event = RdsEvent.ofString("url", imageLoadRecord.getUrl()).putString("transactionId", imageLoadRecord.getTransactionId()).putString("network", ImageLoadTracker.getNetworkType()).putInt("step", imageLoadRecord.getStep()).putString("cdn", imageLoadRecord.getCdn()).putInt("totalCost", imageLoadRecord.getTotalCost()).putInt("downloadCost", imageLoadRecord.getDownloadCost()).putInt("decodeCost", imageLoadRecord.getDecodeCost()).putInt("cacheCost", imageLoadRecord.getCacheCost()).putInt("contentLength", imageLoadRecord.getContentLength()).putInt("appBytes", imageLoadRecord.getAppBytes()).putString("errMsg", imageLoadRecord.getErrMsg()).putInt("httpCode", imageLoadRecord.getHttpCode());
                BlockTracer2.exit(19612);
                return event;
            }
        });
        BlockTracer2.exit(19661);
    }

    public static void finishRecord(String key, String errMsg) {
        BlockTracer2.enter(19660);
        if (!enabled) {
            BlockTracer2.exit(19660);
            return;
        }
        if (PhoneUtils.isEmpty(key)) {
            BlockTracer2.exit(19660);
            return;
        }
        ImageLoadRecord imageLoadRecord = records.get(key);
        if (imageLoadRecord == null) {
            BlockTracer2.exit(19660);
            return;
        }
        imageLoadRecord.setErrMsg(errMsg);
        // Plain HTTP records are neither flushed nor removed here, so they stay in the map.
        if (!imageLoadRecord.isPlainHttp()) {
            flushRecord(imageLoadRecord);
            // Also removed under sourceUrl and url, because startRecord may have stored the record there.
            records.remove(key);
            records.remove(imageLoadRecord.getSourceUrl());
            if (imageLoadRecord.getUrl() != null) {
                // The two-argument remove drops the URL entry only if it still maps to this same
                // record, so a newer record started under that URL is kept.
                records.remove(imageLoadRecord.getUrl(), imageLoadRecord);
            }
        }
        BlockTracer2.exit(19660);
    }

    /**
     * Maps the code from NetworkUtils to a label: -101 gives WIFI, -1 or 0 gives No Connection, 1
     * gives 2G, 2 gives 3G, 3 gives 4G, and anything else gives an empty string. Because an empty
     * string is not N/A, flushRecord stops re-querying after it.
     */
    public static void updateNetworkType(int type) {
        if (type == -101) {
            networkType = "WIFI";
        } else if (type == -1 || type == 0) {
            networkType = "No Connection";
        } else if (type == 1) {
            networkType = "2G";
        } else if (type == 2) {
            networkType = "3G";
        } else if (type != 3) {
            networkType = "";
        } else {
            networkType = "4G";
        }
    }

    public static void startRecord(String url, String sourceUrl, String cacheKey) {
        ImageLoadRecord imageLoadRecord;
        BlockTracer2.enter(19656);
        if (!enabled) {
            BlockTracer2.exit(19656);
            return;
        }
        if (PhoneUtils.isEmpty(url) || PhoneUtils.isEmpty(sourceUrl)) {
            BlockTracer2.exit(19656);
            return;
        }
        if (cacheKey == null) {
            imageLoadRecord = null;
        } else {
            imageLoadRecord = records.get(cacheKey);
        }
        if (imageLoadRecord == null) {
            imageLoadRecord = new ImageLoadRecord();
        }
        // A record that already has a URL from an earlier start has plainHttp cleared, so
        // finishRecord will flush it.
        if (imageLoadRecord.getUrl() != null) {
            imageLoadRecord.setPlainHttp(false);
        }
        imageLoadRecord.setStep(STEP_TAG_DOWNLOAD);
        imageLoadRecord.setUrl(url);
        imageLoadRecord.setSourceUrl(sourceUrl);
        // With no cache key, the record is also stored under the source URL, which is the key the
        // flushing methods remove by.
        if (cacheKey == null) {
            records.put(sourceUrl, imageLoadRecord);
        }
        records.put(url, imageLoadRecord);
        BlockTracer2.exit(19656);
    }

    /**
     * Marks the record as failed with the given message and cache time. The record is not flushed
     * here, and flag is not read.
     */
    public static void recordFailure(String key, int cacheCost, String errMsg, boolean flag) {
        BlockTracer2.enter(19658);
        if (!enabled) {
            BlockTracer2.exit(19658);
            return;
        }
        if (PhoneUtils.isEmpty(key)) {
            BlockTracer2.exit(19658);
            return;
        }
        ImageLoadRecord imageLoadRecord = records.get(key);
        if (imageLoadRecord == null) {
            BlockTracer2.exit(19658);
            return;
        }
        imageLoadRecord.setStep(STEP_TAG_ERROR);
        imageLoadRecord.setErrMsg(errMsg);
        imageLoadRecord.setCacheCost(cacheCost);
        BlockTracer2.exit(19658);
    }

    /**
     * Covers both the start and the end of decoding. When decodeStart is set and nothing failed,
     * it stamps startTime, sets step 2 and keeps the record. Otherwise decodeCost becomes now
     * minus startTime. On success, step becomes 0 and totalCost becomes the sum of the costs. On
     * failure, step becomes 2.
     */
    public static void recordCompletion(String key, boolean decodeStart, String errMsg, boolean failed) {
        BlockTracer2.enter(19659);
        if (!enabled) {
            BlockTracer2.exit(19659);
            return;
        }
        if (PhoneUtils.isEmpty(key)) {
            BlockTracer2.exit(19659);
            return;
        }
        ImageLoadRecord imageLoadRecord = records.get(key);
        if (imageLoadRecord == null) {
            BlockTracer2.exit(19659);
            return;
        }
        if (decodeStart) {
            imageLoadRecord.setStartTime(System.currentTimeMillis());
        } else {
            imageLoadRecord.setDecodeCost((int) (System.currentTimeMillis() - imageLoadRecord.getStartTime()));
        }
        if (failed || decodeStart) {
            imageLoadRecord.setStep(STEP_TAG_DECODE);
        } else {
            imageLoadRecord.setStep(STEP_TAG_IGNORE);
            imageLoadRecord.setErrMsg(null);
            imageLoadRecord.setTotalCost(imageLoadRecord.getDownloadCost() + imageLoadRecord.getCacheCost() + imageLoadRecord.getDecodeCost());
        }
        imageLoadRecord.setErrMsg(errMsg);
        // Returns early in two cases: a decode start that did not fail, or a failure on a plain
        // HTTP record. A success, or a failure on any other record, falls through to the flush.
        if ((!failed || imageLoadRecord.isPlainHttp()) && (decodeStart || failed)) {
            BlockTracer2.exit(19659);
            return;
        }
        flushRecord(imageLoadRecord);
        records.remove(key);
        records.remove(imageLoadRecord.getSourceUrl());
        if (imageLoadRecord.getUrl() != null) {
            records.remove(imageLoadRecord.getUrl(), imageLoadRecord);
        }
        BlockTracer2.exit(19659);
    }

    /**
     * Copies download results onto the record found by its cache key. The new URL replaces the old
     * one but is not added as a key.
     */
    public static void recordDetails(String cacheKey, String url, String cdn, int httpCode, int contentLength, long downloadCost, int appBytes, String errMsg, boolean finished) {
        BlockTracer2.enter(19657);
        if (!enabled) {
            BlockTracer2.exit(19657);
            return;
        }
        if (PhoneUtils.isEmpty(cacheKey)) {
            BlockTracer2.exit(19657);
            return;
        }
        ImageLoadRecord imageLoadRecord = records.get(cacheKey);
        if (imageLoadRecord == null) {
            BlockTracer2.exit(19657);
            return;
        }
        // Read before setUrl so that the entry under the old URL can still be removed below.
        String previousUrl = imageLoadRecord.getUrl();
        imageLoadRecord.setUrl(url);
        imageLoadRecord.setCdn(cdn);
        imageLoadRecord.setHttpCode(httpCode);
        imageLoadRecord.setErrMsg(errMsg);
        imageLoadRecord.setAppBytes(appBytes);
        imageLoadRecord.setContentLength(contentLength);
        imageLoadRecord.setDownloadCost((int) downloadCost);
        // Only a finished load is flushed and removed under all its keys.
        if (finished) {
            flushRecord(imageLoadRecord);
            records.remove(cacheKey);
            records.remove(imageLoadRecord.getSourceUrl());
            if (previousUrl != null) {
                records.remove(previousUrl, imageLoadRecord);
            }
        }
        BlockTracer2.exit(19657);
    }
}
