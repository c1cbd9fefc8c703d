/*
 * Produces random identifiers and short hash-derived fragments of strings. generateId hashes the
 * nanosecond clock, a shuffled alphabet and a random number, and falls back to a UUID if the hash
 * is empty. getHashPrefix and getHashSuffix hash the first and last eight characters of an input
 * and cut a piece from the result.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public abstract class RandomIdHelper {
    public static String generateId() {
        String hash;
        BlockTracer2.enter(72503);
        Random random = new SecureRandom();
        List chars = Arrays.asList("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".split(""));
        // Arrays.asList gives a fixed-size list, which shuffle reorders in place without resizing.
        Collections.shuffle(chars, random);
        hash = HashUtil.hash((System.nanoTime() + joinList(chars)) + random.nextInt(99999));
        // The UUID fallback keeps the result non-empty when HashUtil.hash returns null or empty
        // text.
        if (TextUtils.isEmpty(hash)) {
            hash = UUID.randomUUID().toString();
        }
        BlockTracer2.exit(72503);
        return hash;
    }

    private static String joinList(List<String> list) {
        BlockTracer2.enter(72504);
        if (list == null) {
            BlockTracer2.exit(72504);
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String str : list) {
            builder.append(str);
        }
        String sb = builder.toString();
        BlockTracer2.exit(72504);
        return sb;
    }

    public static String getHashPrefix(String str) {
        BlockTracer2.enter(72505);
        // Inputs shorter than 16 characters return null, so the two 8-character slices never
        // overlap; a 20-character input hashes characters 0–7 plus 12–19.
        if (TextUtils.isEmpty(str) || str.length() < 16) {
            BlockTracer2.exit(72505);
            return null;
        }
        String hash = HashUtil.hash(str.substring(0, 8) + str.substring(str.length() - 8, str.length()));
        str = hash.substring(0, 16);
        BlockTracer2.exit(72505);
        return str;
    }

    public static String getHashSuffix(String str) {
        BlockTracer2.enter(72506);
        if (TextUtils.isEmpty(str) || str.length() < 16) {
            BlockTracer2.exit(72506);
            return null;
        }
        String hash = HashUtil.hash(str.substring(0, 8) + str.substring(str.length() - 8, str.length()));
        // The range is taken from the hash's length, not the input's.
        str = hash.substring(hash.length() - 8, hash.length());
        BlockTracer2.exit(72506);
        return str;
    }
}
