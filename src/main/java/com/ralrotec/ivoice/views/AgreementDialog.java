/*
 * Bottom-sheet dialog asking the user to accept agreements: its text holds three tappable document
 * titles, each opening a web page and then notifying the listener, plus agree and disagree buttons
 * that dismiss and notify. The constructor sets the layout, onCreate sizes the sheet and wires the
 * text and buttons, and the listener is optional because every call is null-checked. The dialog
 * cannot be cancelled, so only the two buttons close it.
 */
package com.ralrotec.ivoice.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity;

import app.common.ResourceUtils;
import app.click.ClickReporter;
import density.DensityUtils;

public class AgreementDialog extends BottomSheetDialog {

    /**
     * Receives the user's choice and link taps; link callbacks run after the page is opened,
     * choice callbacks after the dialog is dismissed.
     */
    public interface AgreementListener {
        void onAgree();
        void onDisagree();
        void onUserAgreementClick();
        void onPrivacyPolicyClick();
        void onThirdPartyClick();
    }

    public AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context);
        // Set here so the views that onCreate looks up already exist.
        setContentView(R.layout.dialog_agrement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BlockTracer2.enter(4537);
        super.onCreate(savedInstanceState);
        View bottomSheet = findViewById(R.id.sm_design_bottom_sheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        ((FrameLayout.LayoutParams) layoutParams).height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.5);
        View parentView = (View) bottomSheet.getParent();
        parentView.setBackgroundResource(R.drawable.live_dialog_dialog);

        // 设置不可取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 设置协议文本
        setupAgreementText();

        // 设置按钮点击事件
        findViewById(R.id.tv_agree).setOnClickListener(this::onAgreeClick);
        findViewById(R.id.tv_disagree).setOnClickListener(this::onDisagreeClick);
        BlockTracer2.exit(4537);
    }

    public final void setupAgreementText() {
        BlockTracer2.enter(4538);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
        // the pressed-link background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        // Appending "" turns the CharSequence into a String for indexOf and drops any styling from
        // the resource.
        String text = getContext().getText(R.string.sm_user_disclaimer_tips1) + "";
        SpannableString spannableString = new SpannableString(text);
        // 声线用户服务协议
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BlockTracer2.enter(4532);
                // Opens the document in the in-app web activity, passing the title, before
                // notifying the listener.
                MskWebViewActivity.Companion.start(v.getContext(), "https://www.voiceapp.example/agreement/user_service_agreement.html", "《声线用户服务协议》");
                if (listener != null) {
                    listener.onUserAgreementClick();
                }
                BlockTracer2.exit(4532);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                BlockTracer2.enter(4531);
                // All three spans share this style: primary color, no underline, applied whenever
                // the span is drawn.
                ds.setColor(ResourceUtils.getColor(R.color.sm_colorPrimary));
                ds.setUnderlineText(false);
                BlockTracer2.exit(4531);
            }
        }, text.indexOf("《声线用户服务协议》"), text.indexOf("《声线用户服务协议》") + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 声线用户隐私政策
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BlockTracer2.enter(4534);
                MskWebViewActivity.Companion.start(v.getContext(), "https://www.voiceapp.example/agreement/privacy_policy.html", "《声线用户隐私政策》");
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
                BlockTracer2.exit(4534);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                BlockTracer2.enter(4533);
                ds.setColor(ResourceUtils.getColor(R.color.sm_colorPrimary));
                ds.setUnderlineText(false);
                BlockTracer2.exit(4533);
            }
        }, text.indexOf("《声线用户隐私政策》"), text.indexOf("《声线用户隐私政策》") + 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 声线接入第三方SDK明细及权限说明
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                BlockTracer2.enter(4536);
                MskWebViewActivity.Companion.start(v.getContext(), "https://www.voiceapp.example/agreement/third_party_sdk_list.html", "《声线接入第三方SDK明细及权限说明》");
                if (listener != null) {
                    listener.onThirdPartyClick();
                }
                BlockTracer2.exit(4536);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                BlockTracer2.enter(4535);
                ds.setColor(ResourceUtils.getColor(R.color.sm_colorPrimary));
                ds.setUnderlineText(false);
                BlockTracer2.exit(4535);
            }
        }, text.indexOf("《声线接入第三方SDK明细及权限说明》"), text.indexOf("《声线接入第三方SDK明细及权限说明》") + 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        BlockTracer2.exit(4538);
    }

    private void onAgreeClick(View view) {
        BlockTracer2.enter(4540);
        // The click is registered before dismissing and reported only after the listener returns,
        // so listener work falls between the two calls.
        ClickReporter.setPendingView(this);
        dismiss();
        if (listener != null) {
            listener.onAgree();
        }
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(4540);
    }

    private void onDisagreeClick(View view) {
        BlockTracer2.enter(4539);
        // Same order as agreeing: register, dismiss, notify, report.
        ClickReporter.setPendingView(this);
        dismiss();
        if (listener != null) {
            listener.onDisagree();
        }
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(4539);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }
}
