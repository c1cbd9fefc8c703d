// Stand-in for VasDolly's channel reader (com.tencent.vasdolly), which no registry serves: reads the
// channel that VasDolly's packer writes into the APK, from the APK Signing Block (v2) or else the zip
// comment (v1). An APK without one gives null.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        String path = context.getApplicationInfo() == null ? null : context.getApplicationInfo().sourceDir;
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(path, "r")) {
            long eocd = findEndOfCentralDirectory(apk);
            if (eocd < 0) {
                return null;
            }
            String channel = readV2(apk, eocd);
            return channel != null ? channel : readV1(apk, eocd);
        } catch (IOException e) {
            return null;
        }
    }

    private static long findEndOfCentralDirectory(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        for (long pos = length - 22; pos >= 0 && pos >= length - 22 - 0xffff; pos--) {
            apk.seek(pos);
            if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                return pos;
            }
        }
        return -1;
    }

    private static String readV2(RandomAccessFile apk, long eocd) throws IOException {
        apk.seek(eocd + 16);
        long centralDirectory = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
        if (centralDirectory < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L
                || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        ByteBuffer pairs = read(apk, centralDirectory - blockSize - 8 + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            int id = pairs.getInt();
            int valueLength = (int) pairLength - 4;
            if (valueLength < 0 || valueLength > pairs.remaining()) {
                return null;
            }
            if (id == CHANNEL_BLOCK_ID) {
                byte[] value = new byte[valueLength];
                pairs.get(value);
                return new String(value, StandardCharsets.UTF_8);
            }
            pairs.position(pairs.position() + valueLength);
        }
        return null;
    }

    private static String readV1(RandomAccessFile apk, long eocd) throws IOException {
        apk.seek(eocd + 20);
        int commentLength = Short.toUnsignedInt(Short.reverseBytes(apk.readShort()));
        int tail = V1_MAGIC.length + 2;
        if (commentLength < tail) {
            return null;
        }
        ByteBuffer comment = read(apk, eocd + 22, commentLength);
        byte[] magic = new byte[V1_MAGIC.length];
        comment.position(commentLength - V1_MAGIC.length);
        comment.get(magic);
        if (!java.util.Arrays.equals(magic, V1_MAGIC)) {
            return null;
        }
        int channelLength = Short.toUnsignedInt(comment.getShort(commentLength - tail));
        if (channelLength > commentLength - tail) {
            return null;
        }
        byte[] channel = new byte[channelLength];
        comment.position(commentLength - tail - channelLength);
        comment.get(channel);
        return new String(channel, StandardCharsets.UTF_8);
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
