/*
 * Declares an analytics contract: initialization with a context and option objects, user identity
 * via login, logout or distinct id, profile and super properties, and named events with optional
 * JSON parameters.
 */
package app.analytics;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;

import config.InitOptions;

import org.json.JSONObject;

public interface AnalyticsApi {
    void setProfile(String key, JSONObject value);

    void registerSuperProperties2(JSONObject superProperties);

    void setDistinctId(String userId);

    void initialize(Context context, InitOptions initOptions, SAConfigOptions saOptions);

    void login(String loginId);

    void logout();

    void track(String eventName, JSONObject params);

    void track(String eventName);
}
