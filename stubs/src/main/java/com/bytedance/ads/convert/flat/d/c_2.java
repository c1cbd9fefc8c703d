// Stand-in for the ByteDance ads SDK, under the names the app uses: the cache of the last values
// and the last uaid result.
package com.bytedance.ads.convert.flat.d;

import uaidcore.UaidResult;

public class c_2 {
    public int[] f = new int[24];
    public UaidResult result;

    public void a(UaidResult uaidResult) {
        this.result = uaidResult;
    }
}
