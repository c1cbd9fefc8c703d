package com.ralrotec.ivoice.common.view.dialog;

import com.zentezo.component.tekiapm.tracer.block.MethodTracer;
import com.ralrotec.ivoice.common.R;

import kotlin.NoWhenBranchMatchedException;

/**
 * Maps each ShareVoicePlatform to its drawable resource.
 */
public abstract class ShareVoicePlatformIcons {
    public static final int getShareVoiceIcon(ShareVoicePlatform platform) {
        MethodTracer.enter(17190);
        int iconRes = resolveShareVoiceIcon(platform);
        MethodTracer.exit(17190);
        return iconRes;
    }

    public static final int resolveShareVoiceIcon(ShareVoicePlatform platform) {
        MethodTracer.enter(17189);
        int iconRes;
        // Switching on a null enum throws NullPointerException.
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
            // Any constant without a case throws here, so every new platform needs its own case.
            default:
                NoWhenBranchMatchedException exception = new NoWhenBranchMatchedException();
                MethodTracer.exit(17189);
                throw exception;
        }

        MethodTracer.exit(17189);
        return iconRes;
    }
}
