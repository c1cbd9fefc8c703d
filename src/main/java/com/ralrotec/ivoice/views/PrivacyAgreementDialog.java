/*
 * Shows a bottom sheet that asks the user to accept the agreements and cannot be cancelled.
 * onCreate sizes the sheet to half the screen height, sets its background and wires the agree and
 * disagree buttons. setupAgreementText turns three bracketed titles in the tips string into links
 * that open a web page and notify the listener. Both buttons dismiss the dialog before calling the
 * listener, so setListener has to be called before the user taps for the choice to be reported.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity;

import app.common.ResourceUtils;
import app.clickreport.ClickReporter;
import density.DensityUtils;

public class PrivacyAgreementDialog extends BottomSheetDialog {

    /**
     * Optional receiver of the choice and of link taps; every call site checks it for null, so an
     * unset listener only silences these notifications.
     */
    public AgreementListener listener;
    public PrivacyAgreementDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.pop_window_privacy_agreement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BlockTracer2.enter(11334);
        super.onCreate(savedInstanceState);
        // design_bottom_sheet is the Material container that holds the content view, so sizing it
        // changes the visible sheet.
        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        // 修改高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomSheet.getLayoutParams();
        // Half the screen height, truncated to an int: a screen height of 2400 gives 1200.
        layoutParams.height = (int) (DensityUtils.getScreenHeight(getContext()) * 0.5);
        // 修改背景色（透明背景）
        View parentView = (View) bottomSheet.getParent();
        parentView.setBackgroundResource(R.drawable.popup_bg);

        // Together these flags keep back presses and outside taps from closing the sheet, so the
        // user leaves through the agree or disagree button.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupAgreementText();
        findViewById(R.id.disagree).setOnClickListener(this::onDisagreeClick);
        findViewById(R.id.agree).setOnClickListener(this::onAgreeClick);
        BlockTracer2.exit(11334);
    }

    public final void setupAgreementText() {
        BlockTracer2.enter(11335);
        TextView textView = findViewById(R.id.agreement_text);
        // LinkMovementMethod makes the ClickableSpans react to taps; without it the titles are
        // drawn but ignore clicks. The transparent highlight hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        // The concatenation turns the CharSequence resource into a plain String, dropping any
        // styling it had, so that indexOf can search it.
        String text = "" + getContext().getText(R.string.privacy_agreement_tips);
        SpannableString spannableString = new SpannableString(text);
        // Each span covers one bracketed title located with indexOf. If a title is missing from
        // the tips string, indexOf returns -1 and setSpan rejects the range, so the string
        // resource and these literals must match exactly.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BlockTracer2.enter(11329);
                MskWebViewActivity.Companion companion = MskWebViewActivity.Companion;
                Context context = widget.getContext();
                // Opens the page in the in-app web view and then notifies the listener; the dialog
                // stays open.
                companion.start(context, "https://www.voiceapp.example/agreement/user_service_agreement.html", "《声线用户服务协议》");
                if (listener != null) {
                    listener.onUserAgreementClick();
                }
                BlockTracer2.exit(11329);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                BlockTracer2.enter(11328);
                // Colours the link with primary_2 and removes the default underline; the other two
                // spans repeat this styling.
                ds.setColor(ResourceUtils.getColor(R.color.primary_2));
                ds.setUnderlineText(false);
                BlockTracer2.exit(11328);
            }
        }, text.indexOf("《声线用户服务协议》"), text.indexOf("《声线用户服务协议》") + "《声线用户服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BlockTracer2.enter(11331);
                MskWebViewActivity.Companion companion = MskWebViewActivity.Companion;
                Context context = widget.getContext();
                companion.start(context, "https://www.voiceapp.example/agreement/privacy_policy.html", "《声线用户隐私政策》");
                if (listener != null) {
                    listener.onPrivacyPolicyClick();
                }
                BlockTracer2.exit(11331);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                BlockTracer2.enter(11330);
                ds.setColor(ResourceUtils.getColor(R.color.primary_2));
                ds.setUnderlineText(false);
                BlockTracer2.exit(11330);
            }
        }, text.indexOf("《声线用户隐私政策》"), text.indexOf("《声线用户隐私政策》") + "《声线用户隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BlockTracer2.enter(11333);
                MskWebViewActivity.Companion companion = MskWebViewActivity.Companion;
                Context context = widget.getContext();
                companion.start(context, "https://www.voiceapp.example/agreement/third_party_sdk_list.html", "《声线接入第三方SDK明细及权限说明》");
                if (listener != null) {
                    listener.onSdkListClick();
                }
                BlockTracer2.exit(11333);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ps) {
                BlockTracer2.enter(11332);
                ps.setColor(ResourceUtils.getColor(R.color.primary_2));
                ps.setUnderlineText(false);
                BlockTracer2.exit(11332);
            }
        }, text.indexOf("《声线接入第三方SDK明细及权限说明》"), text.indexOf("《声线接入第三方SDK明细及权限说明》") + "《声线接入第三方SDK明细及权限说明》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        BlockTracer2.exit(11335);
    }

    private void onAgreeClick(View view) {
        BlockTracer2.enter(11336);
        // recordClickTarget and reportPendingClick(0) surround the handling for ClickReporter.
        // dismiss runs before onAgree, so the listener runs while the dialog is already closing.
        ClickReporter.recordClickTarget(this);
        dismiss();
        if (listener != null) {
            listener.onAgree();
        }
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(11336);
    }

    private void onDisagreeClick(View view) {
        BlockTracer2.enter(11337);
        ClickReporter.recordClickTarget(this);
        dismiss();
        if (listener != null) {
            listener.onDisagree();
        }
        ClickReporter.reportPendingClick(0);
        BlockTracer2.exit(11337);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    /**
     * Two callbacks report the final choice and three report link taps. A link callback can fire
     * several times before the choice, because tapping a link leaves the dialog open.
     */
    public interface AgreementListener {
        public void onAgree();

        public void onSdkListClick();

        public void onUserAgreementClick();

        public void onPrivacyPolicyClick();

        public void onDisagree();
    }
}
