// Stand-in for the Kuaishou ad platform's channel reader, which no registry serves (an ad service:
// not rebuilt). Its packer is not part of this build, so no APK carries its channel: always null,
// and ChannelResolver falls back to the VasDolly channel name.
package kuaishou;

import android.content.Context;

public final class KuaishouChannelReader {
    private KuaishouChannelReader() {
    }

    public static String readChannel(Context context) {
        return null;
    }
}
