/*
 * Computes HMAC-SHA1 over UTF-8 strings using a hand-written SHA-1. digest resets the working
 * state from the SHA-1 initial values, and padMessage extends the input to whole 64-byte blocks.
 * processMessage then loads each block's sixteen big-endian words into the shared words array for
 * processBlock, which expands them to 80, runs four 20-round stages and adds the result into
 * digestState. Because digestState and words are instance fields, one instance must not hash on
 * two threads at once. hmacSha1 creates a fresh instance per call and uses it for up to three
 * digests in turn.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.Locale;

public class HmacSha1 {
   //sha1
   private final int[] state = { 0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0 };

   private final int[] digestState = new int[5];

   /**
    * Message schedule: slots 0..15 are loaded per block, slots 16..79 are derived in processBlock,
    * and all are zeroed after each block.
    */
   private final int[] words = new int[80];

   private int rotateLeft(int value, int shifts){

      // The unsigned shift brings the high bits round to the bottom. Here shifts is always 1, 5 or
      // 30.
      return (value << shifts) | (value >>> (32 - shifts));
   }

   private int parity(int b, int c, int d){

      return b ^ c ^ d;
   }

   private int majority(int b, int c, int d){

      return (b & c) | (b & d) | (c & d);
   }

   private int choose(int b, int c, int d){

      // Takes c's bit wherever b has a 1 and d's bit wherever b has a 0.
      return (b & c) | ((~b) & d);
   }

   private int processMessage(byte[] input){
      BlockTracer2.enter(69740);
      // Resetting first lets one instance hash several messages in a row, as hmacSha1 does.
      System.arraycopy(state, 0, digestState, 0, state.length);
      byte[] paddedBytes = padMessage(input);

      for (int i = 0; i < paddedBytes.length / 64; i++) {
         //分块处理
         for (int j = 0; j < 16; j++) {
            words[j] = readWord(paddedBytes, i * 64 + j * 4);
         }

         processBlock();
      }
      BlockTracer2.exit(69740);
      // The digest length in bytes: five 32-bit words give 20.
      return 20;
   }


   public static String toHex(byte[] buf) {
      BlockTracer2.enter(69746);
      StringBuilder result = new StringBuilder("");
      // Null or empty input yields null, not an empty string.
      if (buf == null || buf.length <= 0) {
         BlockTracer2.exit(69746);
         return null;
      }

      for (int i = 0; i < buf.length; ++i) {
         // Masking with 0xFF maps negative bytes to 0..255 before formatting. For example,
         // (byte)-1 gives "FF", and 0x0A gives "A", which is padded to "0A" below.
         String str = Integer.toHexString(buf[i] & 0xFF).toUpperCase(Locale.CHINA);
         if (str.length() < 2) {
            result.append(0);
         }
         result.append(str);
      }
      String sha1Hex = result.toString();
      BlockTracer2.exit(69746);
      return sha1Hex;
   }

   /**
    * Returns the SHA-1 digest of the input.
    */
   private byte[] digest(byte[] input){
      BlockTracer2.enter(69744);
      int noOfDigstes = processMessage(input);
      byte[] digest = new byte[noOfDigstes];
      // write output
      for (int i = 0; i < digestState.length; i++) {
         writeWord(digestState[i], digest, i * 4);
      }
      BlockTracer2.exit(69744);
      return digest;

   }

   private byte[] padMessage(byte[] input){
      BlockTracer2.enter(69741);
      // pre-processing
      byte[] bytes;
      int length = input.length;
      int remainder = length % 64;
      int finalLength;
      int pad;
      // The tail needs the 0x80 marker plus an 8-byte length, so a last block holding more than 55
      // data bytes spills into one extra block.
      if (remainder < 56) {
         // just need one chunk
         pad = (56 - remainder) - 1;
         finalLength = length - remainder + 64;

      } else if (remainder == 56) {
         // need a full pad
         pad = 63;
         finalLength = length + 8 + 64;
      } else {
         // remainder must be > 56
         pad = (63 - remainder) + 56;
         finalLength = length + 64 - remainder + 64;
      }

      bytes = new byte[finalLength];

      System.arraycopy(input, 0, bytes, 0, length);
      int i = length;
      // pre-padding bit
      bytes[i++] = (byte) -128;

      for (int j = 0; j < pad; j++, i++) {
         bytes[i] = 0;
      }
      // append length as 64 bit big endian int
      long bitLength = (long) length * 8;
      for (int j = 7; j >= 0; i++, j--) {
         bytes[i] = (byte) ((bitLength >> (j * 8)) & 0xFF);
      }
      BlockTracer2.exit(69741);
      return bytes;
   }

   private void processBlock(){
      BlockTracer2.enter(69743);
      for (int j = 16; j <= 79; j++) {
         // Expands the 16 loaded words to 80. Each new word is the XOR of four earlier words,
         // rotated left by one.
         words[j] = rotateLeft(words[j - 3] ^ words[j - 8] ^ words[j - 14] ^ words[j - 16], 1);
      }
      int a, b, c, d, e;
      a = digestState[0];
      b = digestState[1];
      c = digestState[2];
      d = digestState[3];
      e = digestState[4];

      for (int i = 0; i <= 19; i++) {
         int temp = rotateLeft(a, 5) + choose(b, c, d) + e + words[i] + 0x5a827999;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for (int i = 20; i <= 39; i++) {
         int temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[i] + 0x6ed9eba1;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for (int i = 40; i <= 59; i++) {
         int temp = rotateLeft(a, 5) + majority(b, c, d) + e + words[i] + 0x8f1bbcdc;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }

      for (int i = 60; i <= 79; i++) {
         int temp = rotateLeft(a, 5) + parity(b, c, d) + e + words[i] + 0xca62c1d6;
         e = d;
         d = c;
         c = rotateLeft(b, 30);
         b = a;
         a = temp;
      }
      // Adding into digestState chains the blocks, because the next block starts from this sum.
      digestState[0] += a;
      digestState[1] += b;
      digestState[2] += c;
      digestState[3] += d;
      digestState[4] += e;

      // words[i] = 0
      for (int i = 0; i < words.length; i++) {
         words[i] = 0;
      }
      BlockTracer2.exit(69743);
   }
   private int readWord(byte[] input, int offset){
      // Reads four bytes as one big-endian int. The & 0xFF masks stop negative bytes from
      // sign-extending.
      return ((input[offset] & 0xFF) << 24) | ((input[offset + 1] & 0xFF) << 16) | ((input[offset + 2] & 0xFF) << 8) | (input[offset + 3] & 0xFF);
   }

   private void writeWord(int input, byte[] output, int offset){
      // Writes the int back big-endian, most significant byte first.
      output[offset+0] = (byte) (input >>> 24);
      output[offset+1] = (byte) (input >>> 16);
      output[offset+2] = (byte) (input >>> 8);
      output[offset+3] = (byte) input;
   }


   /**
    * Returns the raw 20-byte HMAC, or null for a null or empty key. The key and value are taken as
    * UTF-8 bytes, and a key over 64 bytes is first hashed down to 20 bytes.
    */
   public static byte[] hmacSha1(String value, String key) {
      BlockTracer2.enter(69745);
      if (TextUtils.isEmpty(key)) {
         Logger3.logWithTag("HMAC_SHA1", "when getHmacSHA1,the key is null");
         BlockTracer2.exit(69745);
         return null;
      }
      // 0x36 and 0x5c are the HMAC inner and outer pad bytes.
      byte B = 0x36, b = 0x5c;
      byte ipad[] = new byte[64]; //定义IPAD
      byte opad[] = new byte[64]; //定义OPAD
      byte k[] = new byte[64]; //定义临时数组
      // keyLen counts UTF-8 bytes, not characters, so a 30-character key of 3-byte characters is
      // 90 bytes long and gets hashed.
      int keyLen = HexUtil.stringToUtf8Bytes(key).length;
      HmacSha1 sha = new HmacSha1();
      if (keyLen > 64) { //如果密钥比默认密钥长，那么就对密钥进行散列
         byte newKey[] = sha.digest(HexUtil.stringToUtf8Bytes(key));
         keyLen = newKey.length;
         for (int i = 0; i < keyLen; i++) {
            k[i] = newKey[i];
         }
      } else {
         byte[] kb = HexUtil.stringToUtf8Bytes(key);
         for (int i = 0; i < kb.length; i++) {
            k[i] = kb[i];
         }
      }
      // Zero-fills the key up to the 64-byte block size. A hashed key leaves bytes 20..63 to fill.
      for (int i = keyLen; i < 64; i++) { //在后面填充0x00
         k[i] = 0x00;
      }
      for (int i = 0; i < 64; i++) {
         ipad[i] = (byte) (k[i] ^ B); //K 与IPAD异或运算
         opad[i] = (byte) (k[i] ^ b); //K 与OPAD异或运算
      }
      // Inner hash: SHA-1 of the key XOR 0x36, followed by the UTF-8 message.
      byte h_ipad[] = sha.digest(concat(ipad, HexUtil.stringToUtf8Bytes(value)));

      // Outer hash: SHA-1 of the key XOR 0x5c, followed by the 20-byte inner result.
      byte h_opad_ipad[] = sha.digest(concat(opad, h_ipad));

      BlockTracer2.exit(69745);
      return h_opad_ipad;
   }
   private static byte[] concat(byte[] arrays1, byte[] arrays2){
      // Copies arrays1 and then arrays2 into one new array. Neither input is changed.
      byte newArray[] = new byte[arrays1.length + arrays2.length];
      for (int i = 0; i < arrays1.length; i++) {
         newArray[i] = arrays1[i];
      }
      for (int j = 0; j < arrays2.length; j++) {
         newArray[arrays1.length + j] = arrays2[j];
      }
      return newArray;
   }

}
