/*
 * Looks up the OAID through the com.heytap.openid identity service, or defers to an optional
 * fallback provider when that package is not installed. queryOaid first checks installedChecker,
 * then passes an explicit intent and an inline callback to ServiceConnector. The connector's
 * getResult drives the callback: asService turns the binder into a HeytapOpenIdService, and
 * fetchOaid signs the request with the SHA-1 of this app's first signing certificate. isSupported
 * relies on the same installed check. Every return path exits BlockTracer2 with the id it entered.
 */
package oaid.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.MessageDigest;

import aidl.HeytapOpenIdService;
import oaid.IdProvider;
import util.CachedValue;

public final class HeytapOaidProvider implements IdProvider {
    /**
     * May be null; when set, both queryOaid and isSupported defer to it if the Heytap package is
     * absent.
     */
    public final IdProvider fallbackProvider;

    public HeytapOaidProvider(IdProvider fallbackProvider) {
        this.fallbackProvider = fallbackProvider;
    }

    @Override
    public IdProvider.IdResult queryOaid(final Context context) {
        BlockTracer2.enter(45143);
        // Without a fallback the code goes on to bind even when the package is missing.
        if (null != fallbackProvider && !(Boolean) installedChecker.get()) {
            IdProvider.IdResult result = fallbackProvider.queryOaid(context);
            BlockTracer2.exit(45143);
            return result;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        ServiceConnector.ServiceCallback callback = new ServiceConnector.ServiceCallback() {
            @Override
            public Object asService(IBinder iBinder) {
                BlockTracer2.enter(45105);
                int stubId = HeytapOpenIdService.Stub.STUB_ID;
                HeytapOpenIdService service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // A binder from the same process returns its own interface object; any other
                    // binder is wrapped in the AIDL proxy, so calls go over IPC.
                    IInterface local = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
                    service = local != null && local instanceof HeytapOpenIdService ? (HeytapOpenIdService) local : new HeytapOpenIdService.Stub.Proxy(iBinder);
                }
                BlockTracer2.exit(45105);
                return service;
            }

            @Override
            public Object fetchOaid(Object service) throws RemoteException {
                BlockTracer2.enter(45104);
                HeytapOpenIdService openPid = (HeytapOpenIdService) service;
                if (null == openPid) {
                    BlockTracer2.exit(45104);
                    return null;
                }

                Signature[] packageSignatures = null;
                try {
                    // Any failure here leaves packageSignatures null, and fetchOaid then returns
                    // null without calling the service.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    if (null != packageInfo)
                        packageSignatures = packageInfo.signatures;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String packageSign = null;
                if (packageSignatures != null && packageSignatures.length > 0) {
                    byte[] certificateBytes = packageSignatures[0].toByteArray();
                    try {
                        // Only the first signature is hashed; SHA-1 yields 20 bytes, which become
                        // a 40-character lowercase hex string.
                        MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                        if (sha1 != null) {
                            byte[] cert = sha1.digest(certificateBytes);
                            StringBuilder stringBuilder = new StringBuilder();
                            for (byte b : cert) {
                                // OR-ing 0x100 forces three hex digits, so dropping the first one
                                // keeps the leading zero: 0x0A becomes 0x10A, then "10a", then
                                // "0a", and a byte of -1 masks to 0x1FF, giving "ff".
                                String appendString = Integer.toHexString(b & 0xFF | 0x100).substring(1, 3);
                                stringBuilder.append(appendString);
                            }
                            packageSign = stringBuilder.toString();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(packageSign)) {
                    // The service receives the package name, the certificate hash and the "OUID"
                    // type, and its reply becomes the connector's result.
                    String id = openPid.getId(context.getPackageName(), packageSign, "OUID");
                    BlockTracer2.exit(45104);
                    return id;
                }
                BlockTracer2.exit(45104);
                return null;
            }
        };
        // The result is cast to String, so oaid is null when binding or the signature step failed;
        // an IdResult is returned either way.
        String oaid = (String) new ServiceConnector(context, intent, callback).getResult();
        IdProvider.IdResult oaidObject = new IdProvider.IdResult();
        oaidObject.oaid = oaid;
        BlockTracer2.exit(45143);
        return oaidObject;
    }

    /**
     * Receives a Context as the first parameter and reports whether com.heytap.openid is installed
     * with a version code of at least 1.
     */
    public CachedValue installedChecker = new CachedValue() {

        @Override
        public Object compute(Object[] params) {
            BlockTracer2.enter(44878);
            Boolean installed;
            try {
                Context context = (Context) params[0];
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
                // getLongVersionCode exists only from API 28 (P), so older releases read the int
                // versionCode instead.
                installed = null == packageInfo ? Boolean.FALSE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() >= 1 : packageInfo.versionCode >= 1;
            } catch (Exception e) {
                // getPackageInfo throws NameNotFoundException for a missing package, which counts
                // here as not installed.
                installed = Boolean.FALSE;
            }
            BlockTracer2.exit(44878);
            return installed;
        }
    };

    /**
     * A null context gives false. Otherwise the installed flag decides, unless it is false and a
     * fallback exists, in which case the fallback's answer is returned.
     */
    @Override
    public boolean isSupported(Context context) {
        BlockTracer2.enter(45142);
        if (null == context) {
            BlockTracer2.exit(45142);
            return false;
        }
        boolean has = (Boolean) installedChecker.get(context);
        if (null != fallbackProvider && !has) {
            boolean supported = fallbackProvider.isSupported(context);
            BlockTracer2.exit(45142);
            return supported;
        }
        BlockTracer2.exit(45142);
        return has;
    }
}
