/*
 * Classifies the device's current connection. getNetworkTypeCode asks ConnectivityManager for the
 * active network, separates WiFi from cellular, reads the raw cellular type from TelephonyManager
 * and folds it through mapNetworkType into -101, -1, 0 or 1 to 4, which getNetworkTypeName turns
 * into a label. getNetworkClass reaches a similar label through the NetworkInfo subtype instead,
 * and the boolean checks test the active NetworkInfo type. The traced methods bracket their work
 * with BlockTracer2.enter and exit under one id per method, and every return path calls exit.
 */
package com.zentezo.component.basetool.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class NetworkUtils {
    public static String getNetworkTypeName(Context context) {
        BlockTracer2.enter(25238);
        int networkTypeCode = getNetworkTypeCode(context);
        // Code -1 gets the no-network label, and 0 or any value not listed gets the unknown label;
        // e.g. code 3 reads "4G" and code 4 reads "5G"; WiFi is spelled "WiFi" here but "WIFI" in
        // getNetworkClass.
        String networkTypeName = networkTypeCode == -1 ? "无" : networkTypeCode == -101 ? "WiFi" : networkTypeCode == 1 ? "2G" : networkTypeCode == 2 ? "3G" : networkTypeCode == 3 ? "4G" : networkTypeCode == 4 ? "5G" : "未知";
        BlockTracer2.exit(25238);
        return networkTypeName;
    }

    public static int getNetworkTypeCode(Context context) {
        int networkType;
        BlockTracer2.enter(25239);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            Network activeNetwork = connectivityManager.getActiveNetwork();
            // Starting at 0 means a network whose capabilities are null, or whose transport is
            // neither WiFi nor cellular, ends as the unknown code.
            networkType = 0;
            if (activeNetwork == null) {
                // -1 passes through mapNetworkType unchanged as the no-network code.
                networkType = -1;
            } else {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    // WiFi is tested first, so a network reporting both transports counts as WiFi.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        networkType = -101;
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        networkType = ((TelephonyManager) context.getSystemService("phone")).getNetworkType();
                        // A raw type of 0 falls back to the subtype of the active NetworkInfo; if
                        // that NetworkInfo is null the call throws and the catch below yields 0.
                        if (networkType == 0) {
                            networkType = connectivityManager.getActiveNetworkInfo().getSubtype();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing system service or a null NetworkInfo, is reported
            // as 0, the unknown code.
            networkType = 0;
        }
        int mapNetworkType = mapNetworkType(networkType);
        BlockTracer2.exit(25239);
        return mapNetworkType;
    }

    // Maps a network type to -101 (WiFi), -1 (none), 1..4 (2G..5G) or 0 (unknown)
    public static int mapNetworkType(int networkType) {
        if (networkType == -101) {
            return -101;
        }
        if (networkType == -1) {
            return -1;
        }
        if (networkType == 20) {
            return 4;
        }
        // The nested checks send 1, 2, 4, 7 and 11 to 1, 13 to 3, the switch values to 2, and
        // anything else, such as 16, 17, 18 or 19, to 0; e.g. raw 13 returns 3 and raw 9 returns
        // 2.
        if (networkType != 1) {
            if (networkType != 2) {
                if (networkType != 4) {
                    if (networkType != 7) {
                        if (networkType != 11) {
                            if (networkType != 13) {
                                switch (networkType) {
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 14:
                                    case 15:
                                        return 2;
                                    default:
                                        return 0;
                                }
                            }
                            return 3;
                        }
                    }
                }
            }
            return 1;
        }
        return 1;
    }

    /**
     * Derives a label from the active NetworkInfo subtype rather than from the codes above. Unlike
     * mapNetworkType, subtype 16 counts as 2G, 17 as 3G and 18 as 4G, and unlisted subtypes get a
     * second chance through their subtype name.
     */
    public static String getNetworkClass(Context context) {
        BlockTracer2.enter(25236);
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // No active network, or one that is not available, gets the no-network label.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                BlockTracer2.exit(25236);
                return "无";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                BlockTracer2.exit(25236);
                return "WIFI";
            } else {
                // A connection that is neither WiFi nor mobile falls to the unknown label below.
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subtype = activeNetworkInfo.getSubtype();
                    // Subtype 20 skips the switches and returns "5G".
                    if (subtype != 20) {
                        switch (subtype) {
                            // A break here leaves the outer switch and reaches the "2G" return; a
                            // break in an inner switch lands on the return after that switch,
                            // which is "3G" for the innermost and "2G" for subtype 16.
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                break;
                            default:
                                switch (subtype) {
                                    case 16:
                                        break;
                                    case 18:
                                        BlockTracer2.exit(25236);
                                        return "4G";
                                    default:
                                        switch (subtype) {
                                            case 3:
                                            case 5:
                                            case 6:
                                            case 8:
                                            case 9:
                                            case 10:
                                            case 12:
                                            case 14:
                                            case 15:
                                            case 17:
                                                break;
                                            case 13:
                                                BlockTracer2.exit(25236);
                                                return "4G";
                                            default:
                                                // Any other subtype is judged by name: TD-SCDMA,
                                                // WCDMA or CDMA2000, in any letter case, gives "3G";
                                                // a null name throws, and the catch returns the
                                                // no-network label.
                                                String subtypeName = activeNetworkInfo.getSubtypeName();
                                                if (!subtypeName.equalsIgnoreCase("TD-SCDMA") && !subtypeName.equalsIgnoreCase("WCDMA") && !subtypeName.equalsIgnoreCase("CDMA2000")) {
                                                    BlockTracer2.exit(25236);
                                                    return "未知";
                                                }
                                                BlockTracer2.exit(25236);
                                                return "3G";
                                        }
                                        BlockTracer2.exit(25236);
                                        return "3G";
                                }
                        }
                        BlockTracer2.exit(25236);
                        return "2G";
                    }
                    BlockTracer2.exit(25236);
                    return "5G";
                }
                BlockTracer2.exit(25236);
                return "未知";
            }
        } catch (Exception e) {
            // Any exception reports the no-network label, not the unknown one.
            BlockTracer2.exit(25236);
            return "无";
        }
    }

    /**
     * True only when the active NetworkInfo has the mobile type; no active network or any
     * exception gives false.
     */
    public static boolean isMobileNetwork(Context context) {
        BlockTracer2.enter(25229);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                BlockTracer2.exit(25229);
                return false;
            }
            boolean isMobile = activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            BlockTracer2.exit(25229);
            return isMobile;
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(25229);
            return false;
        }
    }

    /**
     * Same steps as isMobileNetwork, but it tests for the WiFi type.
     */
    public static boolean isWifiNetwork(Context context) {
        BlockTracer2.enter(25228);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                BlockTracer2.exit(25228);
                return false;
            }
            boolean isWifi = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            BlockTracer2.exit(25228);
            return isWifi;
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(25228);
            return false;
        }
    }

    /**
     * True when the active network is connected. No active network or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Another name of isWifiNetwork.
     */
    public static boolean isWifiConnected(Context context) {
        // Goes through isWifiNetwork, so the check is traced under that method's id.
        return isWifiNetwork(context);
    }
}
