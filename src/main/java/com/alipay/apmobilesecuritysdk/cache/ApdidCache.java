/*
 * Holds the device id, its token, client key, session id, timestamp and a map of per-consumer
 * tokens in static fields, so the whole process shares one copy. Callers fill it field by field or
 * by applying a snapshot, and read it back through getters or as a TokenFullSnapshot. clear()
 * returns every field to its empty starting value. Whether a consumer's token is still fresh is
 * decided by isTokenValid, which compares the time CacheClock recorded for that consumer against a
 * configurable expiry and never looks at tokenMap.
 */
package com.alipay.apmobilesecuritysdk.cache;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.log.ErrorReporter;
import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide static cache of the device id, its token, client key, session id, timestamp and
 * per-consumer tokens. Getters, snapshot, apply methods and clear() lock on the class; the plain
 * setters do not.
 */
public class ApdidCache {

    private static String apdid = "";
    private static String apdidToken = "";
    private static String clientKey = "";

    private static String sessionId = "";
    private static String timestamp = "";
    private static Map<String, String> tokenMap = new HashMap<String, String>();

    /**
     * Builds the map key by prefixing the consumer key, as putToken does, so the two must use the
     * same prefix; an absent key or a blank stored token gives the empty string.
     */
    public static synchronized String getCachedToken(String consumerKey) {
        BlockTracer2.enter(51601);
        String tokenKey = "apdidTokenCache" + consumerKey;
        if (tokenMap.containsKey(tokenKey)) {
            String token = tokenMap.get(tokenKey);
            if (StringUtils.isNotBlank(token)) {
                BlockTracer2.exit(51601);
                return token;
            }
        }
        BlockTracer2.exit(51601);
        return "";
    }

    public static synchronized String getApdid() {
        return apdid;
    }

    public static synchronized String getApdidToken() {
        return apdidToken;
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized String getTimestamp() {
        return timestamp;
    }

    public static synchronized String getClientKey() {
        return clientKey;
    }

    public static synchronized void reset() {
    }

    /**
     * Plain assignment with no lock of its own; when called from applySnapshot or
     * applyFullSnapshot, the class lock is already held.
     */
    public static void setApdid(String id) {
        apdid = id;
    }

    public static void setApdidToken(String token) {
        apdidToken = token;
    }

    public static void setClientKey(String key) {
        clientKey = key;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static void setTimestamp(String ts) {
        timestamp = ts;
    }

    /**
     * Copies only the id, its token and the client key, so session id and timestamp keep their
     * current values; a null snapshot changes nothing.
     */
    public static synchronized void applySnapshot(TokenSnapshot snapshot) {
        BlockTracer2.enter(51605);
        if (snapshot != null) {
            setApdid(snapshot.apdid);
            setApdidToken(snapshot.apdidToken);
            setClientKey(snapshot.clientKey);
        }
        BlockTracer2.exit(51605);
    }

    /**
     * Like applySnapshot, but also copies session id and timestamp, so all five scalar fields
     * change together under the class lock; tokenMap is left as it is.
     */
    public static synchronized void applyFullSnapshot(TokenFullSnapshot snapshot) {
        BlockTracer2.enter(51604);
        if (snapshot != null) {
            setApdid(snapshot.apdid);
            setApdidToken(snapshot.apdidToken);
            setSessionId(snapshot.sessionId);
            setTimestamp(snapshot.timestamp);
            setClientKey(snapshot.clientKey);
        }
        BlockTracer2.exit(51604);
    }

    /**
     * Replaces any token already stored for this consumer, under the same prefixed key that
     * getCachedToken reads.
     */
    public static synchronized void putToken(String consumerKey, String token) {
        BlockTracer2.enter(51603);
        String tokenKey = "apdidTokenCache" + consumerKey;
        if (tokenMap.containsKey(tokenKey)) {
            tokenMap.remove(tokenKey);
        }

        tokenMap.put(tokenKey, token);
        BlockTracer2.exit(51603);
    }

    public static synchronized boolean isTokenValid(Context context, String consumerKey) {
        BlockTracer2.enter(51600);
        // defaults to one day when no usable value is configured
        long expirationMs = 86400000L;

        try {
            long cfgExpirationMs = CacheClock.getExpiration(context);
            // A negative configured value keeps the one-day default, and so does a failed read.
            // Zero is accepted and makes every token stale, because any difference is >= 0.
            if (cfgExpirationMs >= 0L) {
                expirationMs = cfgExpirationMs;
            }
        } catch (Throwable t) {
        }

        try {
            long now = System.currentTimeMillis();
            long tokenSetTime = CacheClock.getTokenSetTime(context, consumerKey);
            // Uses the absolute difference, so a set time in the future also counts as stale once
            // it lies a full expiry away. With the default, a token set 3,600,000 ms ago gives
            // 3,600,000 < 86,400,000 and is valid; one set 90,000,000 ms ago is not.
            if (Math.abs(now - tokenSetTime) >= expirationMs) {
                BlockTracer2.exit(51600);
                return false;
            } else {
                BlockTracer2.exit(51600);
                return true;
            }
        } catch (Throwable t) {
            // A failure while reading the set time is reported and treated as expired.
            ErrorReporter.report(t);
            BlockTracer2.exit(51600);
            return false;
        }
    }

    public static synchronized TokenFullSnapshot snapshot() {
        BlockTracer2.enter(51602);
        // The constructor takes apdid, apdidToken, clientKey, sessionId, timestamp in that order,
        // which differs from the order the fields are declared.
        TokenFullSnapshot snapshot = new TokenFullSnapshot(apdid, apdidToken, clientKey, sessionId, timestamp);
        BlockTracer2.exit(51602);
        return snapshot;
    }

    public static synchronized void clear() {
        BlockTracer2.enter(51606);
        // Drops every per-consumer token, then resets the scalar fields to the same empty values
        // they start with.
        tokenMap.clear();
        apdid = "";
        apdidToken = "";
        sessionId = "";
        timestamp = "";
        clientKey = "";
        BlockTracer2.exit(51606);
    }
}
