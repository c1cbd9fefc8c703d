/*
 * Turns a hex string into bytes, flips every bit, and builds a String from the result with the
 * platform default charset.
 */
package app.util;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/*
16进制字节工具类
 */
public abstract class HexCodec {

  /**
   * 解码翻转
   * @param input
   * @return
   */
  public static String decode(String input) {
    BlockTracer2.enter(42080);
    //十六进制转字节并翻转
    byte[] bytes = invertBytes(hexToBytes(input));
    //解码
    String result = new String(bytes);
    BlockTracer2.exit(42080);
    return result;
  }

  /**
   * 十六进制字符串转字节数组
   * @param hex
   * @return
   */
  public static byte[] hexToBytes(String hex) {
    BlockTracer2.enter(42078);
    byte[] bs = hex.getBytes();
    int bsLength = bs.length;
    // The input must hold an even number of hex digits. Each pair, such as "7f", becomes one byte,
    // here 127.
    byte[] bis = new byte[bsLength / 2];
    for (int i = 0; i < bsLength; i += 2) {
      bis[i / 2] = (byte) Integer.parseInt(new String(bs, i, 2), 16);
    }
    BlockTracer2.exit(42078);
    return bis;
  }

  /**
   * 字节翻转
   * @param bytes
   * @return
   */
  public static byte[] invertBytes(byte[] bytes) {
    byte[] bs = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      // Bitwise NOT turns 0x7f into 0x80 and 0x00 into 0xff, and applying it twice restores the
      // original bytes.
      bs[i] = (byte) ~bytes[i];
    }
    return bs;
  }
}
