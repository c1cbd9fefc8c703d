/*
 * Looks up string resources by name in a given package, including names built from a prefix plus
 * an encoded SHA-256 digest of a key; every lookup failure comes back as null rather than an
 * exception.
 */
package security.resources;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class ResourcesUtils {
    public static String getStringResource(Context context, String modelName, String key) {
        BlockTracer2.enter(57446);
        if (TextUtils.isEmpty(key)) {
            BlockTracer2.exit(57446);
            return null;
        }
        // getIdentifier returns 0 when no string resource of that name exists in modelName.
        int resId = context.getResources().getIdentifier(key, "string", modelName);
        if (resId == 0) {
            BlockTracer2.exit(57446);
            return null;
        }

        try {
            String string = context.getResources().getString(resId);
            BlockTracer2.exit(57446);
            return string;
        } catch (Resources.NotFoundException e) {
            BlockTracer2.exit(57446);
            return null;
        }
    }

    public static String getHashedResource(Context context, String modelName, String prefix, String key) {
        BlockTracer2.enter(57445);
        try {
            // The resource name is prefix followed by ActivityStackManager.encode of the 32-byte
            // SHA-256 digest of the key's UTF-8 bytes; key must not be null.
            String string = getStringResource(context, modelName, prefix + ActivityStackManager.encode(sha256(key.getBytes("utf-8"))));
            BlockTracer2.exit(57445);
            return string;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            Log.e("ResourcesUtils", "getResources exception:" + exception.getMessage());
            BlockTracer2.exit(57445);
            return null;
        }
    }

    public static byte[] sha256(byte[] data) throws NoSuchAlgorithmException {
        BlockTracer2.enter(57447);
        // Any NoSuchAlgorithmException is thrown to the caller, which turns it into null.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        BlockTracer2.exit(57447);
        return digest;
    }
}
