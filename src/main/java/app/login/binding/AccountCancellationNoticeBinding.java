/*
 * Holds references to the ConstraintLayout root of the cancellation-notice fragment layout and the
 * thirteen views found inside it, so callers reach them without repeated lookups. inflate builds
 * the view tree from the layout and hands it to bind, which looks up each required id in a fixed
 * order and constructs the holder only when all thirteen are found, otherwise it throws. Every
 * field is final and set once in the constructor, so a binding does not change after creation.
 * inflate and bind are wrapped in BlockTracer2 enter and exit calls with separate numbers, and
 * exit runs on both the return path and the throw path.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import viewutil.ViewFinder;

public final class AccountCancellationNoticeBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout agreementContainer;

    @NonNull
    public final ConstraintLayout bottomContainer;

    @NonNull
    public final AppCompatButton btnConfirmCancellation;

    @NonNull
    public final CheckBox cbAgree;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final View statusBarPlaceholder;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final TextView tvAgreementLink;

    @NonNull
    public final TextView tvNoticeContent;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewCheckboxClickArea;

    @NonNull
    public final View viewTitlePlaceholder;

    /**
     * Stores the views exactly as given and performs no checks; bind is the path that ensures no
     * argument is null, so code that calls this constructor directly takes on that duty.
     */
    public AccountCancellationNoticeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout agreementContainer,
            @NonNull ConstraintLayout bottomContainer, @NonNull AppCompatButton btnConfirmCancellation,
            @NonNull CheckBox cbAgree, @NonNull ImageView ivBack, @NonNull ScrollView scrollView,
            @NonNull View statusBarPlaceholder, @NonNull ConstraintLayout titleBar, @NonNull TextView tvAgreementLink,
            @NonNull TextView tvNoticeContent, @NonNull TextView tvTitle, @NonNull View viewCheckboxClickArea,
            @NonNull View viewTitlePlaceholder) {
        this.rootView = rootView;
        this.agreementContainer = agreementContainer;
        this.bottomContainer = bottomContainer;
        this.btnConfirmCancellation = btnConfirmCancellation;
        this.cbAgree = cbAgree;
        this.ivBack = ivBack;
        this.scrollView = scrollView;
        this.statusBarPlaceholder = statusBarPlaceholder;
        this.titleBar = titleBar;
        this.tvAgreementLink = tvAgreementLink;
        this.tvNoticeContent = tvNoticeContent;
        this.tvTitle = tvTitle;
        this.viewCheckboxClickArea = viewCheckboxClickArea;
        this.viewTitlePlaceholder = viewTitlePlaceholder;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountCancellationNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(13560);
        // The parent is used only to derive layout params, because attachToParent is forced to
        // false here; the view is then attached by hand only when the flag is set, which requires
        // a non-null parent.
        View root = inflater.inflate(R.layout.fragment_account_cancellation_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind throws when the inflated layout lacks any required id, so inflate never returns a
        // partly filled binding.
        AccountCancellationNoticeBinding binding = bind(root);
        BlockTracer2.exit(13560);
        return binding;
    }

    @NonNull
    public static AccountCancellationNoticeBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13561);
        // id is overwritten just before each lookup, so when the chain stops it still holds the id
        // of the first view that came back null. For example, if agreement_container and
        // bottom_container resolve but btn_confirm_cancellation does not, control falls through to
        // the throw with id equal to R.id.btn_confirm_cancellation, and the message names that
        // view.
        int id = R.id.agreement_container;
        // Each cast assumes the layout declares that type under the id; a view of another type
        // raises ClassCastException here rather than the missing-view error.
        LinearLayout agreementContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (agreementContainer != null) {
            id = R.id.bottom_container;
            ConstraintLayout bottomContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (bottomContainer != null) {
                id = R.id.btn_confirm_cancellation;
                AppCompatButton btnConfirmCancellation = (AppCompatButton) ViewFinder.findChildViewById(rootView, id);
                if (btnConfirmCancellation != null) {
                    id = R.id.cb_agree;
                    CheckBox cbAgree = (CheckBox) ViewFinder.findChildViewById(rootView, id);
                    if (cbAgree != null) {
                        id = R.id.iv_back;
                        ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
                        if (ivBack != null) {
                            id = R.id.scroll_view;
                            ScrollView scrollView = (ScrollView) ViewFinder.findChildViewById(rootView, id);
                            if (scrollView != null) {
                                id = R.id.status_bar_placeholder;
                                // Plain View fields such as this one need no cast, so any view
                                // type under this id is accepted.
                                View statusBarPlaceholder = ViewFinder.findChildViewById(rootView, id);
                                if (statusBarPlaceholder != null) {
                                    id = R.id.title_bar;
                                    ConstraintLayout titleBar = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (titleBar != null) {
                                        id = R.id.tv_agreement_link;
                                        TextView tvAgreementLink = (TextView) ViewFinder.findChildViewById(rootView, id);
                                        if (tvAgreementLink != null) {
                                            id = R.id.tv_notice_content;
                                            TextView tvNoticeContent = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (tvNoticeContent != null) {
                                                id = R.id.tv_title;
                                                TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                if (tvTitle != null) {
                                                    id = R.id.view_checkbox_click_area;
                                                    View viewCheckboxClickArea = ViewFinder.findChildViewById(rootView, id);
                                                    if (viewCheckboxClickArea != null) {
                                                        id = R.id.view_title_placeholder;
                                                        View viewTitlePlaceholder = ViewFinder.findChildViewById(rootView, id);
                                                        if (viewTitlePlaceholder != null) {
                                                            // Reached only when all thirteen lookups succeed;
                                                            // the cast of rootView requires the inflated root to
                                                            // be a ConstraintLayout.
                                                            AccountCancellationNoticeBinding binding = new AccountCancellationNoticeBinding(
                                                                    (ConstraintLayout) rootView, agreementContainer,
                                                                    bottomContainer, btnConfirmCancellation, cbAgree,
                                                                    ivBack, scrollView, statusBarPlaceholder, titleBar,
                                                                    tvAgreementLink, tvNoticeContent, tvTitle,
                                                                    viewCheckboxClickArea, viewTitlePlaceholder);
                                                            BlockTracer2.exit(13561);
                                                            return binding;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup falls out of the nested ifs to this point. getResourceName turns the
        // remaining id into its full resource name, and exit is called before the throw so that
        // the earlier enter still has its matching exit.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        BlockTracer2.exit(13561);
        throw exception;
    }
}
