/*
 * Converts between byte arrays and hexadecimal strings, two characters per byte, producing upper
 * case on output.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

/**
 * 十六进制字符串转换工具
 */
public abstract class HexUtils {

    //0~F, 对应16进制(16个)
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * 和 {@link #fromHex}互转
     * 把字节数组转换为16进制表示字符串(大写)
     */
    public static String toHex(byte[] sourceBytes) {
        BlockTracer2.enter(69315);
        //存放转换成16进制后的数据
        StringBuilder tr = new StringBuilder();

        for (int i = 0; i < sourceBytes.length; i++) {
            // The shift is arithmetic, so a negative byte keeps its sign bits and the mask keeps
            // only the nibble. For example, byte -1 gives 15 here and 15 below, producing FF.
            tr.append(HEX_DIGITS[(sourceBytes[i] >> 4) & 0x0f]);     //高4位
            tr.append(HEX_DIGITS[sourceBytes[i] & 0x0f]);            //低4位
        }
        String result = tr.toString();
        BlockTracer2.exit(69315);
        return result;
    }


    /*
     * 将16进制字符串还原为字节数组，每两个字符对应一个字节
     */
    public static byte[] fromHex(String hexStr) {
        BlockTracer2.enter(69316);
        char[] chars = hexStr.toCharArray();
        // Only complete pairs are read, so an odd-length string loses its final character; a null
        // string throws before this line.
        byte[] bytes = new byte[chars.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            int byte0 = Character.digit(chars[i * 2], 16) << 4;     //高4位
            int byte1 = Character.digit(chars[i * 2 + 1], 16);      //低4位
            int byte2 = byte0 | byte1;
            //超出byte范围时转换为对应的负值
            if (byte2 > 127) {
                byte2 = byte2 - 256;
            }
            bytes[i] = (byte) byte2;
        }
        BlockTracer2.exit(69316);
        return bytes;
    }
}
