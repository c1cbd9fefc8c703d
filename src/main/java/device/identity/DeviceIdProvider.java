/*
 * Produces a device identifier by decrypting a Base64 AES ciphertext, taking the ciphertext from a
 * different source on each call. nextId chooses the source from the attempt counter: first the
 * constructor's ciphertext, then the cached one or a download, then a fresh download. Downloads go
 * through fetchFromServer, which retries itself recursively. fetchAndCache stores any non-empty
 * download under the same preference file and key that readCachedId reads. Each method pairs
 * BlockTracer2.enter and exit with its own number, calling exit before every return.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.http.metric.MetricUrlConnectionFactory;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DeviceIdProvider {

    public final Context context;
    public final String encryptedId;
    /**
     * Counts calls to nextId and selects the ciphertext source; it keeps growing past 2, so from
     * the fourth call on nextId returns null.
     */
    public int attempt = 0;

    public DeviceIdProvider(Context context, String kaString) {
        this.encryptedId = kaString;
        this.context = context;
    }

    /**
     * Uses AES in ECB mode with PKCS5 padding and reads the plaintext as UTF-8; a key length AES
     * does not accept makes init throw InvalidKeyException.
     */
    public static String decryptAes(byte[] key, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(41312);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        String decrypted = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        BlockTracer2.exit(41312);
        return decrypted;
    }

    public final String decodeAndDecrypt(String encryptedId) {
        BlockTracer2.enter(41311);
        String decodID = null;
        // Null or empty input skips decryption, and bad Base64 or any cipher failure is swallowed,
        // so callers get null in all these cases instead of an exception.
        if (!TextUtils.isEmpty(encryptedId)) {
            try {
                decodID = decryptAes("".getBytes(StandardCharsets.UTF_8), Base64.decode(encryptedId, Base64.DEFAULT));
            } catch (Exception ignore) {
            }
        }
        BlockTracer2.exit(41311);
        return decodID;
    }

    public final String readCachedId() {
        BlockTracer2.enter(41315);
        SharedPreferences sp = context
                .getSharedPreferences("tracker_client_data_setter",
                        Context.MODE_PRIVATE);
        String string = sp.getString("", null);
        BlockTracer2.exit(41315);
        return string;
    }

    public final String getCachedOrFetched() {
        BlockTracer2.enter(41313);
        String cachedId = readCachedId();
        // Only a missing or empty cache entry leads to a network download, which also refills the
        // cache when it succeeds.
        if (TextUtils.isEmpty(cachedId)) {
            String fetchAndCache = fetchAndCache();
            BlockTracer2.exit(41313);

            return fetchAndCache;
        }
        BlockTracer2.exit(41313);

        return cachedId;
    }

    /**
     * 每次调用依次尝试：传入的密文、缓存（或服务端）的密文、重新从服务端获取的密文，解密后返回
     */
    public String nextId() {
        BlockTracer2.enter(41310);
        String callBackId = null;
        switch (attempt) {
            case 0:
                callBackId = decodeAndDecrypt(encryptedId);
                break;
            case 1:
                callBackId = decodeAndDecrypt(getCachedOrFetched());
                break;
            case 2:
                callBackId = decodeAndDecrypt(fetchAndCache());
                break;
        }
        // Incremented even when decryption gives null, so a failed source is not tried again; the
        // caller reaches the next source by calling again.
        attempt += 1;
        BlockTracer2.exit(41310);
        return callBackId;
    }

    /**
     * 请求失败时递增 attempt 重试，attempt 大于 3 时放弃
     */
    public final String fetchFromServer(int attempt) {
        BlockTracer2.enter(41317);
        // Calls with attempt 0 through 3 each make one request, so a chain started at 0 makes at
        // most four requests before returning null.
        if (attempt > 3) {
            BlockTracer2.exit(41317);

            return null;
        }
        String resultTemp = "";
        resultTemp += context.getPackageName();
        resultTemp += "";

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        String result = null;

        try {
            connection = (HttpURLConnection) MetricUrlConnectionFactory.openMetricConnection(new URL(resultTemp));
            connection.setConnectTimeout(5000);
            connection.connect();
            switch (connection.getResponseCode()) {
                // 404 and 401 end the chain with null at once; only other non-200 codes and
                // exceptions lead to a retry.
                case HttpURLConnection.HTTP_NOT_FOUND:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    break;
                case HttpURLConnection.HTTP_OK:
                    String line;
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder builder = new StringBuilder();
                    // Lines are joined with no separator, so a multi-line body loses its line
                    // breaks.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    result = builder.toString();
                    break;
                default:
                    result = fetchFromServer(attempt + 1);
            }
            return result;
        } catch (Exception ignored) {
            // Any failure, such as a malformed URL or the 5000 ms connect timeout expiring, is
            // retried with the next attempt number.
            return fetchFromServer(attempt + 1);
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (connection != null) connection.disconnect();
            BlockTracer2.exit(41317);
        }
    }

    public final String fetchAndCache() {
        BlockTracer2.enter(41314);
        String result = fetchFromServer(0);
        // Null or empty downloads are not written, so a failed fetch leaves any earlier cached
        // value in place.
        if (!TextUtils.isEmpty(result)) {
            cacheId(result);
        }
        BlockTracer2.exit(41314);

        return result;
    }

    public final void cacheId(String id) {
        BlockTracer2.enter(41316);
        SharedPreferences sp = context
                .getSharedPreferences("tracker_client_data_setter",
                        Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so an
        // immediate readCachedId sees the new value.
        sp.edit().putString("", id).apply();
        BlockTracer2.exit(41316);
    }
}
