/*
 * Connects an auth page view to the SDK's shared singletons. Once a view is attached, it registers
 * with ListenerDispatcher and passes loading, enabled, message and busy callbacks on to that view;
 * every such callback null-checks the view, since detachView can clear it at any time. User
 * actions (auth click, cancel, title return, back key, switch method) report a failure event
 * through AuthSdk, notify AuthFlow, and may finish the view. The expected order is setView, then
 * openAuthPage, then clicks; detachView or onPageDestroy unregisters. Each traced method pairs
 * BlockTracer2.enter and exit with the same id, including before every early return.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebViewClient;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class AuthPageController implements ListenerDispatcher.StateListener {
    /**
     * Set only by openAuthPage, and only while captcha is enabled; otherwise it stays null and
     * startTokenRequest skips the captcha branch.
     */
    private CaptchaVerifier authLauncher = null;
    /**
     * True by default; onDebugChanged overwrites it, and onPageDestroy releases SdkConfig only
     * while it is true.
     */
    private boolean finishOnExit = true;
    /**
     * Set by onPrepare and cleared by onRelease; while true, onAuthClick ignores clicks.
     */
    private boolean loading = false;
    /**
     * Set by onReset and never cleared here, so once true no later click starts another token
     * request.
     */
    private boolean tokenReceived = false;
    private AuthView view;

    /**
     * Verifies with captcha only when a launcher exists and captcha is still enabled; if captcha
     * is disabled after openAuthPage, the stored launcher is ignored. While another verification
     * is pending, nothing is requested and the click just waits.
     */
    private void startTokenRequest() {
        BlockTracer2.enter(70333);
        if (this.authLauncher != null && AuthPageState.isCaptchaEnabled()) {
            Logger3.debug("user authorize login, verifyWithCaptcha now, then requestToken");
            this.authLauncher.verify();
        } else if (AuthFlow.hasPendingVerify()) {
            Logger3.debug("user authorize login, need check other verify first, wait it");
        } else {
            Logger3.debug("user authorize login, requestToken directly");
            AuthSdk.getInstance().requestToken();
        }
        BlockTracer2.exit(70333);
    }

    /**
     * Callbacks that arrive before this call find no view and only update the flags.
     */
    public void setView(AuthView authView) {
        BlockTracer2.enter(70336);
        this.view = authView;
        ListenerDispatcher.getInstance().addListener(this);
        BlockTracer2.exit(70336);
    }

    /**
     * When captcha is disabled this does nothing, and authLauncher keeps whatever value it had
     * before.
     */
    public void openAuthPage(Activity activity, String str) {
        BlockTracer2.enter(70353);
        if (AuthPageState.isCaptchaEnabled()) {
            CaptchaVerifier instance = CaptchaVerifier.getInstance();
            this.authLauncher = instance;
            instance.initCaptcha(activity, str);
        }
        BlockTracer2.exit(70353);
    }

    /**
     * The captcha is destroyed only if captcha is still enabled, mirroring the condition in
     * startTokenRequest.
     */
    public void detachView() {
        BlockTracer2.enter(70337);
        this.view = null;
        ListenerDispatcher.getInstance().removeListener(this);
        CaptchaVerifier captchaVerifier = this.authLauncher;
        if (captchaVerifier != null && AuthPageState.isCaptchaEnabled()) {
            captchaVerifier.destroy();
        }
        BlockTracer2.exit(70337);
    }

    /**
     * str is mapped through EventNames.of and the code string is passed unchanged, e.g. "-20302"
     * for a user cancel.
     */
    private void reportEvent(String str, String str2) {
        BlockTracer2.enter(70335);
        AuthSdk.getInstance().onAuthFailure(EventNames.of(str), str2);
        BlockTracer2.exit(70335);
    }

    @Override
    public void onPrepare() {
        BlockTracer2.enter(70339);
        this.loading = true;
        AuthView authView = this.view;
        if (authView != null) {
            authView.showLoading();
        }
        BlockTracer2.exit(70339);
    }

    @Override
    public void onRelease() {
        BlockTracer2.enter(70340);
        this.loading = false;
        AuthView authView = this.view;
        if (authView != null) {
            authView.hideLoading();
        }
        BlockTracer2.exit(70340);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        BlockTracer2.enter(70341);
        AuthView authView = this.view;
        if (authView != null) {
            authView.setAuthEnabled(enabled);
        }
        BlockTracer2.exit(70341);
    }

    @Override
    public boolean isBusy() {
        BlockTracer2.enter(70342);
        AuthView authView = this.view;
        if (authView != null) {
            boolean c = authView.isBusy();
            BlockTracer2.exit(70342);
            return c;
        }
        BlockTracer2.exit(70342);
        return false;
    }

    @Override
    public void onReset() {
        this.tokenReceived = true;
    }

    @Override
    public void onMessage(CharSequence charSequence) {
        BlockTracer2.enter(70343);
        AuthView authView = this.view;
        if (authView != null) {
            authView.showMessage(charSequence);
        }
        BlockTracer2.exit(70343);
    }

    public void showDialog(Dialog dialog) {
        BlockTracer2.enter(70351);
        AuthFlow.onDialogShown(dialog);
        BlockTracer2.exit(70351);
    }

    /**
     * The order of checks matters. A received token is checked first, so after success a click
     * only forwards the button callback (when multiple clicks are allowed) or logs an error. Next,
     * clicks are dropped while loading. AuthFlow is then told of the click before the view is
     * checked, so the callback fires even with no view attached, but a token is requested only if
     * the view allows it.
     */
    public void onAuthClick() {
        BlockTracer2.enter(70344);
        if (this.tokenReceived) {
            OneLoginThemeConfig g = SdkConfig.getInstance().getThemeConfig();
            if (g == null) {
                BlockTracer2.exit(70344);
                return;
            }
            if (g.isAuthBtnMultipleClick()) {
                Logger3.debug("request token is succeed, now give auth button click callback, not request new token again");
                AuthFlow.onAuthButtonClick();
            } else {
                Logger3.error("取号成功后不可以再重复点击一键登录取号哦，请调用dismissAuthActivity关闭授权页，下次需要登录重新调用requestToken拉起授权页再授权取号！");
            }
            BlockTracer2.exit(70344);
            return;
        }
        if (this.loading) {
            Logger3.debug("now is loading, please wait");
            BlockTracer2.exit(70344);
            return;
        }
        AuthFlow.onAuthButtonClick();
        AuthView authView = this.view;
        if (authView == null) {
            BlockTracer2.exit(70344);
            return;
        }
        if (authView.canRequestToken()) {
            startTokenRequest();
        }
        BlockTracer2.exit(70344);
    }

    /**
     * Unlike title return and back key, cancel always finishes the view.
     */
    public void onCancelClick() {
        BlockTracer2.enter(70347);
        reportEvent("User cancels login", "-20302");
        AuthFlow.onCancel();
        finishView();
        BlockTracer2.exit(70347);
    }

    /**
     * With no theme config nothing is reported. Otherwise the cancel event and back notification
     * still go out when the return button is blocked; only finishing the view is skipped.
     */
    public void onTitleReturnClick() {
        BlockTracer2.enter(70345);
        OneLoginThemeConfig g = SdkConfig.getInstance().getThemeConfig();
        if (g == null) {
            BlockTracer2.exit(70345);
            return;
        }
        reportEvent("User cancels login", "-20302");
        AuthFlow.onBackPressed();
        if (g.isBlockReturnBtn()) {
            Logger3.debug("has block title return button");
            BlockTracer2.exit(70345);
            return;
        }
        finishView();
        BlockTracer2.exit(70345);
    }

    /**
     * Same flow as onTitleReturnClick, but with code "-20301" and the system back-key block flag.
     */
    public void onBackKeyPressed() {
        BlockTracer2.enter(70346);
        OneLoginThemeConfig g = SdkConfig.getInstance().getThemeConfig();
        if (g == null) {
            BlockTracer2.exit(70346);
            return;
        }
        reportEvent("Return key to exit", "-20301");
        AuthFlow.onBackPressed();
        if (g.isBlockReturnKey()) {
            Logger3.debug("has block system back key");
            BlockTracer2.exit(70346);
            return;
        }
        finishView();
        BlockTracer2.exit(70346);
    }

    public void onSwitchLoginMethod() {
        BlockTracer2.enter(70349);
        reportEvent("Change login method", "-20303");
        AuthFlow.onSwitchLoginMethod();
        BlockTracer2.exit(70349);
    }

    public void setLoadingVisible(boolean visible) {
        BlockTracer2.enter(70350);
        AuthFlow.onLoadingVisibleChanged(visible);
        BlockTracer2.exit(70350);
    }

    private void finishView() {
        BlockTracer2.enter(70334);
        // The SDK is notified, with 13 passed unchanged, before the view itself finishes.
        AuthSdk.getInstance().notifyPageFinish(13);
        AuthView authView = this.view;
        if (authView != null) {
            authView.finish();
        }
        BlockTracer2.exit(70334);
    }

    @Override
    public void onDebugChanged(boolean debug) {
        BlockTracer2.enter(70338);
        // For example, false here makes onPageDestroy keep SdkConfig's activity and WebViewClient.
        this.finishOnExit = debug;
        AuthView authView = this.view;
        if (authView != null) {
            authView.close();
        }
        BlockTracer2.exit(70338);
    }

    public void onPageDestroy() {
        BlockTracer2.enter(70348);
        // Unregistering and marking the page not alive happen on every destroy; clearing the
        // config depends on finishOnExit.
        ListenerDispatcher.getInstance().removeListener(this);
        AuthSdk.getInstance().setAuthPageAlive(false);
        if (this.finishOnExit) {
            SdkConfig.getInstance().release();
            SdkConfig.getInstance().setWebViewClient((WebViewClient) null);
            SdkConfig.getInstance().setActivity((Activity) null);
        }
        BlockTracer2.exit(70348);
    }

    public void onPageShown() {
        BlockTracer2.enter(70352);
        AuthFlow.onPageShown();
        BlockTracer2.exit(70352);
    }
}
