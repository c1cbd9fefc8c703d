/*
 * Builds one network request and turns its response into a result code, message and data.
 * Subclasses provide parameters, a JSON or string body, whether to encrypt, and the response
 * parsing. The base class encodes the body per encryptType and, when encryption is enabled,
 * decrypts the response per decryptType. handleResponse must run before notifyCallback, because it
 * fills the shared result fields that the callback receives. The usual order is: configure types,
 * key and network, call buildBody, pass the raw response to handleResponse, then call
 * notifyCallback.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCoder {

    private String requestTag;
    private final String url;
    private int timeout;
    protected Context context;
    private Network network;

    /**
     * Chosen in transform: 0 passes the text through, 2 uses AES and 3 uses SM4; any other value,
     * including 1, decrypts to null.
     */
    private int decryptType;
    private int encryptType;
    private String cryptoKey;
    /**
     * Starts false, and then handleResponse hands back the raw body with code 200 without
     * decrypting or parsing it; only enableEncryption turns it on.
     */
    private boolean encrypted = false;

    /**
     * These are written only by setResult and setResultWithData; setResult leaves any earlier
     * resultData in place.
     */
    private int resultCode;
    private String resultMessage;
    private Object resultData;

    public BaseCoder(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public final void setDecryptType(int decryptType) {
        this.decryptType = decryptType;
    }

    /**
     * Accepts 0 to 3 and throws a RuntimeException for any other value.
     */
    public final void setEncryptType(int encryptType) {
        this.encryptType = encryptType;

        // supported types: 0 plain, 1 and 3 CryptoUtil, 2 AesCryptoUtil
        if (encryptType != 0
                && encryptType != 1
                && encryptType != 2
                && encryptType != 3) {

            throw new RuntimeException("unknown et.");
        }
    }

    public void setCryptoKey(String sk) {
        this.cryptoKey = sk;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public String getUrl() {
        return this.url;
    }

    public abstract Map getParams();

    public JSONObject buildJsonBody() throws JSONException {
        return null;
    }

    public String buildStringBody() {
        return null;
    }

    /**
     * A non-null JSON body takes priority over the string body. If both are null, encodeToBytes
     * returns null. Any exception, including one from encryption, also yields null, so callers
     * must check the result.
     */
    public final byte[] buildBody() {
        byte[] result;
        try {
            JSONObject jo = buildJsonBody();
            String body = (jo != null) ? jo.toString() : buildStringBody();
            DebugLog.logTagged("BaseCoder", requestTag + " request body: " + body);
            result = encodeToBytes(body, encryptType);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public abstract boolean shouldEncrypt();
    public abstract boolean parseResponse(int code, ResultPair rp, JSONObject jo)
            throws JSONException;

    public void enableEncryption() {
        this.encrypted = true;
    }

    public final String getRequestTag() {
        return requestTag;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public Network getNetwork() {
        return network;
    }

    /**
     * Only decryptType 0, 2 and 3 produce text. Type 1, which is valid for encryption, falls to
     * default and returns null, so an encrypted response then ends as -3.
     */
    private String transform(String source, int type) {
        if (source == null) {
            return null;
        }
        String ts;

        switch (type) {
            case 0: {
                ts = source;
                break;
            }
            case 2: {
                ts = AesCryptoUtil.aesDecryptRawBase64(source, cryptoKey);
                break;
            }
            case 3: {
                ts = CryptoUtil.sm4Decrypt(source, cryptoKey);
                break;
            }
            default: {
                ts = null;
                break;
            }
        }

        return ts;
    }

    /**
     * Type 0 uses the platform default charset. Types 1 and 3 return the bytes of the encrypted
     * string, while type 2 returns AesCryptoUtil's bytes directly.
     */
    public byte[] encodeToBytes(String src, int encryptType) {
        if (src == null) {
            return null;
        }
        byte[] ret;

        switch (encryptType) {
            case 0: {
                ret = src.getBytes();
                break;
            }
            case 1: {
                String encrypted = CryptoUtil.encryptWithRsaKey(src, cryptoKey);
                ret = encrypted.getBytes();
                break;
            }
            case 2: {
                ret = AesCryptoUtil.aesEncryptUtf8Safe(src, cryptoKey);
                break;
            }
            case 3: {
                String encrypted = CryptoUtil.sm4Encrypt(src, cryptoKey);
                ret = encrypted.getBytes();
                break;
            }
            default: {
                ret = null;
                break;
            }
        }
        return ret;
    }

    /**
     * Result codes: -2 for an empty body, -3 when decryption gives empty text, the server status
     * when it is not 200, and -4 when JSON parsing fails or parseResponse returns false. For
     * example, decrypted {"status":500} gives code 500 with the decrypted text as the message, and
     * a body with no "status" makes getInt throw, giving -4.
     */
    public void handleResponse(String body) {
        if (TextUtils.isEmpty(body)) {
            setResult(-2, "Response null!");
            Logger2.logInfo(requestTag + ": Response null");
            return;
        }

        if (!encrypted) {
            setResultWithData(200, body, null);
            return;
        }

        String str = transform(body, decryptType);
        if (TextUtils.isEmpty(str)) {
            setResult(-3, body);
            Logger2.logDebug(requestTag + ": Decrypt error. Response body: " + body);
        } else {
            DebugLog.logTagged("BaseCoder", requestTag + " Response body: " + body);
            int tempStatusCode;
            try {
                JSONObject responseJson = new JSONObject(str);
                tempStatusCode = responseJson.getInt("status");

                // parseResponse is expected to fill rp.data (cast to String as the message) and
                // rp.certainData (passed on as the result data).
                ResultPair rp = new ResultPair(null, null);
                if (tempStatusCode != 200) {
                    setResult(tempStatusCode, str);
                    return;
                }

                boolean success = parseResponse(tempStatusCode, rp, responseJson);
                if (!success) {
                    setResult(-4, (String) rp.data);
                } else {
                    setResultWithData(200, (String) rp.data, rp.certainData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(-4, str);
                Logger2.logInfo(requestTag + " Parse json error: " + str + ", Exception: " + e.toString());
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only logs; rcb is not used and no request state changes.
     */
    public final void cancel(RequestCallback rcb) {
        Logger2.logDebug("Request cancel");
    }

    public final void setResult(int code, String message) {
        this.resultCode = code;
        this.resultMessage = message;
    }

    public final void setResultWithData(int code, String message, Object data) {
        this.resultCode = code;
        this.resultMessage = message;
        this.resultData = data;
    }

    /**
     * An exception thrown by the callback is caught and printed, so it never reaches the caller.
     */
    public final void notifyCallback(RequestCallback callback) {
        try {
            if (callback != null) {
                callback.onResult(resultCode, resultMessage, resultData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the formatted details under requestTag but always returns the same generic message,
     * which keeps the details out of what callers show.
     */
    public final String reportError(String format, Object... params) {
        Logger2.logInfo(requestTag + ": " + String.format(format, params));
        return "request net error";
    }
}
