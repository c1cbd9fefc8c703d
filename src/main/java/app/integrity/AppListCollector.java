/*
 * Writes installed-package and home-screen data into a JSON object supplied by the caller.
 * putInstalledApps caps the scan at the static maxAppCount and builds an array with one entry per
 * app. It also joins the package names with commas and stores an upper-case MD5 hex of that list.
 * putDeskAppList records the packages that answer a home intent. Both return this so calls can be
 * chained on one object, and both log and swallow exceptions.
 */
package app.integrity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class AppListCollector {

    /**
     * This value is shared by all instances and read on every scan. At its default of 0 the check
     * after the first package already passes, so only one app is recorded unless a caller sets it
     * first.
     */
    public static int maxAppCount;

    public AppListCollector putInstalledApps(Context context, JSONObject deviceJSON) {
        BlockTracer2.enter(41319);
        StringBuilder permStrBuilder = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            int appCount = 0;
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            JSONArray scanArray = new JSONArray();
            for (PackageInfo app : apps) {
                JSONObject appJSON = new JSONObject();
                appJSON.put("", app.packageName);
                appJSON.put("", app.applicationInfo.loadLabel(pm));
                appJSON.put("", app.versionName);
                appJSON.put("", app.versionCode);
                scanArray.put(appJSON);
                permStrBuilder.append(app.packageName).append(',');
                appCount++;
                if (appCount >= maxAppCount) {
                    break;
                }
            }
            // Drops the trailing comma, so "a,b," becomes "a,b" before hashing.
            permStrBuilder.deleteCharAt(permStrBuilder.length() - 1);
            deviceJSON.put("i_size", appCount);
            deviceJSON.put("fingerprint", EnvironmentChecker.md5Hex(permStrBuilder.toString()).toUpperCase());
            deviceJSON.put("applist", scanArray.toString());
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41319);
        return this;
    }

    public AppListCollector putDeskAppList(Context context, JSONObject deviceJSON) {
        BlockTracer2.enter(41320);
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // Only activities that answer a main intent in the home category and also accept the
            // default category are returned, one entry per matching activity.
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            JSONArray allPackageArray = new JSONArray();
            for (ResolveInfo ri : resolveInfoList) {
                allPackageArray.put(ri.activityInfo.packageName);
            }
            deviceJSON.put("deskAppList",allPackageArray.toString());
        } catch (Exception e) {
            SALog.i("SA.LZTracker", e);
        }
        BlockTracer2.exit(41320);
        return this;
    }
}
