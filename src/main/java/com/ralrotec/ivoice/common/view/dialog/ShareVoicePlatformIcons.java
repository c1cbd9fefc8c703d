/*
 * Maps a share platform to the drawable resource shown for it. getShareVoiceIcon only delegates to
 * resolveShareVoiceIcon inside its own tracer block.
 */
package com.ralrotec.ivoice.common.view.dialog;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;

import kotlin.NoWhenBranchMatchedException;

public abstract class ShareVoicePlatformIcons {
    public static final int getShareVoiceIcon(ShareVoicePlatform platform) {
        BlockTracer2.enter(17190);
        int iconRes = resolveShareVoiceIcon(platform);
        BlockTracer2.exit(17190);
        return iconRes;
    }

    public static final int resolveShareVoiceIcon(ShareVoicePlatform platform) {
        BlockTracer2.enter(17189);
        int iconRes;
        // A null platform fails here with a NullPointerException, as switching on a null enum does
        // in Java.
        switch (platform) {
            case QQ:
                iconRes = R.drawable.icon_share_voice_msg_qq;
                break;
            case WECHAT:
                iconRes = R.drawable.icon_share_voice_msg_weixin;
                break;
            case KUAISHOU:
                iconRes = R.drawable.ic_share_voice_msg_kuaishou;
                break;
            case DOUYIN:
                iconRes = R.drawable.icon_share_voice_msg_douyin;
                break;
            case XIAOHONGSHU:
                iconRes = R.drawable.icon_share_voice_msg_xiaohongshu;
                break;
            default:
                // Any enum constant without a case reaches this branch; the tracer block is closed
                // before throwing so that enter and exit stay paired.
                NoWhenBranchMatchedException exception = new NoWhenBranchMatchedException();
                BlockTracer2.exit(17189);
                throw exception;
        }

        BlockTracer2.exit(17189);
        return iconRes;
    }
}
