/*
 * Tracks whether the device is online with a ConnectivityManager callback and passes each reported
 * change to ImageLoadTracker as a network type code. registerNetworkCallback must be called with a
 * Context first; until a callback fires, connected stays false. The callbacks write the shared
 * connected flag, which isConnected reads, and call notifyNetworkChange, which hands off to
 * handleNetworkChange for logging and the tracker update.
 */
package app.network3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import com.zentezo.component.basetool.network.NetworkUtils;

import app.imageload.ImageLoadTracker;
import ni.KtLog;

public abstract class NetworkMonitor {

    /**
     * Written from ConnectivityManager callback threads and read by isConnected; volatile so
     * readers on other threads see the latest value without locking.
     */
    public static volatile boolean connected = false;

    public static void registerNetworkCallback(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service no callback is registered, so connected stays false and
        // no change is ever reported.
        if (connectivityManager == null) {
            return;
        }

        final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {

            // 首次回调只记录状态，不通知变化
            public boolean first = true;

            @Override
            public void onAvailable(Network network) {
                connected = true;
                // The first callback of any kind only records state: starting with a network,
                // onAvailable sets connected to true silently, and each later onAvailable
                // notifies.
                if(first) {
                    first = false;
                    return;
                }
                notifyNetworkChange(context, true);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                connected = false;
                if(first) {
                    first = false;
                }
                // Losing always notifies as offline, even when it is the first callback, unlike
                // onAvailable and onLost.
                notifyNetworkChange(context, false);
            }

            @Override
            public void onLost(Network network) {
                // From O the callback follows only the default network, so losing it means
                // offline; below O any matching network may be reported, so the active network is
                // rechecked: losing mobile data while Wi-Fi stays connected leaves connected true
                // and notifies true.
                connected = Build.VERSION.SDK_INT < Build.VERSION_CODES.O && hasActiveNetwork(connectivityManager);
                if(first) {
                    first = false;
                    return;
                }
                notifyNetworkChange(context, connected);
            }

            // These callbacks only clear first, so a later onAvailable or onLost is reported
            // rather than swallowed.
            @Override
            public void onUnavailable() {
                if(first) {
                    first = false;
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                if(first) {
                    first = false;
                }
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                if(first) {
                    first = false;
                }
            }
        };
        // Earlier versions register a request built with default settings instead of the
        // default-network callback, which is why onLost rechecks the active network there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.registerDefaultNetworkCallback(callback);
        } else {
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        }
    }

    /**
     * 网络状态变化时触发。
     *
     * @param isConnected 是否在线。
     */
    public static void notifyNetworkChange(Context context, boolean isConnected) {
        // Only delegates; unlike the callbacks it does not update connected.
        handleNetworkChange(context, isConnected);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Null active network info counts as offline.
     */
    private static boolean hasActiveNetwork(ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void handleNetworkChange(Context context, boolean isConnected) {
        KtLog.info("网络状态变化：%s",isConnected);
        // Offline passes -1 as the network type instead of querying NetworkUtils.
        ImageLoadTracker.updateNetworkType(isConnected ? NetworkUtils.getNetworkTypeCode(context) : -1);
    }
}
