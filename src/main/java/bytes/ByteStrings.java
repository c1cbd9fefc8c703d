/*
 * Null-tolerant helpers converting between strings and byte arrays: null input yields null instead
 * of reaching String. The Utf8 variants delegate to the general methods with
 * Charsets.DEFAULT_CHARSET, so encodeUtf8 and decodeUtf8 share one charset and round-trip.
 */
package bytes;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import common.Charsets;

import java.nio.charset.Charset;

public abstract class ByteStrings {

    public static byte[] encode(String src, Charset charset) {
        BlockTracer2.enter(45219);
        if (src == null) {
            BlockTracer2.exit(45219);
            return null;
        }
        // String.getBytes with a Charset substitutes the charset's replacement bytes for
        // characters it cannot map rather than throwing.
        byte[] bytes = src.getBytes(charset);
        BlockTracer2.exit(45219);
        return bytes;
    }

    public static byte[] encodeUtf8(String src) {
        BlockTracer2.enter(45226);
        // Encodes with Charsets.DEFAULT_CHARSET.
        byte[] bytes = encode(src, Charsets.DEFAULT_CHARSET);
        BlockTracer2.exit(45226);
        return bytes;
    }

    public static String decode(byte[] data, Charset charset) {
        BlockTracer2.enter(45228);
        if (data == null) {
            BlockTracer2.exit(45228);
            return null;
        }
        String text = new String(data, charset);
        BlockTracer2.exit(45228);
        return text;
    }

    public static String decodeUtf8(byte[] data) {
        BlockTracer2.enter(45235);
        String text = decode(data, Charsets.DEFAULT_CHARSET);
        BlockTracer2.exit(45235);
        return text;
    }
}
