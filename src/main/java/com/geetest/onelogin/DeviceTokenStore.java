/*
 * Loads a persisted device token from preferences, or creates a random UUID token on first use,
 * and returns the plain token with its encrypted Base64 form as a Pair. On creation, the encrypted
 * form is saved to preferences and written to three backup files in the app's files directory. On
 * load, it is decrypted and the token is read back from its JSON wrapper. Either path returns null
 * on any exception.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

abstract class DeviceTokenStore {
    public static Pair loadOrCreateToken(Context context) {
        BlockTracer2.enter(78318);
        Pair result = null;
        String dirPath = context.getFilesDir().getAbsolutePath();
        String[] backupPaths = new String[]{dirPath + PathConstants.getFirstBackupName(), dirPath + PathConstants.getSecondBackupName(), dirPath + PathConstants.getThirdBackupName()};
        String encToken = PrefUtils.getString(context, "");
        String token;
        if (PrefUtils.isEmpty(encToken)) {
            try {
                token = UUID.randomUUID().toString();
                JSONObject wrap = new JSONObject();
                wrap.put("", token);
                wrap.put("", System.currentTimeMillis());
                wrap.put("", "");
                // The wrapper is encrypted, Base64-encoded with flag 2 (no line wrapping), and the
                // bytes turned back into a string, the form stored everywhere below.
                encToken = IoUtils.decodeString(Base64.encode(ActivityStackManager.encrypt(wrap.toString(), ""), 2), "");
                PrefUtils.putString(context, "", encToken);
                // writeToFile swallows IOException, so a failed backup write does not stop the
                // token from being returned.
                writeToFile(encToken, backupPaths[0]);
                writeToFile(encToken, backupPaths[1]);
                writeToFile(encToken, backupPaths[2]);
                result = new Pair(token, encToken);
            } catch (Exception ex) {
                BlockTracer2.exit(78318);
                return null;
            }
            BlockTracer2.exit(78318);
            return result;
        }
        try {
            // Reverses the creation steps: Base64-decode with the same flag, decrypt, parse the
            // JSON and read the token. A corrupted stored value returns null rather than a fresh
            // token.
            token = new JSONObject(IoUtils.decodeString(ActivityStackManager.decrypt(Base64.decode(encToken, 2), ""), "")).getString("");
            result = new Pair(token, encToken);
        } catch (Exception ex2) {
            BlockTracer2.exit(78318);
            return null;
        }
        BlockTracer2.exit(78318);
        return result;
    }

    /**
     * FileWriter replaces any earlier content of the backup file, and IOException is ignored.
     */
    private static void writeToFile(String encToken, String backupPath) {
        BlockTracer2.enter(78319);
        try {
            FileWriter writer = new FileWriter(backupPath);
            IoUtils.writeIfNotNull(encToken, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
        }
        BlockTracer2.exit(78319);
    }
}
