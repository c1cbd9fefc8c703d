/*
 * Encrypts strings with an RSA public key and encodes the ciphertext as uppercase hex, and builds
 * such keys from Base64 text. parsePublicKey turns Base64 X.509 text into a key, while
 * encryptToBase64 takes an RSAPublicKey, runs rsaEncrypt and hex-encodes the bytes.
 */
package com.geetest.onelogin;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public abstract class RsaUtils {

    public static String encryptToBase64(String content, RSAPublicKey publicKey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(75875);
        // getBytes uses the default charset, so the plaintext bytes depend on that setting.
        byte[] encryptByte = rsaEncrypt(publicKey, content.getBytes());
        // The result is hex, not Base64: each ciphertext byte becomes two characters, so a
        // 2048-bit key gives 512 characters.
        String encrypStr = HexUtil.bytesToHexUpper(encryptByte);
        BlockTracer2.exit(75875);
        return encrypStr;
    }


    private static byte[] rsaEncrypt(RSAPublicKey publicKey, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BlockTracer2.enter(75876);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 初始化操作
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // With PKCS#1 v1.5 padding one block holds at most the key length in bytes minus 11, e.g.
        // 245 bytes for a 2048-bit key; longer input fails here.
        byte[] decryptByte = cipher.doFinal(message);
        BlockTracer2.exit(75876);
        return decryptByte;
    }


    public static PublicKey parsePublicKey(String s) throws NoSuchAlgorithmException, InvalidKeySpecException {
        BlockTracer2.enter(75877);
        byte[] keyBytes = Base64.decode(s, Base64.DEFAULT);
        // The decoded bytes must be an X.509 SubjectPublicKeyInfo structure, otherwise
        // generatePublic throws InvalidKeySpecException.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        BlockTracer2.exit(75877);
        return pubKey;
    }
}
