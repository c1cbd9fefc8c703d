/*
 * Builds the page that shows a privacy document in a web view. init styles the navigation bar and
 * background from the SDK theme config, then creates a reflective web view proxy placed under the
 * bar and configures it with a client, settings, the URL and a loading spinner. Back presses, from
 * the key or the return icon, go to the proxy's clearState when it is enabled and otherwise to the
 * DialogHost callback. A chrome client hides the spinner once progress passes 90. release detaches
 * the web view and drops held references, so init comes first and release last.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.click.ClickReporter;

import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import v5.ColorResolver;

public class OneLoginPageView {
    private Context context;
    private DialogHost callback;
    private FrameLayout loadingContainer;
    private final OneLoginThemeConfig themeConfig;
    /**
     * Replaced in initWebSettings when it holds no client, and nulled by release.
     */
    private ClientHolder clientHolder;
    private final String privacyText;
    private final String url;
    /**
     * When true, the title always shows the formatted privacy text, whatever nav text the theme
     * sets.
     */
    private final boolean navTextOverride;

    /**
     * Created in applyTheme, used by every later method, and nulled by release.
     */
    private ReflectProxy webView;

    public OneLoginPageView(Context context, String privacyText, String url, boolean navTextOverride) {
        this.context = context;
        this.privacyText = privacyText;
        this.url = url;
        this.navTextOverride = navTextOverride;
        this.themeConfig = SdkConfig.getInstance().getThemeConfig();
        this.clientHolder = new ClientHolder(SdkConfig.getInstance().getClientConfig());
    }

    /**
     * Order matters: applyTheme creates webView, which initWebSettings uses. An exception in
     * either is logged and skips what remains, leaving the page partly set up.
     */
    public void init(ViewGroup parentContainer) {
        BlockTracer2.enter(71365);
        try {
            applyTheme(parentContainer);
            initWebSettings();
        } catch (Exception e) {
            Logger3.logError(e.toString());
        }
        BlockTracer2.exit(71365);
    }

    /**
     * The callback is cleared first so no back press reaches the host during teardown. The web
     * view delegate is removed from its parent before the proxy is reset and detached.
     */
    public void release() {
        BlockTracer2.enter(71366);
        callback = null;
        try {
            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParentView();
                if (parent != null) {
                    parent.removeView((View) webView.getDelegate());
                }
                webView.resetView();
                webView.detach();
                webView = null;
            }
        } catch (Exception e) {
            Logger3.logError(e.toString());
        }

        // Calls made after release find these fields null.
        context = null;
        loadingContainer = null;
        clientHolder = null;
        BlockTracer2.exit(71366);
    }

    public void setCallback(DialogHost callback) {
        this.callback = callback;
    }

    /**
     * Returns true when it consumes the key. Back with an enabled web view calls clearState. Back
     * with a disabled or absent web view and repeat count 0 goes to the callback. A held back key
     * (repeat count 1 or more) with no enabled web view returns false, as does any other key.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        BlockTracer2.enter(71367);
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.isEnabled()) {
                webView.clearState();
                BlockTracer2.exit(71367);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (callback != null) {
                    callback.onBackPressed();
                }
                BlockTracer2.exit(71367);
                return true;
            }
        } catch (Exception e) {
            Logger3.logError(e.toString());
        }
        BlockTracer2.exit(71367);
        return false;
    }

    private void addLoadingView() {
        BlockTracer2.enter(71362);
        try {
            // A 24 dp spinner sits centred in a transparent frame that fills the web view (-1 is
            // MATCH_PARENT). The delegate must be a WebView; otherwise the cast fails and the
            // error is stored rather than thrown.
            ProgressBar loadingBar = new ProgressBar(context);
            loadingBar.setBackgroundColor(Color.TRANSPARENT);
            int size = DensityUtils.dpToPx(context.getApplicationContext(), 24.0D);
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(size, size);
            barParams.gravity = Gravity.CENTER;
            loadingContainer = new FrameLayout(context);
            loadingContainer.setBackgroundColor(Color.TRANSPARENT);
            WebView webViewDelegate = (WebView) webView.getDelegate();
            webViewDelegate.addView(loadingContainer, -1, -1);
            loadingContainer.addView(loadingBar, barParams);
        } catch (Exception e) {
            DebugErrorState.setErrorObject((Object) e);
        }
        BlockTracer2.exit(71362);
    }

    private void hideLoading() {
        BlockTracer2.enter(71363);
        try {
            // Hides only a visible spinner, so progress callbacks above 90 after the first one
            // change nothing.
            if (loadingContainer != null && loadingContainer.getVisibility() == View.VISIBLE) {
                loadingContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            DebugErrorState.setErrorObject((Object) e);
        }
        BlockTracer2.exit(71363);
    }

    private void applyTheme(ViewGroup rootView) {
        BlockTracer2.enter(71360);
        // The root view must contain these four views by resource name. A missing one leads to a
        // NullPointerException below, which init logs.
        RelativeLayout layoutContainer = (RelativeLayout) rootView.findViewById(ResourceIds.getViewId("gt_one_login_web_bg_layout", context));
        RelativeLayout navContainer = (RelativeLayout) rootView.findViewById(ResourceIds.getViewId("gt_one_login_web_nav_layout", context));
        TextView navTitleView = (TextView) rootView.findViewById(ResourceIds.getViewId("gt_one_login_nav_title", context));
        ImageView navReturnView = (ImageView) rootView.findViewById(ResourceIds.getViewId("gt_one_login_nav_iv", context));
        int bgResId = ResourceIds.getDrawableId("gt_one_login_bg", context);
        // A drawable named gt_one_login_bg, when it exists (nonzero ID), replaces the white
        // background.
        if (bgResId != 0) {
            layoutContainer.setBackgroundResource(bgResId);
        } else {
            layoutContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }

        webView = new ReflectProxy(context);
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1, -1);
        // Rule 3 is RelativeLayout.BELOW, so the web view fills the space under the nav bar.
        webParams.addRule(3, ResourceIds.getViewId("gt_one_login_web_nav_layout", context));
        webView.setLayoutParams(webParams);
        // When the proxy has no delegate, nothing is added to the layout.
        if (webView.getDelegate() != null) {
            layoutContainer.addView((View) webView.getDelegate());
        }

        // The config's nav text is used only when the override is off, the theme marks that text
        // as normal, and the text is non-empty; otherwise the formatted privacy text is shown.
        if (navTextOverride || !themeConfig.isNavWebTextNormal() || TextUtils.isEmpty(themeConfig.getNavWebText())) {
            navTitleView.setText(DialogPositioner.formatPrivacy(themeConfig.isPrivacyAddFrenchQuotes(), privacyText));
        } else {
            navTitleView.setText(themeConfig.getNavWebText());
        }

        // A colour of 0 means unset and falls back to a colour resource; the nav background below
        // follows the same rule.
        if (themeConfig.getNavWebTextColor() == 0) {
            int defaultColor = ResourceIds.getColorId("gt_one_login_nav_text_color", context);
            navTitleView.setTextColor(ColorResolver.resolve(context, defaultColor));
        } else {
            navTitleView.setTextColor(ResourceUtils.resolveResourceId(context, themeConfig.getNavWebTextColor()));
        }

        navTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, themeConfig.getNavWebTextSize());
        navTitleView.setTypeface(themeConfig.getNavWebTextTypeface());
        int navTextMargin = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getNavTextMargin());
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) navTitleView.getLayoutParams();
        titleParams.leftMargin = navTextMargin;
        titleParams.rightMargin = navTextMargin;
        navTitleView.setLayoutParams(titleParams);
        int navColor;
        if (themeConfig.getWebNavColor() == 0) {
            navColor = ResourceIds.getColorId("gt_one_login_nav_color", context);
            navContainer.setBackgroundColor(ColorResolver.resolve(context, navColor));
        } else {
            navContainer.setBackgroundColor(ResourceUtils.resolveResourceId(context, themeConfig.getWebNavColor()));
        }

        // Alpha 0 on the background drawable makes the bar's background fully transparent while
        // its child views stay visible.
        if (themeConfig.isWebNavTransparent()) {
            navContainer.getBackground().setAlpha(0);
        }

        ViewGroup.LayoutParams navParams = navContainer.getLayoutParams();
        // Theme sizes are in dp and are converted to pixels with the application context.
        navParams.height = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getWebNavHeight());
        navContainer.setLayoutParams(navParams);
        navReturnView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams returnParams = (LinearLayout.LayoutParams) navReturnView.getLayoutParams();
        returnParams.width = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getWebReturnImgWidth());
        returnParams.height = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getWebReturnImgHeight());
        returnParams.leftMargin = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getWebReturnImgOffsetX());
        // Vertical centring replaces the Y offset; topMargin is set only when centring is off.
        if (themeConfig.isWebReturnImgCenterInVertical()) {
            returnParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            returnParams.topMargin = DensityUtils.dpToPx(context.getApplicationContext(), themeConfig.getWebReturnImgOffsetY());
        }

        navReturnView.setLayoutParams(returnParams);
        String returnImgPath = themeConfig.getWebReturnImgPath();
        // With an empty path, the icon keeps whatever image the layout gave it, and the error is
        // only logged.
        if (TextUtils.isEmpty(returnImgPath)) {
            Logger3.logError("ReturnImgPath is null");
        } else {
            navReturnView.setImageResource(ResourceIds.getDrawableId(returnImgPath, context));
        }

        navReturnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockTracer2.enter(71191);
                ClickReporter.setPendingView(v);
                try {
                    // Mirrors handleBackKey without the repeat-count check. If the proxy throws,
                    // the callback still gets onBackPressed.
                    if (OneLoginPageView.this.webView != null && OneLoginPageView.this.webView.isEnabled()) {
                        OneLoginPageView.this.webView.clearState();
                    } else if (OneLoginPageView.this.callback != null) {
                        OneLoginPageView.this.callback.onBackPressed();
                    }
                } catch (Exception e) {
                    Logger3.logError(e.toString());
                    if (OneLoginPageView.this.callback != null) {
                        OneLoginPageView.this.callback.onBackPressed();
                    }
                }
                ClickReporter.reportPendingClick(0);
                BlockTracer2.exit(71191);
            }
        });
        navReturnView.setContentDescription(SdkConfig.getInstance().getUiConfig().contentDescription);
        BlockTracer2.exit(71360);
    }

    private void initWebSettings() {
        BlockTracer2.enter(71361);
        // A missing holder or client is replaced by one from ClientFactory, built on the
        // application context.
        if (clientHolder == null || clientHolder.getClient() == null) {
            clientHolder = new ClientHolder(ClientFactory.create(context.getApplicationContext()));
        }

        webView.setOwner(new ProgressChromeClient());
        webView.setTargetObject(clientHolder.getClient());
        webView.setTargetObject(SdkNames.getPrimaryName());
        webView.setTargetObject(SdkNames.getSecondaryName());
        webView.setTargetObject(SdkNames.getTertiaryName());
        // The settings wrap the proxy's property object and take effect only when apply is called.
        ViewSettings settings = new ViewSettings(webView.getProperty());
        settings.setShowTitle(true);
        settings.setShowBack(false);
        settings.setShowLogo(false);
        settings.setTimeout(0L);
        settings.setShowProgress(false);
        settings.setCloseOnBack(true);
        settings.setAutoRefresh(true);
        settings.setCacheEnabled(false);
        settings.setShowNav(true);
        settings.setFullScreen(false);
        settings.setTransparent(false);
        settings.setDarkMode(true);
        settings.apply();
        webView.setName(url);
        // Must run after the proxy exists, because the spinner is added into the proxy's WebView
        // delegate.
        addLoadingView();
        BlockTracer2.exit(71361);
    }

    public class ProgressChromeClient extends WebChromeClient {
        /**
         * The private constructor keeps creation inside OneLoginPageView, which builds one per
         * initWebSettings call.
         */
        private ProgressChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            BlockTracer2.enter(71193);
            super.onProgressChanged(view, newProgress);
            Logger2.logVerbose("WebChromeClientExt: onProgressChanged " + newProgress);
            // Progress runs from 0 to 100, so only values 91 to 100 hide the spinner.
            if (newProgress > 90) {
                OneLoginPageView.this.hideLoading();
            }
            BlockTracer2.exit(71193);
        }
    }
}
