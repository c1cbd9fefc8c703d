/*
 * Computes an HMAC-SHA256 of a message under a string key and returns it as hex, or null after
 * recording any failure.
 */
package com.geetest.onelogin;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class HmacSha256Utils {
	/*
	 * 用key对消息做HmacSHA256签名，结果转为十六进制；失败时返回null
	 */
	public static String hmacSha256(String message, String key) {
		BlockTracer2.enter(69294);
		// message==签名字符串(目标消息)
		String sha256 = null;
		try {

			// Key and message use the platform default charset. A null key or message ends in the
			// catch, so the method returns null.
			byte[] keyByte = key.getBytes();

			SecretKeySpec secretKey = new SecretKeySpec(keyByte, "HmacSHA256");

			Mac mac = Mac.getInstance("HmacSHA256");

			mac.init(secretKey);

			sha256 = HexUtil.bytesToHex(mac.doFinal(message.getBytes()));
		} catch (Exception e) {
			DebugErrorState.recordError(e);
		}

		BlockTracer2.exit(69294);
		return sha256;
	}
}
