/*
 * Contract for an analytics tracker: it is initialised with a context, configuration and options,
 * then records events with optional JSON properties, identifies users, logs them in and out, and
 * registers super properties.
 */
package analytics2;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;

import config.AnalyticsConfig;

import org.json.JSONObject;

public interface AnalyticsTracker2 {

  void initialize(Context context, AnalyticsConfig configuration, SAConfigOptions options);

  void track(String eventName);

  void track(String eventName, JSONObject properties);

  void identify(String distinctId);

  void login(String openId);

  void logout();

  void registerSuperProperties(String firebaseProperties, JSONObject superProperties);
}
