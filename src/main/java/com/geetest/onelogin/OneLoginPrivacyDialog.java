/*
 * Shows the privacy consent dialog that comes before authorised login. onCreate inflates a layout
 * looked up by name. If that layout is missing, it reports "-20504" and dismisses; otherwise
 * initView styles the title, buttons and content from OneLoginThemeConfig, falls back to default
 * strings, and attaches the current operator's clause links. Button clicks, clause taps and
 * touches outside the dialog go to AuthDialogClickListener. That listener is called with no null
 * check, so it must be set before the dialog is shown. adjustWindowLayout sizes and positions the
 * window separately.
 */
package com.geetest.onelogin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.ClickReporter;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import v5.ColorResolver;

/**
 * 授权登录提示框
 */
public class OneLoginPrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * Inflated in initContentView before initView runs, because initView applies the configured
     * background to it.
     */
    private LinearLayout contentView;
    private OneLoginThemeConfig themeConfig;
    private TextView agreeButton;
    private TextView disagreeButton;
    private TextView titleView;
    private TextView contentTextView;
    private AuthDialogClickListener clickListener;

    /**
     * onAgree and onDisagree come from the two buttons, onCancel from a release outside the
     * window, and onClauseClick from links inside the content text.
     */
    public interface AuthDialogClickListener {
        void onAgree();

        void onDisagree();

        void onCancel();

        void onClauseClick(String clickText, String clickUrl, boolean isFirstClause);
    }

    public OneLoginPrivacyDialog(Context context, int themeResId, OneLoginThemeConfig themeConfig) {
        super(context, themeResId);
        this.themeConfig = themeConfig;
    }

    /**
     * Views are found by resource name at runtime through ResourceIds, so the inflated layout must
     * contain these four names.
     */
    private void initView() {
        try {
            agreeButton =
                    (TextView)
                            findViewById(ResourceIds.getViewId("gt_access_agree_btn", getContext()));
            disagreeButton =
                    (TextView)
                            findViewById(
                                    ResourceIds.getViewId("gt_access_disagree_btn", getContext()));
            titleView =
                    (TextView)
                            findViewById(
                                    ResourceIds.getViewId("gt_one_login_auth_dialog_title", getContext()));
            contentTextView =
                    (TextView)
                            findViewById(
                                    ResourceIds.getViewId(
                                            "gt_one_login_auth_dialog_content", getContext()));

            // A null or empty theme text falls back to the SDK's default strings; the buttons
            // below follow the same rule.
            String text = themeConfig.getAuthDialogTitleText();
            String titleText =
                    TextUtils.isEmpty(text)
                            ? SdkConfig.getInstance().getStrings().defaultTitle
                            : text;
            titleView.setText(titleText);
            titleView.setTypeface(themeConfig.getAuthDialogTitleTypeface());
            titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, themeConfig.getAuthDialogTitleSize());
            titleView.setTextColor(
                    ResourceUtils.resolveResourceId(getContext(), themeConfig.getAuthDialogTitleColor()));

            text = themeConfig.getAuthDialogAgreeBtnText();
            String agreeText =
                    TextUtils.isEmpty(text)
                            ? SdkConfig.getInstance().getStrings().defaultAgreeText
                            : text;
            agreeButton.setText(agreeText);
            agreeButton.setTypeface(themeConfig.getAuthDialogAgreeTextTypeface());
            agreeButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, themeConfig.getAuthDialogAgreeTextSize());
            agreeButton.setTextColor(
                    ResourceUtils.resolveResourceId(getContext(), themeConfig.getAuthDialogAgreeTextColor()));
            // Backgrounds are optional. An empty name keeps the layout's background, and a name
            // that resolves to id 0 is only logged, leaving the layout background unchanged.
            String resourceName = themeConfig.getAuthDialogAgreeBtnBg();
            if (!TextUtils.isEmpty(resourceName)) {
                int id = ResourceIds.getDrawableId(resourceName, getContext());
                if (id == 0) {
                    Logger2.logInfo("find SwitchImgPath resource id failed, resName:" + resourceName);
                } else {
                    agreeButton.setBackgroundResource(id);
                }
            }
            text = themeConfig.getAuthDialogDisagreeBtnText();
            String disagreeText =
                    TextUtils.isEmpty(text)
                            ? SdkConfig.getInstance().getStrings().defaultDisagreeText
                            : text;
            disagreeButton.setText(disagreeText);
            disagreeButton.setTypeface(themeConfig.getAuthDialogDisagreeTextTypeface());
            disagreeButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, themeConfig.getAuthDialogDisagreeTextSize());
            disagreeButton.setTextColor(
                    ResourceUtils.resolveResourceId(
                            getContext(), themeConfig.getAuthDialogDisagreeTextColor()));
            resourceName = themeConfig.getAuthDialogDisagreeBtnBg();
            if (!TextUtils.isEmpty(resourceName)) {
                int id = ResourceIds.getDrawableId(resourceName, getContext());
                if (id == 0) {
                    Logger2.logInfo("find SwitchImgPath resource id failed, resName:" + resourceName);
                } else {
                    disagreeButton.setBackgroundResource(id);
                }
            }
            // This value is looked up as a drawable resource name and applied to the root
            // contentView.
            String bgResourceId = themeConfig.getAuthDialogBgColor();
            if (!TextUtils.isEmpty(bgResourceId)) {
                int id = ResourceIds.getDrawableId(bgResourceId, getContext());
                if (id == 0) {
                    Logger2.logInfo("find SwitchImgPath resource id failed, resName:" + bgResourceId);
                } else {
                    contentView.setBackgroundResource(id);
                }
            }
            // A base clause colour of 0 means unset, and the colour resource
            // gt_one_login_slogan_text_color is used instead.
            if (themeConfig.getBaseClauseColor() == 0) {
                int id =
                        ResourceIds.getColorId("gt_one_login_slogan_text_color", getContext());
                contentTextView.setTextColor(ColorResolver.resolveColor(getContext(), id));
            } else {
                contentTextView.setTextColor(
                        ResourceUtils.resolveResourceId(getContext(), themeConfig.getBaseClauseColor()));
            }
            contentTextView.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, themeConfig.getAuthDialogContentSize());
            contentTextView.setTypeface(themeConfig.getAuthDialogContentTypeface());
            contentTextView.setLineSpacing(
                    themeConfig.getPrivacyLineSpacingExtra(),
                    themeConfig.getPrivacyLineSpacingMultiplier());
            // Clause names and URLs come from the current operator's configuration; if there is
            // none, no clause links are added.
            OperatorInfo info = OperatorUrls.getOperatorConfig(AuthSdk.getInstance().getOperator());
            if (info != null) {
                DialogPositioner.applyClauses(
                        contentTextView,
                        info.getClauseNames(),
                        info.getClauseUrls(),
                        themeConfig,
                        new ProtocolClickListener() {
                            @Override
                            public void onClauseClick(
                                    String clickText, String clickUrl, boolean isFirstClause) {
                                clickListener.onClauseClick(clickText, clickUrl, isFirstClause);
                            }
                        });
            }
            // This sits inside the try, so a failure earlier leaves the dialog's default
            // outside-touch behaviour.
            setCanceledOnTouchOutside(themeConfig.isAuthDialogCanceledOnTouchOutside());
        } catch (Exception e) {
            Logger2.logInfo("OneLoginPrivacyDialog initView failed: " + e.toString());
            e.printStackTrace();
        }
        // Listeners are attached outside the try, so the buttons stay clickable even if styling
        // failed after they were found.
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
    }

    /**
     * Negative sizes are passed through unchanged, which covers Android's MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2); other sizes are treated as dp and converted. The x and y offsets are used
     * as given, with no dp conversion. Gravity is either bottom or centre.
     */
    public void adjustWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int dialogWidth = themeConfig.getAuthDialogWidth();
        int dialogHeight = themeConfig.getAuthDialogHeight();
        if (dialogWidth < 0) {
            lp.width = dialogWidth;
        } else {
            lp.width = DensityUtils.dpToPx(getContext(), dialogWidth);
        }
        if (dialogHeight < 0) {
            lp.height = dialogHeight;
        } else {
            lp.height = DensityUtils.dpToPx(getContext(), dialogHeight);
        }
        lp.x = themeConfig.getAuthDialogX();
        lp.y = themeConfig.getAuthDialogY();
        lp.gravity = themeConfig.isAuthDialogBottom() ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // The view is recorded before the listener runs and reported afterwards, so a click on any
        // other view is still reported.
        ClickReporter.setPendingView(v);
        if (v.equals(agreeButton)) {
            clickListener.onAgree();
        } else if (v.equals(disagreeButton)) {
            clickListener.onDisagree();
        }
        ClickReporter.reportPendingClick(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    /**
     * A release outside the window calls onCancel, and super then also runs its own outside-touch
     * handling, so both can happen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isTouchOutside(getContext(), event)) {
            clickListener.onCancel();
        }
        return super.onTouchEvent(event);
    }

    public void setAuthDialogClickListener(AuthDialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * If the lookup throws, resourceId stays 0 and the failure path below is taken.
     */
    private void initContentView() {
        int resourceId = 0;
        try {
            resourceId = ResourceIds.getLayoutId("gt_dialog_one_login_privacy", getContext());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logInfo("find gt_dialog_one_login_privacy failed: " + e.toString());
        }
        // Returning here skips initView, so no views are bound and the dialog closes right away.
        if (resourceId == 0) {
            reportFailure("find gt_dialog_one_login_privacy failed", "-20504");
            this.dismiss();
            return;
        }
        // The layout's root must be a LinearLayout, or this cast fails.
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(resourceId, null);
        setContentView(contentView);
        initView();
    }

    /**
     * Coordinates are relative to the decor view, and slop widens its bounds. With a slop of 16
     * and a width of 600, x = -10 counts as inside, while x = -20 and x = 617 count as outside.
     */
    private boolean isTouchOutside(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop)
                || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Maps the event text to an event name and reports it with the given business code.
     */
    private void reportFailure(String event, String bizCode) {
        AuthSdk.getInstance().report(EventNames.getEventName(event), bizCode);
    }
}
