package common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset that bytes.ByteStrings' encodeUtf8/decodeUtf8 use.
 */
public final class Charsets {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    private Charsets() {
    }
}
