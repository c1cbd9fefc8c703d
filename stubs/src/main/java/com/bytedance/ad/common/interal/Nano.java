// Stand-in for the ByteDance ads SDK (com.bytedance.ad.common), which no registry serves.
// The device values come from the SDK's native library, which this host lacks.
package com.bytedance.ad.common.interal;

public class Nano {
    public int[] n() {
        throw new UnsupportedOperationException("ByteDance native library not available");
    }
}
