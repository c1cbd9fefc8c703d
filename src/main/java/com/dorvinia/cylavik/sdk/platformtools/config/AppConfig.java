/*
 * Keeps one shared, lazily built set of server-driven app settings: image and webp width limits,
 * page id remaps, JSBridge URL rules, per-SDK enable and main-thread launch switches, log settings
 * and a few single values. The constructor picks a SharedPreferences file for the current process
 * and then calls reloadConfig. reloadConfig reads three scalar values at once and schedules an
 * RxJava job that reads the stored "extend_json" text and passes it to applyJsonConfig.
 * applyJsonConfig parses that JSON one section at a time, each in its own try block, so one
 * malformed section leaves the other sections and any earlier field values in place. It calls
 * parsePageIdMappings and parseJsBridgeRules, then the registered ExtendConfigListener last;
 * callers read the public fields after getInstance.
 */
package com.dorvinia.cylavik.sdk.platformtools.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import app.common.AppContextHolder;
import app.common.Logger2;
import app.common.StartupConfig;
import app.common.StringUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import prefs.PreferenceStore;
import schedulers.SchedulerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * config配置
 */
public class AppConfig {

    /**
     * 开关
     */
    public static boolean sEnabled = true;
    /**
     * 检查开关
     */
    public static boolean sCheckEnabled = StartupConfig.isAppDnsClosed();
    /**
     * 重试次数
     */
    public static long sRetryLimit = 3L;
    /**
     * 配置文件路径
     */
    public static final String configFilePath = AppContextHolder.getContext().getFilesDir() + "/app.cfg";
    /**
     * 配置id
     */
    public long configId;
    /**
     * 时间戳
     */
    public int timeStamp;
    /**
     * 标志
     */
    public long flags = 0x200;

    // exFlags
    public long exFlag;

    /**
     * Null until the first getInstance call, which fills it lazily under the class lock.
     */
    public static AppConfig sInstance;

    /**
     * Replaced when the config JSON has a numeric "imageSizeSection"; otherwise it keeps 40 or the
     * last applied value. A key missing from a later apply never restores the default.
     */
    public int imageSizeSection = 40;
    /**
     * 2g时webp最小宽度
     */
    public int minWidth2G = 160;
    /**
     * 3g时webp最小宽度
     */
    public int minWidth3G = 640;
    /**
     * 4g时webp最小宽度
     */
    public int minWidth4G = 640;
    /**
     * wifi时webp最小宽度
     */
    public int minWidthWifi = 640;

    /**
     * Read from the top-level "barrageTimeArea" key as a long, so a fractional JSON number is
     * truncated by getLong rather than rejected.
     */
    public long barrageTimeArea = 3000;

    /**
     * One JSBridge URL rule. parseJsBridgeRules creates a rule only when type is non-empty;
     * urlPattern stays null when the JSON entry omits it.
     */
    public static class UrlRule {
        public String type;
        public String urlPattern;

        public UrlRule(String type, String urlPattern) {
            this.type = type;
            this.urlPattern = urlPattern;
        }
    }

    /**
     * jsbridge规则描述
     */
    public Map<String, UrlRule> urlRules = new ConcurrentHashMap<>();

    /**
     * Each *Enable int below is a server switch taken from the "enable" key of its SDK block under
     * "thirdParty". Where a helper exists (cobub, x5, rds), only the exact value 1 counts as on,
     * so 2 or -1 read as off.
     */
    public int eguanEnable = 1;
    public int bugsnagEnable = 1;
    public int admasterEnable = 1;
    public int talkingDataEnable = 1;
    /**
     * Parsed in the same try block as eguan, bugsnag, talkingData, umeng, cobub and irmonitor, so
     * a malformed earlier entry in that group stops this one from being read.
     */
    public int tingyunEnable = 1;
    public int cobubEnable = 1;
    public int umengEnable = 1;
    public int irmonitorEnable = 1;
    /**
     * Comes from thirdParty.analysis.netWatchDog. That path has its own try block, so errors in
     * the other analysis entries do not block it.
     */
    public int netWatchDogEnable = 1;
    /**
     * RDS是否启用
     */
    public int rdsEnable = 1;
    /**
     * RDS最大缓存
     */
    public long rdsMaxCacheSize = 0L;
    /**
     * RDS主机
     */
    public String rdsHost = "";
    /**
     * RDS启用诊断
     */
    public int rdsEnableDiagnosis = 0;
    /**
     * Comes from thirdParty.component.rongCloud; the launchInMainThread key of the same block sets
     * rongCloudLaunchInMainThread.
     */
    public int rongCloudEnable = 1;
    /**
     * x5是否启用
     */
    public int x5Enable = 0;
    /**
     * This switch and huaweiEnable come from thirdParty.push, each in its own try block so one bad
     * vendor entry leaves the other readable.
     */
    public int xiaomiEnable = 1;
    public int huaweiEnable = 1;
    /**
     * This switch and iFlyEnable come from thirdParty.component.bqmm and
     * thirdParty.component.iFly.
     */
    public int bqmmEnable = 1;
    public int iFlyEnable = 1;
    /**
     * Comes from thirdParty.game.werewolf.enable, which is parsed last inside the thirdParty
     * section.
     */
    public int werewolfEnable = 1;

    /**
     * Set by parseJsBridgeRules from JSBridge.global when its type is non-empty. Unlike urlRules
     * it is not cleared on a reparse, so a config without a usable global entry keeps the earlier
     * rule.
     */
    public UrlRule globalRule = null;

    /**
     * Replaced by a new Gson-parsed list from "urlReplace". With Object as the element type, Gson
     * gives maps for JSON objects, Doubles for numbers and Strings for text.
     */
    public List urlReplaceRules = new LinkedList();

    /**
     * By default page id 3011 is remapped to 3012. A non-empty "replacePageIds" array replaces the
     * whole array; an empty or absent array keeps the current one.
     */
    public PageIdMapping[] pageIdMappings = new PageIdMapping[]{
            new PageIdMapping(3011, 3012)
    };

    /**
     * home page index
     */
    public int homeDefaultIndex = 4;

    /**
     * Filled from authentication.ver["1"], an array of objects whose keys "0", "1" and "2" set
     * these three levels. Later entries override earlier ones, and a level named in no entry keeps
     * its old value.
     */
    public int authConfigLevel0;
    public int authConfigLevel1;
    public int authConfigLevel2;

    /**
     * Taken from authentication.checkPoint. Each apply whose JSON lacks that path resets it to 0,
     * unlike most fields, which keep their previous value.
     */
    public long checkPoint;

    /**
     * 我的ip需求
     */
    public String myIpUrl;

    /**
     * Each *LaunchInMainThread int is read from the "launchInMainThread" key of the same JSON
     * block as the matching enable switch. Defaults differ per SDK: 1 or 0.
     */
    public int eguanLaunchInMainThread = 1;
    public int bugsnagLaunchInMainThread = 1;
    /**
     * RDS在主线程启动
     */
    public int rdsLaunchInMainThread = 0;
    public int tingyunLaunchInMainThread = 1;
    public int umengLaunchInMainThread = 0;
    public int cobubLaunchInMainThread = 1;
    public int irmonitorLaunchInMainThread = 0;
    public int x5LaunchInMainThread =0;
    /**
     * 融云在主线程启动
     */
    public int rongCloudLaunchInMainThread = 0;
    public int talkingDataLaunchInMainThread = 0;
    public int bqmmLaunchInMainThread = 0;
    public int admasterLaunchInMainThread = 1;
    /**
     * This flag and the jni and emoji flags below come from thirdParty.local.so, .jni and .emoji.
     * They share the try block with "ad" and "analysis", so a bad "ad" entry skips them.
     */
    public int soLaunchInMainThread = 1;
    public int jniLaunchInMainThread = 0;
    public int emojiLaunchInMainThread = 0;

    /**
     * Passed to extendListener after each parse, together with the parsed JSON, so the listener
     * can store values for keys this class does not read.
     */
    public SparseArray extendParams = new SparseArray();

    /**
     * Holds the Gson-parsed appdnsHttp.urls list. Any apply whose JSON lacks appdnsHttp or its
     * urls key sets it back to null.
     */
    public List appdnsUrls;
    /**
     * JSBridge相关的配置
     */
    public JSONObject jsBridgeJson;
    /**
     * webView appScheme 配置
     */
    public String webviewAppScheme;

    /**
     * Hook for config keys that applyJsonConfig does not handle. It receives the whole parsed
     * object and extendParams after every built-in field has been updated.
     */
    public interface ExtendConfigListener {
        void onExtendParsed(JSONObject config, SparseArray extendParams);
    }

    /**
     * A single slot. setExtendListener replaces any earlier listener, and a listener set after the
     * stored JSON was applied does not see that apply.
     */
    public ExtendConfigListener extendListener;

    public void setExtendListener(ExtendConfigListener listener) {
        extendListener = listener;
    }

    /**
     * The log settings in this block come from thirdParty.component.logz. level is read as a
     * string; the rest are ints.
     */
    public String logLevel = "I"; // 日志等级
    public int logSave = 1; // 日志保存
    public int logUpload = 1; // 日志服务器
    public int logFileSize = 2048;
    public int logFileNum = 10;
    public int logThird = 1;// 第三方是否开航
    public int logCrashUpload = 0;

    /**
     * The per-process store opened by the constructor. reloadConfig reads config_id, time_stamp,
     * flag and extend_json from it.
     */
    public SharedPreferences prefs;

    /**
     * Builds the preference file name from the app's preference prefix and the process. The main
     * process uses prefix + "_AppConfig" unchanged. The :push, :tp and :player processes get their
     * own file with dots turned into underscores; for example, prefix "x.y" in the push process
     * gives "x_y_push_AppConfig". Each process therefore keeps a separate stored config.
     */
    public AppConfig() {
        String processName = AppContextHolder.getProcessName();
        String prefix = AppContextHolder.getPreferencesPrefix() + "_";
        String spname = prefix + "AppConfig";
        try {
            // If a lookup here throws before any reassignment, the catch keeps the main-process
            // name, so the instance is still built.
            if ((AppContextHolder.getPackageName() + ":push").equals(processName)) {
                spname = prefix + "push_AppConfig";
                spname = spname.replace(".", "_");
            } else if ((AppContextHolder.getPackageName() + ":tp").equals(processName)) {
                spname = prefix + "tp_AppConfig";
                spname = spname.replace(".", "_");
            } else if ((AppContextHolder.getPackageName() + ":player").equals(processName)) {
                spname = prefix + "player_AppConfig";
                spname = spname.replace(".", "_");
            }
        } catch (Exception e) {
            Logger2.errorStack(e);
        }
        Logger2.debug("spname=%s", spname);
        // Must be set before reloadConfig, which reads from it right away.
        prefs = PreferenceStore.getSharedPreferences(spname, Context.MODE_PRIVATE);
        // Scalar values are loaded before the constructor returns. The stored JSON is applied
        // later on the delivery scheduler, so right after construction the JSON-driven fields can
        // still hold their defaults.
        reloadConfig();
    }


    /**
     * Synchronized on the class, so concurrent first calls build only one instance. The
     * constructor, and the scheduling done by reloadConfig, run while this lock is held.
     */
    public static final synchronized AppConfig getInstance() {
        BlockTracer2.enter(19302);
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        AppConfig instance = sInstance;
        BlockTracer2.exit(19302);
        return instance;
    }

    /**
     * The synchronized lock covers only the three reads and the scheduling. The JSON parse runs
     * afterwards on another thread, outside this lock.
     */
    public synchronized void reloadConfig() {
        BlockTracer2.enter(19307);
        // Missing keys give 0, 0 and 0x200, the same value flags starts with, so isFlagEnabled is
        // false until a stored flag sets bit 0x800.
        configId = prefs.getLong("config_id", 0L);
        timeStamp = prefs.getInt("time_stamp", 0);
        flags = prefs.getLong("flag", 0x200);

        // subscribeOn puts the emission of just on the background scheduler. observeOn then moves
        // map and the subscriber to the delivery scheduler, so the preference read and
        // applyJsonConfig run there. The emitted string is not used; map reads the key by its
        // literal name.
        Observable.just("extend_json").subscribeOn(SchedulerFactory.backgroundScheduler())
                .observeOn(SchedulerFactory.deliveryScheduler())//线程切换
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String extendJsonUrl) {
                        BlockTracer2.enter(19175);
                        // An empty default makes applyJsonConfig return true without changing any
                        // field, for example on first launch before any JSON has been stored.
                        String extendJson = prefs.getString("extend_json", "");
                        Logger2.debug("method:effectFromLocal extendJson=%s", extendJson);
                        Boolean result = applyJsonConfig(extendJson);
                        BlockTracer2.exit(19175);
                        return result;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean s) {
                        BlockTracer2.enter(19136);
                        BlockTracer2.exit(19136);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        BlockTracer2.enter(19167);
                        // Gets anything thrown inside map, for example the ClassCastException
                        // SharedPreferences raises when extend_json holds a non-String value.
                        Log.e("AppConfig", throwable.getMessage());
                        BlockTracer2.exit(19167);
                    }
                });
        BlockTracer2.exit(19307);
    }

    /**
     * Tests bit 0x800 only. For example, flags 0xA00 gives 0xA00 & 0x800 = 0x800, which is true,
     * while the default 0x200 gives 0, which is false.
     */
    public boolean isFlagEnabled() {
        return (flags & 0x800L) > 0;
    }

    public boolean isCobubEnabled() {
        return cobubEnable == 1;
    }

    /**
     * 加载x5是否可用
     */
    public boolean isX5Enabled() {
        // Off by default (x5Enable starts at 0) until a config sets thirdParty.component.x5.enable
        // to 1.
        return x5Enable == 1;
    }

    public boolean isRdsEnabled() {
        return rdsEnable == 1;
    }

    /**
     * Returns false only when content is non-empty text that is not a JSON object. Empty or null
     * content and every parsed object give true, even when single sections failed and were
     * skipped. Values are applied in place, field by field, without locking.
     */
    public final boolean applyJsonConfig(final String content) {
        BlockTracer2.enter(19308);
        long t1 = System.currentTimeMillis();
        // With null or empty input nothing is parsed; control goes straight to the timing log and
        // returns true.
        if (!StringUtils.isNullOrEmpty(content)) {

            JSONObject json = null;
            try {
                json = new JSONObject(content);
            } catch (JSONException e) {
                Logger2.errorStack(e);
            }
            // json is null only when the constructor above threw. The tracer exit comes before
            // this early return so it matches the enter at the top.
            if (json == null) {
                BlockTracer2.exit(19308);
                return false;
            }
            // Each section is wrapped on its own so that a wrong type here, for example a string
            // "abc", is logged and the remaining sections still apply.
            try {
                if (json.has("imageSizeSection")) {
                    imageSizeSection = json.getInt("imageSizeSection");
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                if (json.has("replacePageIds")) {
                    // An empty array leaves pageIdMappings as it is; see parsePageIdMappings.
                    parsePageIdMappings(json.getJSONArray("replacePageIds"));
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                if (json.has("exFlag")) {
                    // Only stored here; unlike flags, this value is not read from preferences at
                    // reload.
                    exFlag = json.getLong("exFlag");
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                if (json.has("barrageTimeArea")) {
                    barrageTimeArea = json.getLong("barrageTimeArea");
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                // Only widths that are present change; {"webp":{"minWidth":{"3G":480}}} sets
                // minWidth3G to 480 and keeps the others. If minWidth is not an object, the whole
                // webp block is skipped.
                if (json.has("webp")) {
                    JSONObject webpJson = json.getJSONObject("webp");
                    if (webpJson.has("minWidth")) {
                        JSONObject minWidthJson = webpJson.getJSONObject("minWidth");
                        if (minWidthJson.has("2G")) {
                            minWidth2G = minWidthJson.getInt("2G");
                        }
                        if (minWidthJson.has("3G")) {
                            minWidth3G = minWidthJson.getInt("3G");
                        }
                        if (minWidthJson.has("4G")) {
                            minWidth4G = minWidthJson.getInt("4G");
                        }
                        if (minWidthJson.has("wifi")) {
                            minWidthWifi = minWidthJson.getInt("wifi");
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                if (json.has("myIpUrl")) {
                    myIpUrl = json.getString("myIpUrl");
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }


            try {
                if (json.has("authentication")) {
                    // Logs the full config text at error level whenever an authentication block is
                    // present.
                    Logger2.error("authentication==" + json.toString());
                    JSONObject auth = json.getJSONObject("authentication");
                    if (auth.has("ver")) {
                        JSONObject authVer = auth.getJSONObject("ver");
                        if (authVer.has("1")) {
                            JSONArray authVer1 = authVer.getJSONArray("1");
                            if (authVer1 != null && authVer1.length() > 0) {
                                // Every entry is checked for all three keys. For example,
                                // [{"0":1},{"0":2,"1":5}] ends with level0 = 2 and level1 = 5, and
                                // level2 unchanged. A non-object entry throws out of the loop and
                                // leaves the later entries unread.
                                for (int i = 0; i < authVer1.length(); i++) {
                                    if (authVer1.getJSONObject(i) != null && authVer1.getJSONObject(i).has("0")) {
                                        authConfigLevel0 = authVer1.getJSONObject(i).getInt("0");
                                        Logger2.error("mAuthConfigLevel_0==" + authConfigLevel0);
                                    }
                                    if (authVer1.getJSONObject(i) != null && authVer1.getJSONObject(i).has("1")) {
                                        authConfigLevel1 = authVer1.getJSONObject(i).getInt("1");
                                        Logger2.error("mAuthConfigLevel_1==" + authConfigLevel1);
                                    }
                                    if (authVer1.getJSONObject(i) != null && authVer1.getJSONObject(i).has("2")) {
                                        authConfigLevel2 = authVer1.getJSONObject(i).getInt("2");
                                        Logger2.error("mAuthConfigLevel_2==" + authConfigLevel2);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            // Runs as a separate pass over authentication so the reset to 0 also happens when the
            // block or the key is missing. If authentication is not an object, the catch skips
            // both the read and the reset.
            boolean isCheckPoint = false;
            try {
                if (json.has("authentication")) {
                    JSONObject auth = json.getJSONObject("authentication");
                    if (auth.has("checkPoint")) {
                        checkPoint = auth.getLong("checkPoint");
                        isCheckPoint = true;
                    }
                }
                if (!isCheckPoint) {
                    checkPoint = 0;
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {

                // Error handling inside thirdParty is layered. "ad", "local" and "analysis" share
                // one try block, push and component each have their own, and a failure that is not
                // caught inside falls to the outer catch and skips the rest of thirdParty.
                if (json.has("thirdParty")) {

                    JSONObject thirdParty = json.getJSONObject("thirdParty");
                    // A bad "ad" block aborts "local" and "analysis" too, because all three are
                    // inside this single try block.
                    try {
                        if (thirdParty.has("ad")) {
                            JSONObject ad = thirdParty.getJSONObject("ad");
                            if (ad.has("admaster")) {
                                JSONObject admaster = ad.getJSONObject("admaster");
                                if (admaster.has("launchInMainThread")) {
                                    admasterLaunchInMainThread = admaster.getInt("launchInMainThread");
                                }
                                if (admaster.has("enable")) {
                                    admasterEnable = admaster.getInt("enable");
                                }
                            }
                        }
                        if (thirdParty.has("local")) {
                            JSONObject local = thirdParty.getJSONObject("local");
                            if (local.has("so")) {
                                JSONObject so = local.getJSONObject("so");
                                if (so.has("launchInMainThread")) {
                                    soLaunchInMainThread = so.getInt("launchInMainThread");
                                }
                            }
                            if (local.has("jni")) {
                                JSONObject jni = local.getJSONObject("jni");
                                if (jni.has("launchInMainThread")) {
                                    jniLaunchInMainThread = jni.getInt("launchInMainThread");
                                }
                            }
                            if (local.has("emoji")) {
                                JSONObject emoji = local.getJSONObject("emoji");
                                if (emoji.has("launchInMainThread")) {
                                    emojiLaunchInMainThread = emoji.getInt("launchInMainThread");
                                }
                            }
                        }
                        if (thirdParty.has("analysis")) {
                            JSONObject analysis = thirdParty.getJSONObject("analysis");
                            // The seven SDK entries in this try block are read in order, and the
                            // first malformed one skips the rest of this group only.
                            try {
                                if (analysis.has("eguan")) {
                                    JSONObject eguan = analysis.getJSONObject("eguan");
                                    if (eguan.has("enable")) {
                                        eguanEnable = eguan.getInt("enable");
                                    }
                                    if (eguan.has("launchInMainThread")) {
                                        eguanLaunchInMainThread = eguan.getInt("launchInMainThread");
                                    }
                                }
                                if (analysis.has("bugsnag")) {
                                    JSONObject bugsnag = analysis.getJSONObject("bugsnag");
                                    if (bugsnag.has("enable")) {
                                        bugsnagEnable = bugsnag.getInt("enable");
                                    }
                                    if (bugsnag.has("launchInMainThread")) {
                                        bugsnagLaunchInMainThread = bugsnag.getInt("launchInMainThread");
                                    }
                                }
                                if (analysis.has("talkingData")) {
                                    JSONObject talkingData = analysis.getJSONObject("talkingData");
                                    if (talkingData.has("launchInMainThread")) {
                                        talkingDataLaunchInMainThread = talkingData.getInt("launchInMainThread");
                                    }
                                    if (talkingData.has("enable")) {
                                        talkingDataEnable = talkingData.getInt("enable");
                                    }
                                }
                                if (analysis.has("tingyun")) {
                                    JSONObject tingyun = analysis.getJSONObject("tingyun");
                                    if (tingyun.has("launchInMainThread")) {
                                        tingyunLaunchInMainThread = tingyun.getInt("launchInMainThread");
                                    }
                                    if (tingyun.has("enable")) {
                                        tingyunEnable = tingyun.getInt("enable");
                                    }
                                }
                                if (analysis.has("umeng")) {
                                    JSONObject umeng = analysis.getJSONObject("umeng");
                                    if (umeng.has("launchInMainThread")) {
                                        umengLaunchInMainThread = umeng.getInt("launchInMainThread");
                                    }
                                    if (umeng.has("enable")) {
                                        umengEnable = umeng.getInt("enable");
                                    }
                                }
                                if (analysis.has("cobub")) {
                                    JSONObject cobub = analysis.getJSONObject("cobub");
                                    if (cobub.has("launchInMainThread")) {
                                        cobubLaunchInMainThread = cobub.getInt("launchInMainThread");
                                    }
                                    if (cobub.has("enable")) {
                                        cobubEnable = cobub.getInt("enable");
                                    }
                                }
                                if (analysis.has("irmonitor")) {
                                    JSONObject irmonitor = analysis.getJSONObject("irmonitor");
                                    if (irmonitor.has("launchInMainThread")) {
                                        irmonitorLaunchInMainThread = irmonitor.getInt("launchInMainThread");
                                    }
                                    if (irmonitor.has("enable")) {
                                        irmonitorEnable = irmonitor.getInt("enable");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }

                            try {
                                if (analysis.has("netWatchDog")) {
                                    JSONObject netWatchDog = analysis.getJSONObject("netWatchDog");
                                    if (netWatchDog.has("enable")) {
                                        netWatchDogEnable = netWatchDog.getInt("enable");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }

                            // Reads up to five rds values. maxCacheSize is read as a long and host
                            // as a string; a wrong type stops the rds keys after it.
                            try {
                                if (analysis.has("rds")) {
                                    JSONObject rds = analysis.getJSONObject("rds");
                                    if (rds.has("enable")) {
                                        rdsEnable = rds.getInt("enable");
                                    }
                                    if (rds.has("maxCacheSize")) {
                                        rdsMaxCacheSize = rds.getLong("maxCacheSize");
                                    }
                                    if (rds.has("host")) {
                                        rdsHost = rds.getString("host");
                                    }
                                    if (rds.has("enableDiagnosis")) {
                                        rdsEnableDiagnosis = rds.getInt("enableDiagnosis");
                                    }
                                    if (rds.has("launchInMainThread")) {
                                        rdsLaunchInMainThread = rds.getInt("launchInMainThread");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }

                        }
                    } catch (Exception e) {
                        Logger2.errorStack(e);
                    }
                    // getJSONObject here is outside the inner try blocks. A non-object push value
                    // jumps to the outer catch and skips component and game.
                    if (thirdParty.has("push")) {
                        JSONObject push = thirdParty.getJSONObject("push");
                        try {
                            if (push.has("xiaomi")) {
                                JSONObject xiaomi = push.getJSONObject("xiaomi");
                                if (xiaomi.has("enable")) {
                                    xiaomiEnable = xiaomi.getInt("enable");
                                }
                            }
                        } catch (Exception e) {
                            Logger2.errorStack(e);
                        }
                        try {
                            if (push.has("huawei")) {
                                JSONObject huawei = push.getJSONObject("huawei");
                                if (huawei.has("enable")) {
                                    huaweiEnable = huawei.getInt("enable");
                                }
                            }
                        } catch (Exception e) {
                            Logger2.errorStack(e);
                        }
                    }
                    // Each component entry has its own try block, while a non-object component
                    // value is caught by this outer one.
                    try {
                        if (thirdParty.has("component")) {
                            JSONObject component = thirdParty.getJSONObject("component");
                            try {
                                if (component.has("rongCloud")) {
                                    JSONObject rongCloud = component.getJSONObject("rongCloud");
                                    if (rongCloud.has("enable")) {
                                        rongCloudEnable = rongCloud.getInt("enable");
                                    }
                                    if (rongCloud.has("launchInMainThread")) {
                                        rongCloudLaunchInMainThread = rongCloud.getInt("launchInMainThread");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }
                            try {
                                if (component.has("x5")) {
                                    JSONObject x5 = component.getJSONObject("x5");
                                    if (x5.has("enable")) {
                                        x5Enable = x5.getInt("enable");
                                    }
                                    if (x5.has("launchInMainThread")) {
                                        x5LaunchInMainThread = x5.getInt("launchInMainThread");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }
                            try {
                                if (component.has("bqmm")) {
                                    JSONObject bqmm = component.getJSONObject("bqmm");
                                    if (bqmm.has("enable")) {
                                        bqmmEnable = bqmm.getInt("enable");
                                    }
                                    if (bqmm.has("launchInMainThread")) {
                                        bqmmLaunchInMainThread = bqmm.getInt("launchInMainThread");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }
                            try {
                                if (component.has("iFly")) {
                                    JSONObject iFly = component.getJSONObject("iFly");
                                    if (iFly.has("enable")) {
                                        iFlyEnable = iFly.getInt("enable");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }
                            try {
                                // Sets the seven log fields; for example {"level":"D","fileNum":5}
                                // changes only logLevel and logFileNum.
                                if (component.has("logz")) {
                                    JSONObject logz = component.getJSONObject("logz");
                                    if (logz.has("level")) {
                                        logLevel = logz.getString("level");
                                    }
                                    if (logz.has("save")) {
                                        logSave = logz.getInt("save");
                                    }
                                    if (logz.has("upload")) {
                                        logUpload = logz.getInt("upload");
                                    }
                                    if (logz.has("fileSize")) {
                                        logFileSize = logz.getInt("fileSize");
                                    }
                                    if (logz.has("fileNum")) {
                                        logFileNum = logz.getInt("fileNum");
                                    }
                                    if (logz.has("third")) {
                                        logThird = logz.getInt("third");
                                    }
                                    if (logz.has("crashUpload")) {
                                        logCrashUpload = logz.getInt("crashUpload");
                                    }
                                }
                            } catch (Exception e) {
                                Logger2.errorStack(e);
                            }
                        }
                    } catch (Exception e) {
                        Logger2.errorStack(e);
                    }
                    // No try of its own. Because it is the last thirdParty section, a failure here
                    // loses only the werewolf value.
                    if (thirdParty.has("game")) {
                        JSONObject game = thirdParty.getJSONObject("game");
                        if (game.has("werewolf")) {
                            JSONObject werewolf = game.getJSONObject("werewolf");
                            if (werewolf.has("enable")) {
                                werewolfEnable = werewolf.getInt("enable");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }
            try {
                // The old list is cleared before the new one is assigned. Code holding a reference
                // to the old list sees it empty, and if the array read fails after the clear, the
                // field stays an empty list.
                if (json.has("urlReplace")) {
                    urlReplaceRules.clear();
                    JSONArray urlReplace = json.getJSONArray("urlReplace");
                    urlReplaceRules = new Gson().fromJson(urlReplace.toString(), new TypeToken<List<Object>>() {
                    }.getType());
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                // The raw object is stored before the rules are parsed, so if parseJsBridgeRules
                // throws partway, jsBridgeJson is new while urlRules is only partly filled.
                if (json.has("JSBridge")) {
                    jsBridgeJson = json.getJSONObject("JSBridge");
                    parseJsBridgeRules(jsBridgeJson);
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                if (json.has("webView")) {
                    JSONObject webviewConfig = json.getJSONObject("webView");
                    if (webviewConfig.has("appScheme")) {
                        JSONObject webviewAppSchemeJson = webviewConfig.getJSONObject("appScheme");
                        if (webviewAppSchemeJson.has("android")) {
                            webviewAppScheme = webviewAppSchemeJson.getString("android");
                            Logger2.debug("webviewAppSchemeJson=%s", webviewAppScheme);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                // Both missing paths set the list to null, so it always reflects the most recent
                // apply rather than an older one.
                if (json.has("appdnsHttp")) {
                    JSONObject appdnsHttpJson = json.getJSONObject("appdnsHttp");
                    if (appdnsHttpJson.has("urls")) {
                        JSONArray urlsJson = appdnsHttpJson.getJSONArray("urls");
                        appdnsUrls = new Gson().fromJson(urlsJson.toString(), new TypeToken<List<String>>() {
                        }.getType());
                    } else {
                        appdnsUrls = null;
                    }
                } else {
                    appdnsUrls = null;
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            try {
                // Only defaultIndex is read here; the default tab index is 4.
                if (json.has("homePageTab")) {
                    JSONObject homepage = json.getJSONObject("homePageTab");
                    if (homepage.has("defaultIndex")) {
                        homeDefaultIndex = homepage.getInt("defaultIndex");
                    }
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

            // Runs last so the listener sees every built-in field already updated. Its exceptions
            // are logged and do not change the return value.
            try {
                if (this.extendListener != null) {
                    this.extendListener.onExtendParsed(json, extendParams);
                }
            } catch (Exception e) {
                Logger2.errorStack(e);
            }

        }
        // Logs the elapsed milliseconds measured from t1, including for empty input.
        Logger2.debug("effectFromLocal time=%s", System.currentTimeMillis() - t1);
        BlockTracer2.exit(19308);
        return true;
    }


    /**
     * Rebuilds urlRules from a JSBridge object. A null argument changes nothing. A value of the
     * wrong type, for example a non-array "special", throws JSONException to the caller after
     * urlRules has already been cleared.
     */
    public final void parseJsBridgeRules(JSONObject js) throws JSONException {
        BlockTracer2.enter(19329);
        if (js == null) {
            BlockTracer2.exit(19329);
            return;
        }

        // The map is cleared before it is refilled, so a concurrent reader can briefly see it
        // empty or partly filled.
        urlRules.clear();
        if (js.has("global")) {
            JSONObject globalJson = js.getJSONObject("global");
            if (globalJson != null) {
                String type = null;
                String urlPattern = null;
                if (globalJson.has("type")) {
                    type = globalJson.getString("type");
                }
                if (globalJson.has("urlPattern")) {
                    urlPattern = globalJson.getString("urlPattern");
                }
                // An empty or missing type leaves globalRule unchanged instead of clearing it.
                if (!StringUtils.isNullOrEmpty(type)) {
                    globalRule = new UrlRule(type, urlPattern);
                }
            }
        }

        if (js.has("special")) {
            JSONArray specials = js.getJSONArray("special");
            if (specials != null && specials.length() > 0) {
                int len = specials.length();
                for (int i = 0; i < len; i++) {
                    JSONObject specialUrl = specials.getJSONObject(i);
                    if (specialUrl != null) {
                        String name = null;
                        String type = null;
                        String urlPattern = null;
                        if (specialUrl.has("name")) {
                            name = specialUrl.getString("name");
                        }
                        if (specialUrl.has("type")) {
                            type = specialUrl.getString("type");
                        }
                        if (specialUrl.has("urlPattern")) {
                            urlPattern = specialUrl.getString("urlPattern");
                        }
                        // Entries without a name or type are skipped. A repeated name overwrites
                        // the earlier rule: two entries named "a" leave only the second.
                        if (!StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(type)) {
                            UrlRule rule = new UrlRule(type, urlPattern);
                            urlRules.put(name, rule);
                        }
                    }
                }
            }
        }
        BlockTracer2.exit(19329);
    }

    /**
     * Builds a new array with one slot per JSON entry and assigns it in one step, so readers see
     * either the old or the new array. An entry that fails to parse leaves null in its slot; for
     * example, [{"oldId":1,"newId":2},{"oldId":5}] gives [1 to 2, null].
     */
    public final void parsePageIdMappings(JSONArray json) {
        BlockTracer2.enter(19322);
        if (json != null && json.length() > 0) {
            PageIdMapping[] mappings = new PageIdMapping[json.length()];
            for (int i = 0; i < json.length(); i++) {
                try {
                    mappings[i] = PageIdMapping.fromJson2(json.getJSONObject(i));
                } catch (JSONException e) {
                    Logger2.errorStack(e);
                }
            }
            pageIdMappings = mappings;
        }
        BlockTracer2.exit(19322);
    }

    /**
     * Maps an old page id to the new id that replaces it; the default config maps 3011 to 3012.
     */
    public static class PageIdMapping {
        public int oldId;
        public int newId;

        public PageIdMapping(int oldId, int newId) {
            super();
            this.oldId = oldId;
            this.newId = newId;
        }

        /**
         * Needs both oldId and newId as numbers. A missing key throws JSONException, which
         * parsePageIdMappings catches.
         */
        public static PageIdMapping fromJson2(JSONObject json) throws JSONException {
            BlockTracer2.enter(19232);
            PageIdMapping mapping = new PageIdMapping(json.getInt("oldId"), json.getInt("newId"));
            BlockTracer2.exit(19232);
            return mapping;
        }

        @Override
        public String toString() {
            BlockTracer2.enter(19233);
            JSONObject json = new JSONObject();
            try {
                json.put("oldId", oldId);
                json.put("newId", newId);
            } catch (JSONException e) {
                Logger2.errorStack(e);
            }
            String result = json.toString();
            BlockTracer2.exit(19233);
            return result;
        }
    }

}
