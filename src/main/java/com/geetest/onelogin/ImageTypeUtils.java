/*
 * Guesses an image format from the first four bytes of a stream. readImageType reads them, renders
 * them as uppercase hex, closes the stream and maps the hex signature to a suffix. isGif and
 * isJpgPngBmp then test that returned suffix. A failed read yields "unknown".
 */
package com.geetest.onelogin;

import java.io.IOException;
import java.io.InputStream;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class ImageTypeUtils {
    public static String readImageType(InputStream inputStream) {
        String fileType;
        BlockTracer2.enter(78283);
        try {
            // A single read call may deliver fewer than four bytes; unfilled slots stay 0 and
            // still appear in the hex string. The read count goes to DebugErrorState.
            byte[] b = new byte[4];
            DebugErrorState.setHasError(Integer.valueOf(inputStream.read(b, 0, 4)));
            fileType = toHexString(b);
        } catch (Exception e) {
            DebugErrorState.recordError(e);
            fileType = null;
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    DebugErrorState.recordError(e3);
                }
            }
            BlockTracer2.exit(78283);
            throw th;
        }
        // The stream is closed on both the normal and the Exception path, so callers must not
        // reuse it afterwards.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e4) {
                DebugErrorState.recordError(e4);
            }
        }
        String imageType = fileType == null ? "unknown" : detectImageSuffix(fileType);
        BlockTracer2.exit(78283);
        return imageType;
    }

    /**
     * Exact, case-sensitive match; a null imageType throws NullPointerException.
     */
    public static boolean isGif(String imageType) {
        BlockTracer2.enter(78285);
        boolean matches = true;
        if (!imageType.equals("gif")) {
            matches = false;
        }
        BlockTracer2.exit(78285);
        return matches;
    }

    /**
     * Accepts both "jpg" and "jpeg" because detectImageSuffix can return either.
     */
    public static boolean isJpgPngBmp(String imageType) {
        BlockTracer2.enter(78287);
        boolean matches = true;
        if (!imageType.equals("jpg") && !imageType.equals("jpeg") && !imageType.equals("png") && !imageType.equals("bmp")) {
            matches = false;
        }
        BlockTracer2.exit(78287);
        return matches;
    }

    /**
     * Signatures are tested in the order jpg, jpeg, png, gif, bmp, and the first match wins, so
     * the order decides ties between overlapping prefixes.
     */
    private static String detectImageSuffix(String fileType) {
        BlockTracer2.enter(78288);
        if ("".equals(fileType) || fileType.startsWith("")) {
            BlockTracer2.exit(78288);
            return "jpg";
        } else if (fileType.startsWith("")) {
            BlockTracer2.exit(78288);
            return "jpeg";
        } else if ("".equals(fileType) || fileType.startsWith("")) {
            BlockTracer2.exit(78288);
            return "png";
        } else if ("".equals(fileType) || fileType.startsWith("")) {
            BlockTracer2.exit(78288);
            return "gif";
        } else if ("".equals(fileType) || fileType.startsWith("")) {
            BlockTracer2.exit(78288);
            return "bmp";
        } else {
            BlockTracer2.exit(78288);
            return "unknown";
        }
    }

    /**
     * Each byte is masked with 255 to drop sign extension and padded to two uppercase digits. For
     * example, bytes 0x89 and 0x05 give "8905", because "5" gets a leading 0. Null or empty input
     * returns null.
     */
    private static String toHexString(byte[] b) {
        BlockTracer2.enter(78289);
        StringBuilder stringBuilder = new StringBuilder();
        if (b == null || b.length <= 0) {
            BlockTracer2.exit(78289);
            return null;
        }
        for (byte aB : b) {
            String hv = Integer.toHexString(aB & 255).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        String stringBuilder2 = stringBuilder.toString();
        BlockTracer2.exit(78289);
        return stringBuilder2;
    }
}
