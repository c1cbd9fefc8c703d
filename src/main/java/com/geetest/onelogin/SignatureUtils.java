/*
 * Computes a hex digest of the running app's first signing certificate. getSignatures asks
 * PackageManager for the package with flag 64 (GET_SIGNATURES). getSignatureDigest takes the first
 * entry, and toHexDigest hashes its bytes into lowercase hex. Any failure along the way yields
 * null.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class SignatureUtils {
    private static Signature[] getSignatures(Context context) {
        BlockTracer2.enter(78350);
        PackageManager pm = context.getPackageManager();
        Signature[] signs;
        PackageInfo packageInfo;
        try {
            // A lookup failure returns null just like a missing PackageInfo, so callers see a
            // single failure value.
            packageInfo = pm.getPackageInfo(context.getPackageName(), 64);
        } catch (Exception e) {
            BlockTracer2.exit(78350);
            return null;
        }
        if (packageInfo == null) {
            BlockTracer2.exit(78350);
            return null;
        }
        signs = packageInfo.signatures;
        BlockTracer2.exit(78350);
        return signs;
    }

    public static String getSignatureDigest(Context context) {
        BlockTracer2.enter(78351);
        Signature[] signatures = getSignatures(context);
        // Only signatures[0] is hashed, so an app with several signers is reduced to its first.
        if (signatures == null || signatures.length == 0) {
            BlockTracer2.exit(78351);
            return null;
        }
        String toHexDigest = toHexDigest(signatures[0].toByteArray());
        BlockTracer2.exit(78351);
        return toHexDigest;
    }

    /**
     * Each digest byte becomes two characters, high nibble first, so 0x3C gives "3c". If the
     * algorithm passed to getInstance is unavailable, the exception is swallowed and null is
     * returned.
     */
    private static String toHexDigest(byte[] data) {
        BlockTracer2.enter(78352);
        String digestHexStr = null;
        char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            int k = 0;
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(data);
            byte[] digests = digest.digest();
            char[] hexChars = new char[(digests.length * 2)];
            for (byte b : digests) {
                int i = k + 1;
                hexChars[k] = HEX_DIGITS[(b >>> 4) & 15];
                k = i + 1;
                hexChars[i] = HEX_DIGITS[b & 15];
            }
            digestHexStr = new String(hexChars);
        } catch (Exception e) {
        }
        BlockTracer2.exit(78352);
        return digestHexStr;
    }
}
