// Stand-in for geetest's one-click login SDK listener (a sign-in service, not rebuilt): called members only.
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthActivityViewInit(TextView authPageTitleView, TextView tvNumber, TextView tvSMS,
            TextView tvRecommend, TextView tvLogBtn, TextView tvSlogan, CheckBox cbPrivacy,
            RelativeLayout rlRoot, RelativeLayout rlTopLayout, RelativeLayout rlBottomLayout,
            RelativeLayout rlProtocolLayout, LinearLayout llFloatBottomLayout, RelativeLayout rlCenterLayout,
            RelativeLayout rlLogoTopLayout, ImageView ivLogoImg, ImageView ivNavImg, LoadingImageView ivMoreImg,
            GTGifView gifView, GTContainerWithLifecycle containerLayoutWithLifecycle, GTVideoView gtVideoView,
            ImageView ivNavBack, FrameLayout container) {
    }

    public void onBackButtonClick() {
    }

    public void onLoginButtonClick() {
    }

    public void onSwitchButtonClick() {
    }
}
