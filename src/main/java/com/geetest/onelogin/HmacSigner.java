/*
 * Computes an HMAC-SHA256 of a string keyed by another string and returns it as hex, or null if
 * any step throws.
 */
package com.geetest.onelogin;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMACSHA256签名加密
 */
public abstract class HmacSigner {

    /**
     * 使用HMAC-SHA256进行签名
     *
     * @param str      待签名的字符串
     * @param password 签名密钥
     * @return 返回16进制的结果
     */
    public static String hmacSha256(String str, String password) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70115);
        String result = null;
        try {
            // Key and message both use String.getBytes with the platform default charset, so
            // non-ASCII input signs differently under another default.
            byte[] keyBytes = password.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");

            byte[] text = str.getBytes();
            // init must precede doFinal; a null str or password throws inside the try and yields a
            // null result.
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(text);
            result = HexUtil.bytesToHex(rawHmac);

        } catch (Exception e) {
            e.printStackTrace();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70115);
        return result;
    }
}
