/*
 * Static helpers for null-tolerant string tests, map and system-property lookups with fallbacks,
 * stack-trace capture, SHA-1 hex hashing and two gzip-then-Base64 encoders. Most methods turn null
 * input or exceptions into a fallback value rather than throwing. compressPrefixed puts a 4-byte
 * little-endian length before the gzip data and uses URL-safe Base64, which Android wraps into
 * lines. gzipToBase64 uses standard Base64 with NO_WRAP and returns empty for blank input.
 */
package com.alipay.sdk.m.strings;

import android.util.Base64;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StringUtils {

    public static String stackTraceToString(Throwable throwable) {
        BlockTracer2.enter(61887);
        // 将Throwable类型转为字符串
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            // Printing into a StringWriter captures the full trace, including causes, as one
            // string.
            throwable.printStackTrace(new PrintWriter(stringWriter));
            String throwableString = stringWriter.toString();
            BlockTracer2.exit(61887);
            return throwableString;
        }
        BlockTracer2.exit(61887);
        return "";
    }

    public static String getSystemProperty(String key, String fallback) {
        BlockTracer2.enter(61890);
        // 加载android.os.SystemProperties类用来读取系统的属性值
        try {
            // SystemProperties.get is static, so invoke gets a null target; any failure, such as
            // the class being absent, returns fallback.
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class)
                    .invoke(null, key, fallback);
            BlockTracer2.exit(61890);
            return value;
        } catch (Exception e) {
            BlockTracer2.exit(61890);
            return fallback;
        }
    }

    public static String getMapValue(Map<String, String> map, String key, String fallback) {
        BlockTracer2.enter(61881);
        // 从Map中取值，取不到时返回默认值
        if (null == map)
        {
            BlockTracer2.exit(61881);
            return fallback;
        }
        // A key mapped to null is treated like a missing key and gives fallback.
        String value = map.get(key);
        BlockTracer2.exit(61881);
        return value == null ? fallback : value;
    }

    public static boolean isNotBlank(String input) {
        BlockTracer2.enter(61883);
        // 判断字符串是否非空
        boolean result = !isBlank(input);
        BlockTracer2.exit(61883);
        return result;
    }

    public static boolean isBlank(String input) {
        BlockTracer2.enter(61882);
        // 判断字符串是否为空或者全是空格
        if (input == null || input.length() == 0) {
            BlockTracer2.exit(61882);
            return true;
        }

        for (int i = 0; i < input.length(); i++) {
            if (!Character.isWhitespace(input.charAt(i))) {
                BlockTracer2.exit(61882);
                return false;
            }
        }
        BlockTracer2.exit(61882);
        return true;
    }

    public static boolean isEqual(String str1, String str2) {
        BlockTracer2.enter(61885);
        // 判断两个字符串是否相等
        if (str1 == null) {
            // Two nulls compare equal; null against any non-null string is false.
            boolean result = str2 == null;
            BlockTracer2.exit(61885);
            return result;
        }
        boolean result = str1.equals(str2);
        BlockTracer2.exit(61885);
        return result;
    }

    public static boolean isAsciiPrintable(String input) {
        BlockTracer2.enter(61884);
        // 判断字符串的字节中是否不含ASCII控制字符
        if (input != null) {
            // Bytes come from the default charset and are signed, so only 0-31 and 127 match the
            // test; bytes of multi-byte characters are negative and pass. Null input returns true.
            byte[] bytes = input.getBytes();
            for (byte b : bytes) {
                if (b >= 0 && b <= 31 || b >= 127) {
                    BlockTracer2.exit(61884);
                    return false;
                }
            }
        }
        BlockTracer2.exit(61884);
        return true;
    }

    public static String nullToEmpty(String input) {
        // 将null值转换为空字符串
        return (input == null) ? "" : input;
    }

    public static String sha1Hex(String input) {
        BlockTracer2.enter(61886);
        try {
            if (!isBlank(input)) {
                // 计算给定字符串的SHA-1哈希值
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                // Same digest and format as Sha1Utils.sha1Hex; blank input and exceptions give
                // null.
                digest.update(input.getBytes("UTF-8"));
                byte[] hashBytes = digest.digest();

                StringBuilder hexString = new StringBuilder();
                for (int i = 0; i < hashBytes.length; i++) {
                    hexString.append(String.format("%02x", hashBytes[i]));
                }

                String s = hexString.toString();
                BlockTracer2.exit(61886);
                return s;
            }
        } catch (Exception e) {
            BlockTracer2.exit(61886);
            return null;
        }
        BlockTracer2.exit(61886);
        return null;
    }


    public static String compressPrefixed(String input) {
        BlockTracer2.enter(61888);
        // 对给定的字符串进行压缩，前4个字节存储原始字符串长度
        try {
            // Records input.length(), the UTF-16 char count, not the UTF-8 byte count; "ab" gives
            // bytes 02 00 00 00, and for non-ASCII text the two counts differ.
            byte[] prefix = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(input.length()).array();

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(input.length());
            GZIPOutputStream gzipStream = new GZIPOutputStream(byteStream);
            gzipStream.write(input.getBytes("UTF-8"));
            // Closing the gzip stream writes its trailer; reading the byte stream before this
            // would give incomplete data.
            gzipStream.close();
            byteStream.close();

            // Result is the 4-byte prefix followed by all gzip bytes; any exception returns "".
            byte[] compressedBytes = new byte[4 + byteStream.toByteArray().length];
            System.arraycopy(prefix, 0, compressedBytes, 0, 4);
            System.arraycopy(byteStream.toByteArray(), 0, compressedBytes, 4, byteStream.toByteArray().length);

            String s = Base64.encodeToString(compressedBytes, Base64.URL_SAFE);
            BlockTracer2.exit(61888);
            return s;
        } catch (Exception e) {
            BlockTracer2.exit(61888);
            return "";
        }
    }

    public static String gzipToBase64(String data) {
        BlockTracer2.enter(61889);
        // Blank input, including whitespace only, returns "" without compressing.
        if (isBlank(data)) {
            BlockTracer2.exit(61889);
            return "";
        }
        String base64Data = "";
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes("utf-8"));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(outStream);
            int len = 1024;
            byte[] buf = new byte[len];

            // Copies the UTF-8 bytes into the gzip stream in chunks of up to 1024 until read
            // returns -1.
            while ((len = inputStream.read(buf, 0, len)) != -1) {
                gzipOut.write(buf, 0, len);
            }
            gzipOut.flush();
            gzipOut.close();
            byte[] ret = outStream.toByteArray();
            outStream.flush();
            outStream.close();
            inputStream.close();
            // NO_WRAP keeps the output on one line; exceptions are swallowed, leaving "" as the
            // result.
            base64Data = new String(Base64.encode(ret, Base64.NO_WRAP));
        } catch (Exception e) {

        }
        BlockTracer2.exit(61889);
        return base64Data;
    }
}
