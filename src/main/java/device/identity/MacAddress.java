/*
 * Reads the hardware address of the network interface named wlan0 and formats it as
 * colon-separated uppercase hex. getMacAddress chains readHardwareAddress into formatMac and
 * returns an empty string when no usable address is found.
 */
package device.identity;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 获取Mac地址
 */
public abstract class MacAddress {

    /**
     * Uppercase hex digits indexed by nibble value 0 to 15.
     */
    public static final byte[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 获取设备WiFi MAC地址
     *
     * @return MAC地址
     */
    public static String getMacAddress() {
        BlockTracer2.enter(41510);
        String macAddress = formatMac(readHardwareAddress());
        if (TextUtils.isEmpty(macAddress) || macAddress.equals("")) {
            BlockTracer2.exit(41510);

            return "";
        }
        BlockTracer2.exit(41510);

        return macAddress;
    }

    public static String formatMac(byte[] macAddress) {
        BlockTracer2.enter(41511);
        // Anything but exactly six bytes, including a null from readHardwareAddress, gives an
        // empty string.
        if (macAddress == null || macAddress.length != 6) {
            BlockTracer2.exit(41511);

            return "";
        }
        // Six bytes need 12 digits plus 5 colons, so 17 characters.
        byte[] result = new byte[17];
        int i = 0;
        for (int j = 0; j <= 5; j++) {
            byte v = macAddress[j];
            // Masking before shifting keeps the sign out: byte 0xA3 is -93 as a Java byte, yet (v
            // & 0xf0) >> 4 is 10 and v & 0xf is 3, giving "A3".
            int d2 = (v & 0xf0) >> 4;
            int d1 = v & 0xf;
            result[i] = HEX_DIGITS[d2];
            result[i + 1] = HEX_DIGITS[d1];
            // The last byte gets no trailing colon, so i stops at 15 and its digits fill indexes
            // 15 and 16, the end of the array.
            if (j != 5) {
                result[i + 2] = ':';
                i += 3;
            }
        }
        String s = new String(result);
        BlockTracer2.exit(41511);

        return s;
    }

    public static byte[] readHardwareAddress() {
        BlockTracer2.enter(41512);
        try {
            Enumeration<NetworkInterface> interfaces;
            interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                BlockTracer2.exit(41512);
                return null;
            }
            byte[] addr;
            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                String name = netWork.getName();
                // Only the first interface with exactly this name is used; no match or any
                // exception gives null.
                if (name.equals("wlan0")) {
                    addr = netWork.getHardwareAddress();
                    BlockTracer2.exit(41512);
                    return addr;
                }

            }
            BlockTracer2.exit(41512);
            return null;
        } catch (Exception e) {
        }
        BlockTracer2.exit(41512);

        return null;
    }
}
