/*
 * Runs a set of device-environment checks and gathers their results into one JSON report.
 * buildReport walks five fixed keys in order, and checkItem sends each key to a check method that
 * returns an object holding a "label" of "0" or "1" and a short "reason" string. The hook check
 * chains three detectors: library and jar paths mapped into the process, frames on the current
 * call stack, and the dex paths of class loaders read through reflection. Each method brackets its
 * work with BlockTracer2 enter and exit calls carrying a per-method id.
 */
package app.integrity;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import dalvik.system.BaseDexClassLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentChecker {


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * for null or empty input or when MD5 is unavailable; a non-empty result is always 32
     * characters.
     */
    public static String md5Hex(String str) {
        BlockTracer2.enter(41747);
        if (TextUtils.isEmpty(str)) {
            BlockTracer2.exit(41747);
            return "";
        }
        try {
            String hex = "";
            // Masking with 255 turns the signed byte into 0..255, and single digits are
            // left-padded: byte -1 gives "ff", byte 10 gives "a" and then "0a".
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes())) {
                String toHexString = Integer.toHexString(b & 255);
                if (toHexString.length() == 1) {
                    toHexString = "0" + toHexString;
                }
                hex = hex + toHexString;
            }
            BlockTracer2.exit(41747);
            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            BlockTracer2.exit(41747);
            return "";
        }
    }

    public static boolean hasHookLibrary() {
        BlockTracer2.enter(41742);
        try {
            Set<String> hashSet = new HashSet();
            // Each line of /proc/<pid>/maps describes one mapped region of this process, with the
            // backing file path as its last space-separated field.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/maps"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Only mappings of native libraries and jars are kept; the set removes duplicates
                // when one file is mapped as several regions.
                if (readLine.endsWith(".so") || readLine.endsWith(".jar")) {
                    hashSet.add(readLine.substring(readLine.lastIndexOf(" ") + 1));
                }
            }
            bufferedReader.close();
            for (String path : hashSet) {
                // Paths are lowercased before matching, so any case of the listed keywords counts
                // as a hit.
                if (path.toLowerCase().matches(".*hook.*|.*vayu_global.*|.*magisk.*|.*xpatch.*|.*lsposed.*|.*xposed.*|.*改机.*|.*刷机.*|.*frida.*|.*alter.*|.*saurik.substrate.*")) {
                    BlockTracer2.exit(41742);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no path matches or when reading the maps file fails, so an unreadable file
        // reports false.
        BlockTracer2.exit(41742);
        return false;
    }

    public static boolean hasHookStack() {
        BlockTracer2.enter(41743);
        try {
            // Throwing and catching at once captures the live call stack of whoever called this
            // method, without needing a real error.
            Exception exception = new Exception("findhook");
            BlockTracer2.exit(41743);
            throw exception;
        } catch (Exception e) {
            // A second ZygoteInit frame means something was injected into the app process start
            int i = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    i++;
                    if (i == 2) {
                        BlockTracer2.exit(41743);
                        return true;
                    }
                }
                // Each remaining test matches one fixed class-and-method frame signature; any
                // single match returns true at once.
                if (stackTraceElement.getClassName().equals("com.saurik.substrate.MS$2") && stackTraceElement.getMethodName().equals("invoked")) {
                    BlockTracer2.exit(41743);
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("main")) {
                    BlockTracer2.exit(41743);
                    return true;
                }
                if (stackTraceElement.getClassName().equals("de.robv.android.xposed.XposedBridge") && stackTraceElement.getMethodName().equals("handleHookedMethod")) {
                    BlockTracer2.exit(41743);
                    return true;
                }
            }
            BlockTracer2.exit(41743);
            return false;
        }
    }

    // Checks whether any dex element in the loader's path list mentions the given name
    public final boolean dexPathContains(ClassLoader classLoader, String str) {
        BlockTracer2.enter(41744);
        boolean found;
        // Only BaseDexClassLoader instances expose the pathList field read below, so null and
        // other loader types give false.
        if (classLoader == null) {
            BlockTracer2.exit(41744);
            return false;
        } else if (!(classLoader instanceof BaseDexClassLoader)) {
            BlockTracer2.exit(41744);
            return false;
        } else {
            try {
                // DexPathList and its Element class are platform internals, reached by name;
                // setAccessible is needed because both fields are private.
                Class cls = Class.forName("dalvik.system.DexPathList");
                Method method = Class.forName("dalvik.system.DexPathList$Element").getMethod("toString", new Class[0]);
                Field declaredField = cls.getDeclaredField("dexElements");
                declaredField.setAccessible(true);
                Field declaredField2 = BaseDexClassLoader.class.getDeclaredField("pathList");
                declaredField2.setAccessible(true);
                found = false;
                // Follows loader.pathList.dexElements, then matches str as a plain substring of
                // each element's toString text.
                for (Object element : (Object[]) declaredField.get(declaredField2.get(classLoader))) {
                    String description = (String) method.invoke(element, new Object[0]);
                    if (description != null && description.contains(str)) {
                        found = true;
                        break;
                    }
                }
            } catch (Throwable th) {
                // Any reflection failure, such as a renamed field on another Android release, is
                // reported as not found.
                found = false;
            }
            BlockTracer2.exit(41744);
            return found;
        }
    }

    /**
     * Looks for "XposedBridge.jar" in four loaders in a fixed order: the system loader, its
     * parent, this class's loader, then its parent; the first hit returns true. A null parent is
     * rejected inside dexPathContains, and any exception thrown here yields false.
     */
    public final Boolean hasXposedBridge() {
        BlockTracer2.enter(41745);
        Boolean result;
        Boolean found;
        try {
            ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
            if (dexPathContains(systemClassLoader, "XposedBridge.jar")) {
                Boolean foundInSystem = Boolean.valueOf(true);
                BlockTracer2.exit(41745);
                return foundInSystem;
            } else if (dexPathContains(systemClassLoader.getParent(), "XposedBridge.jar")) {
                found = Boolean.valueOf(true);
                BlockTracer2.exit(41745);
                return found;
            } else {
                // If this class's loader is null, the getParent call below throws and the catch
                // returns false.
                ClassLoader classLoader = getClass().getClassLoader();
                if (dexPathContains(classLoader, "XposedBridge.jar")) {
                    found = Boolean.valueOf(true);
                    BlockTracer2.exit(41745);
                    return found;
                } else if (dexPathContains(classLoader.getParent(), "XposedBridge.jar")) {
                    result = Boolean.valueOf(true);
                    BlockTracer2.exit(41745);
                    return result;
                } else {
                    result = Boolean.valueOf(false);
                    BlockTracer2.exit(41745);
                    return result;
                }
            }
        } catch (Exception ignored) {
            result = Boolean.valueOf(false);
            BlockTracer2.exit(41745);
            return result;
        }
    }

    /**
     * Flags the app as running in a cloned or secondary space, checking in order the user id, the
     * files directory path, and whether the directory above the data directory is readable; the
     * first check that fires sets label "1" and its reason.
     */
    public final JSONObject checkMultiBoxing(Context context) throws JSONException {
        BlockTracer2.enter(41739);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        // Android user id; non-zero means the app runs in a secondary user or clone space
        int myUid = android.os.Process.myUid() / 100000;
        if (myUid != 0) {
            jSONObject.put("label", "1");
            jSONObject.put("reason", "checkUid:" + String.valueOf(myUid));
            BlockTracer2.exit(41739);
            return jSONObject;
        }
        // Only these two forms of the files path count as normal for user 0; any other path falls
        // through to the checkDir result.
        String absolutePath = context.getFilesDir().getAbsolutePath();
        String str = "/data/data/" + context.getPackageName() + "/files";
        String str2 = "/data/user/0/" + context.getPackageName() + "/files";
        if (str.equals(absolutePath) || str2.equals(absolutePath)) {
            // With a normal path, a readable parent of the data directory is still flagged, since
            // that directory normally cannot be listed by an app.
            if (new File(context.getDataDir() + File.separator + "..").canRead()) {
                jSONObject.put("label", "1");
                jSONObject.put("reason", "checkRead");
                BlockTracer2.exit(41739);
                return jSONObject;
            }
            BlockTracer2.exit(41739);
            return jSONObject;
        }
        jSONObject.put("label", "1");
        jSONObject.put("reason", "checkDir:filesDir:" + absolutePath + ";normalPath_one:" + str);
        BlockTracer2.exit(41739);
        return jSONObject;
    }

    public final JSONObject checkAltered(Context context) throws JSONException {
        BlockTracer2.enter(41748);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        // The label stays "0"; the reason carries MD5 hashes of the joined brand, manufacturer,
        // product and board strings and of the files path.
        jSONObject.put("reason", "buildInfoMd5:" + md5Hex(Build.BRAND + Build.MANUFACTURER + Build.PRODUCT + Build.BOARD) + ";filesDirMd5:" + md5Hex(context.getFilesDir().getAbsolutePath()));
        BlockTracer2.exit(41748);
        return jSONObject;
    }

    public final JSONObject checkHook() throws JSONException {
        BlockTracer2.enter(41746);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        // Detectors run in order and stop at the first hit, so the reason names only the earliest
        // one that fired: checkLib, then checkStack, then checkDex.
        if (hasHookLibrary()) {
            jSONObject.put("label", "1");
            jSONObject.put("reason", "checkLib");
            BlockTracer2.exit(41746);
            return jSONObject;
        } else if (hasHookStack()) {
            jSONObject.put("label", "1");
            jSONObject.put("reason", "checkStack");
            BlockTracer2.exit(41746);
            return jSONObject;
        } else if (hasXposedBridge().booleanValue()) {
            jSONObject.put("label", "1");
            jSONObject.put("reason", "checkDex");
            BlockTracer2.exit(41746);
            return jSONObject;
        } else {
            BlockTracer2.exit(41746);
            return jSONObject;
        }
    }

    public final JSONObject checkAccessibility(Context context) throws JSONException {
        BlockTracer2.enter(41741);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        boolean enabled = true;
        // Flags when the global accessibility setting is on or when any service is enabled; a
        // missing setting reads as 0.
        if (Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled", 0) <= 0) {
            enabled = false;
        }
        // Passing -1 asks for enabled services with every feedback type.
        List<AccessibilityServiceInfo> enabledAccessibilityServiceList = ((AccessibilityManager) context.getSystemService("accessibility")).getEnabledAccessibilityServiceList(-1);
        if (enabled || enabledAccessibilityServiceList.size() > 0) {
            jSONObject.put("label", "1");
            if (enabledAccessibilityServiceList.size() > 0) {
                String services = enabledAccessibilityServiceList.toString();
                int length = services.length();
                // The reason keeps at most the first 20 characters of the list's text, so a list
                // string of 57 characters is cut to 20.
                if (length > 20) {
                    length = 20;
                }
                jSONObject.put("reason", services.substring(0, length));
            } else {
                jSONObject.put("reason", "checkSettings");
            }
        }
        BlockTracer2.exit(41741);
        return jSONObject;
    }

    public final JSONObject checkAdb(Context context) throws JSONException {
        BlockTracer2.enter(41740);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        // A missing adb_enabled setting defaults to 0 and leaves label "0".
        boolean adbEnabled = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled", 0) > 0;
        if (adbEnabled) {
            jSONObject.put("label", "1");
            jSONObject.put("reason", "checkSettings.Secure.ADB_ENABLED");
        }
        BlockTracer2.exit(41740);
        return jSONObject;
    }

    public JSONObject buildReport(Context context) throws JSONException {
        BlockTracer2.enter(41738);
        JSONObject deviceJsonObject = new DeviceJsonObject();
        // Keys are checked in this order, and each becomes a top-level field of the report.
        List keys = Arrays.asList((Object[]) new String[]{"isMultiBoxing", "isAdb", "isAcc", "isAltered", "isHook"}.clone());
        for (int i = 0; i < keys.size(); i++) {
            String str = (String) keys.get(i);
            try {
                // A failure in one check is caught so the remaining keys still run; that key then
                // gets label "0" and the exception's text.
                deviceJsonObject.put(str, checkItem(context, str));
            } catch (Exception e) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("label", "0");
                jSONObject.put("reason", "");
                // As with accessibility, only the first 20 characters of the exception text are
                // kept after the "Exception:" prefix.
                String message = e.toString();
                int length = message.length();
                if (length > 20) {
                    length = 20;
                }
                jSONObject.put("reason", "Exception:" + message.substring(0, length));
                deviceJsonObject.put(str, jSONObject);
            }
        }
        BlockTracer2.exit(41738);
        return deviceJsonObject;
    }

    public final JSONObject checkItem(Context context, String str) throws JSONException {
        BlockTracer2.enter(41749);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("label", "0");
        jSONObject.put("reason", "");
        switch (str) {
            case "isAltered":
                jSONObject = checkAltered(context);
                break;
            case "isHook":
                jSONObject = checkHook();
                break;
            case "isAcc":
                jSONObject = checkAccessibility(context);
                break;
            case "isAdb":
                jSONObject = checkAdb(context);
                break;
            case "isMultiBoxing":
                jSONObject = checkMultiBoxing(context);
                break;
            // An unknown key returns the default object with label "0" and an empty reason.
            default:
                break;
        }
        BlockTracer2.exit(41749);
        return jSONObject;
    }
}
