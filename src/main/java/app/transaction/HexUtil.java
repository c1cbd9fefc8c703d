/*
 * Turns bytes into lowercase hexadecimal text and builds MD5 digests of UTF-8 strings as hex. md5
 * hashes the text, and toHex and toHexRange write two characters per byte through appendHexByte.
 * md5Safe wraps md5 and falls back to the input on failure.
 */
package app.transaction;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public abstract class HexUtil {
   /**
    * The digit order fixes the output case: 0x0f prints as "0f", not "0F".
    */
   public static char[] HEX_DIGITS = new char[]{
           '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
   };

    public static void appendHexByte(byte b, StringBuilder builder) {
        BlockTracer2.enter(24754);
        // Masking before the shift drops sign extension: for byte 0xAB (-85), 0xA0 >> 4 = 10 gives
        // 'a', then the low nibble 11 gives 'b'.
        char hi = HEX_DIGITS[(b & 0xF0) >> 4]; //取字节中高 4 位的数字转换
        char lo = HEX_DIGITS[(b & 0x0F)];    // 取字节中低 4 位的数字转换

        builder.append(hi);
        builder.append(lo);
        BlockTracer2.exit(24754);
    }

    public static String toHex(byte[] ary) {
        BlockTracer2.enter(24741);
        String s = toHexRange(ary, 0, ary.length);
        BlockTracer2.exit(24741);
        return s;
    }

    public static String toHexRange(byte[] ary, int offset, int len) {

        BlockTracer2.enter(24742);
        int    i;
        int    oEnd   = offset + len;
        // Two characters per byte, so len bytes need exactly len * 2 capacity.
        StringBuilder builder = new StringBuilder(len * 2);

        for (i = offset; i < oEnd; i++) {
            appendHexByte(ary[i], builder);
        }
        String s = builder.toString();
        BlockTracer2.exit(24742);
        return s;
    }

    /**
     * Any exception, such as a null text failing in getBytes, prints its stack trace and returns
     * the original text instead of a hash.
     */
    public static String md5Safe(String text){
        BlockTracer2.enter(24745);
        try {
            String s = md5(text);
            BlockTracer2.exit(24745);
            return s;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        BlockTracer2.exit(24745);
        return text;
    }

    public static String md5(String text) {
        try {
            BlockTracer2.enter(24737);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes(StandardCharsets.UTF_8));
            String s = toHex(messageDigest.digest());
            BlockTracer2.exit(24737);
            return s;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave md5 without a throws clause.
        throw (T) thrown;
    }

}
