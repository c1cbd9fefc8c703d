/*
 * Password-based encryption helper that turns a string into hex ciphertext and back. encrypt
 * derives a key spec whose 16-byte salt is filled by a reflectively loaded class, encrypts with
 * the IV from buildIv, and writes the salt in front of the ciphertext before hex-encoding. decrypt
 * hex-decodes, reads the salt from the first 16 bytes, and derives the key again from the same
 * password, 10 iterations and 128-bit length before decrypting the rest. Both public entry points
 * return null on any exception.
 */
package com.alipay.sdk.m.crypto;

import com.alipay.sdk.m.strings.StringUtils;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Static and mutable; read only by extractKeyChars.
     */
    public static String keySource = "";

    /**
     * 取keySource中每隔4位的字符，拼成一个新的String。
     */
    public static String extractKeyChars() {
        BlockTracer2.enter(62670);
        String key = new String();
        // Picks indices 0, 4, 8, … while i < length-1, so "abcdefgh" gives "ae"; a last character
        // at a multiple of 4 is skipped, e.g. length 5 yields only index 0.
        for (int i = 0; i < keySource.length() - 1; i = i + 4) {
            key += keySource.charAt(i);
        }
        BlockTracer2.exit(62670);
        return key;
    }

    /**
     * 解密十六进制密文，结果含控制字符时返回null。
     */
    public static String decrypt(String key, String tmp) {
        BlockTracer2.enter(62672);
        try {
            // Only the password of this spec matters here, because decryptBytes builds a new spec
            // with the salt stored in the data.
            final PBEKeySpec pbeKeySpec = createKeySpec(key);

            final byte[] bytes = decryptBytes(pbeKeySpec, hexToBytes(tmp), buildIv());

            // decryptBytes returns null for input of 16 bytes or fewer; the exception thrown here
            // is caught below, so the caller gets null.
            if (bytes == null) {
                Exception exception = new java.lang.Exception();
                BlockTracer2.exit(62672);
                throw exception;
            }

            final String string = new String(bytes);

            // isAsciiPrintable rejects any byte from 0 to 31 or equal to 127, so such output is
            // returned as null rather than as text.
            if (StringUtils.isAsciiPrintable(string)) {
                BlockTracer2.exit(62672);
                return string;
            }

            BlockTracer2.exit(62672);
            return null;
        } catch (Exception e) {
            BlockTracer2.exit(62672);
            return null;
        }
    }

    /**
     * 加密明文，返回十六进制密文。
     */
    public static String encrypt(String key, String tmp) {
        BlockTracer2.enter(62671);
        try {

            final PBEKeySpec pbeKeySpec = createKeySpec(key);
            // getBytes uses the platform default charset, matching new String(bytes) in decrypt.
            final byte[] content = tmp.getBytes();

            String s = bytesToHex(encryptBytes(pbeKeySpec, content, buildIv()));
            BlockTracer2.exit(62671);
            return s;
        } catch (Exception e) {
            BlockTracer2.exit(62671);
            return null;
        }
    }

    /**
     * Creates a fresh 16-byte array and passes it to a one-argument byte[] method on a
     * reflectively created instance, then uses it as the salt with 10 iterations and a 128-bit key
     * length; any failure is rethrown unchecked.
     */
    public static PBEKeySpec createKeySpec(final String key) {
        BlockTracer2.enter(62673);
        try {
            final Class<?> aClass = Class.forName(new String(ActivityStackManager.toBytes("")));
            final Object newInstance = aClass.newInstance();
            // 通过反射调用填充16字节的盐
            final byte[] bytes = new byte[16];
            final Method method = aClass.getMethod("", byte[].class);
            method.setAccessible(true);
            method.invoke(newInstance, new Object[]{bytes});

            final PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray(), bytes, 10, 128);
            BlockTracer2.exit(62673);
            return pbeKeySpec;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static byte[] buildIv() {
        BlockTracer2.enter(62674);
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Takes the characters at even indices 0 through 46, 24 in all, and passes the string
            // to ActivityStackManager.toBytes; any exception is printed and yields null.
            for (int i = 0; i < 48; i = i + 2) {
                stringBuilder.append("".charAt(i));
            }
            byte[] bytes = ActivityStackManager.toBytes(stringBuilder.toString());
            BlockTracer2.exit(62674);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(62674);
            return null;
        }
    }

    public static byte[] encryptBytes(final PBEKeySpec pbeKeySpec, final byte[] content, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        BlockTracer2.enter(62675);
        final byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded();
        final SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
        final Cipher instance = Cipher.getInstance("");

        instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
        final byte[] salt = pbeKeySpec.getSalt();
        // Sized to salt plus the cipher's output size, so the salt fills the first bytes and the
        // ciphertext follows; decryptBytes relies on this layout.
        ByteBuffer byteBuffer = ByteBuffer.allocate(salt.length + instance.getOutputSize(content.length));
        byteBuffer.put(salt);
        instance.doFinal(ByteBuffer.wrap(content), byteBuffer);
        final byte[] array = byteBuffer.array();
        BlockTracer2.exit(62675);
        return array;
    }

    public static byte[] decryptBytes(final PBEKeySpec pbeKeySpec, final byte[] content, final byte[] iv) {
        BlockTracer2.enter(62676);
        // Sixteen bytes or fewer hold at most the salt and no ciphertext.
        if (content.length <= 16) {
            BlockTracer2.exit(62676);
            return null;
        }

        // 前16字节为盐，其余为密文
        final PBEKeySpec pbeKeySpec2 = new PBEKeySpec(pbeKeySpec.getPassword(), Arrays.copyOf(content, 16), 10, 128);
        try {
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec2).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
            Cipher instance = Cipher.getInstance("");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            // Decrypts from offset 16 to the end; failures are rethrown unchecked and caught in
            // decrypt.
            final byte[] finalCmd = instance.doFinal(content, 16, content.length - 16);
            BlockTracer2.exit(62676);
            return finalCmd;
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    public static byte[] hexToBytes(final String s) {
        BlockTracer2.enter(62677);
        // Two hex digits per byte, and an odd trailing digit is dropped: "ABC" gives one byte.
        // "FF" parses to 255, and byteValue makes it -1; a non-hex pair throws
        // NumberFormatException.
        final int length = s.length() / 2;
        final byte[] array = new byte[length];

        for (int i = 0; i < length; ++i) {
            array[i] = Integer.valueOf(s.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        BlockTracer2.exit(62677);
        return array;
    }

    public static String bytesToHex(final byte[] array) {
        BlockTracer2.enter(62678);
        // Null input gives an empty string instead of throwing.
        if (array == null) {
            BlockTracer2.exit(62678);
            return "";
        }

        final StringBuffer sb = new StringBuffer(array.length * 2);
        for (int i = 0; i < array.length; ++i) {
            appendHexByte(sb, array[i]);
        }
        final String string = sb.toString();
        BlockTracer2.exit(62678);
        return string;
    }

    public static void appendHexByte(final StringBuffer sb, final byte b) {
        BlockTracer2.enter(62679);
        final String s = "0123456789ABCDEF";
        // b >> 4 sign-extends a negative byte, and & 0xF keeps only the high nibble: 0xAB (-85) >>
        // 4 is -6 (…FFFA), masked to 0xA, then 0xB, giving "AB".
        sb.append(s.charAt(b >> 4 & 0xF));
        sb.append(s.charAt(b & 0xF));
        BlockTracer2.exit(62679);
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(e), so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
