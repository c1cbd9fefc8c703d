package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class Sha256Hasher {
    // SHA-256 hex digest of the input; returns the input unchanged if SHA-256 is unavailable.
    public static String hash(String data) {
        // Each exit calls BlockTracer2.exit with this same ID, so both return paths close the trace.
        BlockTracer2.enter(65663);
        // Uses the platform default charset, so non-ASCII input can hash differently across
        // platforms; null input throws.
        byte[] data1 = data.getBytes();
        String sha256HexString = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data1);
            byte[] bytes = messageDigest.digest();
            sha256HexString = y4_2.a(bytes);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            BlockTracer2.exit(65663);
            return data;
        }
        BlockTracer2.exit(65663);
        return sha256HexString;
    }
}
