/*
 * Hashes a non-blank string's UTF-8 bytes with SHA-1 and returns the 20-byte digest as 40
 * lowercase hex characters. Blank or null input and any exception both give null.
 */
package com.alipay.sdk.m.crypto;

import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.MessageDigest;

public class Sha1Utils {

    public static String sha1Hex(String key) {

        BlockTracer2.enter(62521);
        try {
            if (!StringUtils.isBlank(key)) {
                // 对要保护的数据进行摘要
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(key.getBytes("UTF-8"));
                // 获取摘要的结果
                byte bytedata[] = md.digest();

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < bytedata.length; i++) {
                    // %02x formats a byte as unsigned with two digits: 0x0F gives "0f" and -1
                    // gives "ff".
                    sb.append(String.format("%02x", bytedata[i]));
                }
                String s = sb.toString();
                BlockTracer2.exit(62521);
                return s;
            }
        } catch (Exception e) {
            BlockTracer2.exit(62521);
            return null;
        }
        BlockTracer2.exit(62521);
        return null;
    }
}
