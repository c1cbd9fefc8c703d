/*
 * Builds analytics events for share authorization, account authorization and verification-code
 * sending, each carrying the current transaction id, sends them through reportEvent to the
 * Statistic tracker and then logs the map. The share reports depend on call order: a status-1 call
 * (reportShareAuthStart) stores a start time in the static shareStartTime, and each later call
 * with another status adds the elapsed time as costTime. The report methods catch and log any
 * exception, so a failed report does not reach their callers.
 */
package app.auth2;

import com.zentezo.component.auth.base.utils.AuthLogger;
import com.zentezo.component.basetool.common.Statistic;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import app.transaction.UniqueIdGenerator;

import java.util.HashMap;
import java.util.Map;

public final class AuthStatistics {
  public static final AuthStatistics INSTANCE = new AuthStatistics();

  /**
   * Static and shared by every caller, and set only by a status-1 share report. It stays 0 until
   * then, in which case costTime equals the whole current time in milliseconds.
   */
  public static long shareStartTime;

  /**
   * Passes the map straight to the tracker and catches nothing; the report methods below wrap this
   * call in their own try block.
   */
  public final void reportEvent(String eventName, Map<String, Object> map) {
    BlockTracer2.enter(45378);
    Statistic.Companion.getTracker().logEvent(eventName, map);
    BlockTracer2.exit(45378);
  }

  /**
   * 支持分享时
   */
  public final void reportShareAuth(int platform, int status, String errMsg) {
    BlockTracer2.enter(45379);
    try {
      Map<String, Object> map = new HashMap<>();
      map.put("transactionId", UniqueIdGenerator.getTransactionId());
      map.put("platform", Integer.valueOf(platform));
      map.put("status", Integer.valueOf(status));
      // Here errMsg is added only for status 3, whereas reportAuthAccount and reportSendIdentify
      // keep it for any nonzero status.
      if (status == 3 && errMsg != null) {
        map.put("errMsg", errMsg);
      }
      // Example: a start at 1000 ms followed by status 2 at 1500 ms reports costTime 500, and a
      // second status-1 call restarts the clock.
      if (status != 1) {
        long currentTimeMillis = System.currentTimeMillis();
        map.put("costTime", Long.valueOf(currentTimeMillis - shareStartTime));
      } else {
        shareStartTime = System.currentTimeMillis();
      }
      reportEvent("EVENT_SUPPORT_SHARE_AUTH", map);
      AuthLogger.info("AuthRds", "授权状态打点：" + map);
    } catch (Exception e) {
      AuthLogger.error(e);
    }
    BlockTracer2.exit(45379);
  }

  /**
   * 支持分享时 开始授权
   *
   * @param platform
   */
  public final void reportShareAuthStart(int platform) {
    BlockTracer2.enter(45380);
    reportShareAuth(platform, 1, null);
    BlockTracer2.exit(45380);
  }

  /**
   * 支持账号授权时
   *
   * @param platform
   * @param network
   * @param content
   * @param status
   * @param errMsg
   */
  public final void reportAuthAccount(int platform, Integer network, String content, int status, String errMsg) {
    BlockTracer2.enter(45381);
    try {
      Map<String, Object> map = new HashMap<>();
      map.put("transactionId", UniqueIdGenerator.getTransactionId());
      map.put("platform", Integer.valueOf(platform));
      if (content != null) {
        map.put("content", content);
      }
      if (network != null) {
        network.intValue();
        map.put("network", network);
      }
      map.put("status", Integer.valueOf(status));
      if (status != 0 && errMsg != null) {
        map.put("errMsg", errMsg);
      }
      reportEvent("EVENT_SUPPORT_AUTH_ACCOUNT", map);
      AuthLogger.info("AuthRds", "账号鉴权状态打点：" + map);
    } catch (Exception e) {
      AuthLogger.error(e);
    }
    BlockTracer2.exit(45381);
  }

  /**
   * 发送验证码时
   *
   * @param phone
   * @param status
   * @param code
   * @param errMsg
   */
  public final void reportSendIdentify(String phone, int status, Integer code, String errMsg) {
    BlockTracer2.enter(45382);
    try {
      Map<String, Object> map = new HashMap<>();
      map.put("transactionId", UniqueIdGenerator.getTransactionId());
      // phone is put even when it is null, since HashMap accepts null values, while content and
      // network above are skipped when null.
      map.put("phone", phone);
      if (code != null) {
        code.intValue();
        map.put("code", code);
      }
      map.put("status", Integer.valueOf(status));
      if (status != 0 && errMsg != null) {
        map.put("errMsg", errMsg);
      }
      reportEvent("EVENT_SUPPORT_AUTH_SEND_IDENTIFY", map);
      AuthLogger.info("AuthRds", "发送验证码打点：" + map);
    } catch (Exception e) {
      AuthLogger.error(e);
    }
    BlockTracer2.exit(45382);
  }
}
