/*
 * Contract for a config source that fetches results through a callback, stores them with
 * saveResult, serves single values by key and can be cleared.
 */
package com.zentezo.component.cloudconfig.data.source;

import com.zentezo.component.cloudconfig.data.ConfigResult;

import java.util.HashMap;

public interface ConfigDataSource {

    /**
     * Receives the outcome of fetchConfig, either the result through onSuccess or the failure
     * through onError.
     */
    interface ConfigCallback {
        void onSuccess(ConfigResult configResult);

        void onError(Exception exc);
    }

    boolean isReady();

    void clear();

    void fetchConfig(String appId, String appKey, String deviceId, String userId, String mcc, String channel, boolean forceRefresh, HashMap<String, Integer> extras, ConfigCallback loadCallback);

    String getConfig(String key);

    void saveResult(ConfigResult configResult);
}
