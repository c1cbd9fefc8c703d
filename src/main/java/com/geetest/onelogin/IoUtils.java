package com.geetest.onelogin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class IoUtils {

    /**
     * Charset.forName throws for an unknown or null encoding name.
     */
    public static String decodeString(byte[] source, String encoding) {
        return new String(source, Charset.forName(encoding));
    }

    public static String LINE_SEPARATOR;
    public static final char FILE_SEPARATOR;

    /**
     * Writes chars from a {@code String} to a {@code Writer}.
     *
     * @param data  the content to write to the writer, may be null
     * @param output the {@code Writer} to write to
     * @throws IOException  if an I/O error occurs.
     */
    public static void writeIfNotNull(final String data, final Writer output) throws IOException {
        // Null data writes nothing.
        if (data != null) {
            output.write(data);
        }
    }

    static {
        // Taken from what PrintWriter.println actually writes. If that throws, LINE_SEPARATOR
        // stays null.
        String separator = null;
        try {
            // security exception could occur here
            StringWriter buf = new StringWriter(4);
            PrintWriter out = new PrintWriter(buf);
            out.println();
            separator = buf.toString();
        } catch (Exception ex) {
        }

        LINE_SEPARATOR = separator;
        FILE_SEPARATOR = File.separatorChar;
    }
}
