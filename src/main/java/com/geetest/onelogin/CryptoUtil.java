/*
 * Wraps lower-level cipher helpers into calls that take strings and return strings. encrypt and
 * encryptWithRsaKey both AES-encrypt the content with the given key and Base64-encode the bytes.
 * The RSA variant then appends the key, encrypted under a fixed embedded public key. The SM4 pair
 * converts between hex ciphertext (decrypt input), Base64 ciphertext (encrypt output) and
 * default-charset text, and returns an empty string when the cipher yields nothing.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.security.interfaces.RSAPublicKey;

public abstract class CryptoUtil {

   public static String encrypt(String content, String key){
      BlockTracer2.enter(69410);
      byte[] rj = AesCodec.encryptUtf8Safe(content, key);
      String result = String.valueOf(Base64Codec.encode(rj));
      BlockTracer2.exit(69410);
      return result;
   }

   public static String encryptWithRsaKey(String content, String key){
      BlockTracer2.enter(69409);
      try {
         byte[] rj = AesCodec.encryptUtf8Safe(content, key);
         RSAPublicKey rsaPublicKey = (RSAPublicKey) RsaCipher.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3b9/PFJTmDI68cjDnGTsWFskS\nnr+hbxQAOiphSt/yl82XmNtj4tsaTNZx7iZ/l+4qFJvonUQ5zNpf7vRbxVrgEA60\nfQBXjrQuznVmTNOCnoNMqCG174mrdqF55k+iSgDE12ljEJjHR5KF10SWVF3E/RSz\nlRAxjIszKMzPyeHxQQIDAQAB");
         String rs = RsaCipher.encryptToBase64(key, rsaPublicKey);
         // The result is the Base64 AES ciphertext followed directly by the RSA output, with no
         // separator between them.
         String result = String.valueOf(Base64Codec.encode(rj)) + rs;
         BlockTracer2.exit(69409);
         return result;
      } catch (Exception e) {
         // A failure in key parsing or either encryption is printed and falls through to the
         // empty-string return instead of propagating.
         e.printStackTrace();
      }
      BlockTracer2.exit(69409);
      return "";
   }

   public static String sm4Decrypt(String content, String key){
      BlockTracer2.enter(69412);
      // The content must be hex text and is decoded to bytes before SM4. The key bytes use the
      // platform default charset.
      byte dataBytes[] = Sm4Cipher.decrypt(HexUtil.hexToBytes(content), key.getBytes());
      if (dataBytes == null || dataBytes.length == 0) {
         Logger3.logError("sm4 decrypt failed");
         BlockTracer2.exit(69412);
         return "";
      }
      String result = new String(dataBytes);
      BlockTracer2.exit(69412);
      return result;
   }
   public static String sm4Encrypt(String content, String key){
      BlockTracer2.enter(69411);
      byte[] rj = Sm4Cipher.encrypt(content.getBytes(), key.getBytes());
      if (rj == null || rj.length == 0) {
         Logger3.logError("sm4 encrypt failed");
         BlockTracer2.exit(69411);
         return "";
      }
      String result = new String(Base64Codec.encode(rj));
      BlockTracer2.exit(69411);
      return result;
   }
}
