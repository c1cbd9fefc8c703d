/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the raw bytes of a string
 * key and one fixed 16-byte IV for every call. The byte-level encryptAes and decryptBytes do the
 * cipher work and throw the JCE exceptions. The string wrappers convert text to UTF-8, hex-encode
 * or hex-decode through HexUtil, and catch failures, passing them to DebugErrorState and returning
 * null. Each method wraps its work in BlockTracer2.enter and exit with its own id.
 */
package com.geetest.onelogin;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class AesCodec {

    /**
     * Filled once in the static block below and shared by encryptAes and decryptBytes, so
     * ciphertext made by one can be decrypted by the other with the same key.
     */
    private static final byte[] IV = new byte[16];

    static {
        // 填充IV
        Arrays.fill(AesCodec.IV, (byte) 48);
    }

    /**
     * aes加密
     *
     * @param data 明文文本
     * @param key  密钥
     * @return 密文
     */
    public static byte[] encryptAes(byte[] data, String key, String transformation) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(67324);
        // The caller picks the transformation, but the IV is always this shared spec, so a mode
        // that takes no IV makes init throw InvalidAlgorithmParameterException.
        AlgorithmParameterSpec params = new IvParameterSpec(AesCodec.IV);
        // Key bytes come from String.getBytes() in the platform default charset. AES accepts only
        // 16, 24 or 32 bytes, so a 16-character ASCII key gives AES-128 and any other length makes
        // init throw InvalidKeyException.
        SecretKeySpec secKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance(transformation);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, secKey, params);
        // PKCS5 padding rounds the output up to the next multiple of 16 bytes, always adding at
        // least one byte: 5 input bytes give 16, and 16 give 32.
        byte[] encrypted = cipher.doFinal(data);
        BlockTracer2.exit(67324);
        return encrypted;
    }

    public static byte[] encryptUtf8(String data, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(67323);
        // The text is encoded as UTF-8 before encryption, so decryption must rebuild it with a
        // matching charset.
        byte[] bytes = data.getBytes("utf-8");
        byte[] encryptAes = AesCodec.encryptAes(bytes, key, "AES/CBC/PKCS5Padding");
        BlockTracer2.exit(67323);
        return encryptAes;
    }

    /**
     * Wraps encryptUtf8 so that no checked exception escapes: any failure is recorded and null is
     * returned, which callers must check.
     */
    public static byte[] encryptUtf8Safe(String data, String key) {
        BlockTracer2.enter(67322);
        try {
            byte[] resultBytes = AesCodec.encryptUtf8(data, key);
            BlockTracer2.exit(67322);
            return resultBytes;
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(67322);
        return null;
    }

    /**
     * aes加密后编码为字符串
     *
     * @param data 明文文本
     * @param key  密钥
     */
    public static String encryptToBase64(String data, String key) {
        BlockTracer2.enter(67321);
        try {
            // Despite the method name, the ciphertext is turned into text by HexUtil.bytesToHex,
            // and decryptBase64 reverses it with HexUtil.hexToBytes.
            byte[] bytes = data.getBytes("utf-8");
            byte[] resultBytes = AesCodec.encryptAes(bytes, key, "AES/CBC/PKCS5Padding");
            String result = HexUtil.bytesToHex(resultBytes);
            BlockTracer2.exit(67321);
            return result;
        } catch (Exception ex) {
            DebugErrorState.recordError(ex);
            BlockTracer2.exit(67321);
            return null;
        }
    }

    /**
     * Same encryption as encryptToBase64, but hex-encodes with HexUtil.bytesToHexUpper. Encryption
     * errors are already caught inside encryptUtf8Safe, so this catch only sees failures from the
     * encoding step.
     */
    public static String encryptAndEncode(String data, String key) {
        BlockTracer2.enter(67320);
        try {
            byte[] encryptUtf8Safe = AesCodec.encryptUtf8Safe(data, key);
            String bytesToHexUpper = HexUtil.bytesToHexUpper(encryptUtf8Safe);
            BlockTracer2.exit(67320);
            return bytesToHexUpper;
        } catch (Exception ex) {
            DebugErrorState.setHasError(ex);
            BlockTracer2.exit(67320);
            return null;
        }
    }

    /**
     * Inverse of encryptToBase64: parses the hex string, decrypts with the same key and fixed IV,
     * and returns null on any failure, such as a wrong key surfacing as BadPaddingException.
     */
    public static String decryptBase64(String base64Str, String key) {
        BlockTracer2.enter(67325);
        try {
            byte[] bytes = HexUtil.hexToBytes(base64Str);
            byte[] decryptBytes = AesCodec.decryptBytes(bytes, key);
            // new String without a charset uses the platform default, while the encrypt side
            // encoded with UTF-8 explicitly.
            String str = new String(decryptBytes);
            BlockTracer2.exit(67325);
            return str;
        } catch (Exception e) {
            DebugErrorState.recordError(e);
        }
        BlockTracer2.exit(67325);
        return null;
    }

    /**
     * aes解密
     *
     * @param data 密文
     * @param key  密钥
     */
    public static byte[] decryptBytes(byte[] data, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(67326);
        AlgorithmParameterSpec params = new IvParameterSpec(AesCodec.IV);
        SecretKeySpec secKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. The transformation is fixed here, so only data that
        // encryptAes produced with "AES/CBC/PKCS5Padding" decrypts correctly.
        cipher.init(2, secKey, params);
        byte[] decrypted = cipher.doFinal(data);
        BlockTracer2.exit(67326);
        return decrypted;
    }
}
