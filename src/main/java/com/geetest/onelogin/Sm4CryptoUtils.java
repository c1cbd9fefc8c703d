/*
 * Turns strings into encrypted Base64 text and back through AesCodec, Sm4Cipher and RsaCipher.
 * encryptWithRsaKey appends the key, encrypted under a fixed embedded RSA public key, to the
 * Base64 ciphertext of the content, so a holder of the matching private key can recover the key.
 * The SM4 pair returns an empty string when the cipher yields nothing.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.interfaces.RSAPublicKey;

public abstract class Sm4CryptoUtils {
    public static String encryptWithRsaKey(String content, String key) {
        BlockTracer2.enter(72650);
        try {
            String result = String.valueOf(Base64Codec.encode(AesCodec.encrypt(content, key))) + RsaCipher.encryptToBase64(key, (RSAPublicKey) RsaCipher.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCV+w9ttzAugqJLWL3SBzVYKmKP\n/UztcZS26BAzILeGOw2Fv5BeSSftX2AKlhEw7RxnZX1S7rLrIIVzLeJhEctdEvM0\nffzZboGep+zMQIl3wuxGpOMFGmvZftfsm/YqMsh9BDik3WiSSzMUFtoe8y5ngIF/\nJKRbjRJODOU95ObpgwIDAQAB"));
            BlockTracer2.exit(72650);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            BlockTracer2.exit(72650);
            return null;
        }
    }

    public static String sm4Encrypt(String content, String key) {
        BlockTracer2.enter(72652);
        // getBytes() uses the platform default charset, so content and key must encode the same
        // way on both sides.
        byte[] encrypt = Sm4Cipher.encrypt(content.getBytes(), key.getBytes());
        if (encrypt == null || encrypt.length == 0) {
            Logger3.error("sm4 encrypt failed");
            BlockTracer2.exit(72652);
            return "";
        }
        String result = new String(Base64Codec.encode(encrypt));
        BlockTracer2.exit(72652);
        return result;
    }

    /**
     * Expects hex input, whereas sm4Encrypt emits Base64; convert one's output before passing it
     * to the other.
     */
    public static String sm4Decrypt(String hex, String key) {
        BlockTracer2.enter(72653);
        byte[] decrypt = Sm4Cipher.decrypt(HexUtil.hexToBytes(hex), key.getBytes());
        if (decrypt == null || decrypt.length == 0) {
            Logger3.error("sm4 decrypt failed");
            BlockTracer2.exit(72653);
            return "";
        }
        String result = new String(decrypt);
        BlockTracer2.exit(72653);
        return result;
    }

    /**
     * The AES half of encryptWithRsaKey without the RSA part; here exceptions propagate instead of
     * yielding null.
     */
    public static String encryptBase64(String content, String key) {
        BlockTracer2.enter(72651);
        String result = String.valueOf(Base64Codec.encode(AesCodec.encrypt(content, key)));
        BlockTracer2.exit(72651);
        return result;
    }
}
