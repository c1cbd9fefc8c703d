/*
 * Binds the cancellation-verification fragment layout, holding a ConstraintLayout root plus ten
 * views found inside it, including an EditText and several TextViews. inflate creates the tree and
 * delegates to bind, which resolves each id in sequence and builds the holder only after every
 * lookup returns a view; otherwise it throws a NullPointerException naming the first missing id.
 * The binding is immutable once built, and each static method pairs its BlockTracer2 enter with an
 * exit under the same number on every exit path.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import viewutil.ViewFinder;

public final class AccountCancellationVerificationBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton btnConfirm;

    @NonNull
    public final ConstraintLayout codeInputContainer;

    @NonNull
    public final EditText etCode;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final View statusBarPlaceholder;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvPhoneNumber;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewTitlePlaceholder;

    /**
     * Assigns the arguments without validation; only bind guarantees that none of them is null.
     */
    public AccountCancellationVerificationBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnConfirm,
            @NonNull ConstraintLayout codeInputContainer, @NonNull EditText etCode, @NonNull ImageView ivBack,
            @NonNull View statusBarPlaceholder, @NonNull ConstraintLayout titleBar, @NonNull TextView tvCountdown,
            @NonNull TextView tvPhoneNumber, @NonNull TextView tvTitle, @NonNull View viewTitlePlaceholder) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.codeInputContainer = codeInputContainer;
        this.etCode = etCode;
        this.ivBack = ivBack;
        this.statusBarPlaceholder = statusBarPlaceholder;
        this.titleBar = titleBar;
        this.tvCountdown = tvCountdown;
        this.tvPhoneNumber = tvPhoneNumber;
        this.tvTitle = tvTitle;
        this.viewTitlePlaceholder = viewTitlePlaceholder;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountCancellationVerificationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13564);
        // attachToParent is forced to false so the inflater only takes layout params from the
        // parent; attaching happens below and needs a non-null parent when the flag is true.
        View root = inflater.inflate(R.layout.fragment_account_cancellation_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing id makes bind throw, so no binding escapes inflate with an unset field.
        AccountCancellationVerificationBinding binding = bind(root);
        BlockTracer2.exit(13564);
        return binding;
    }

    @NonNull
    public static AccountCancellationVerificationBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13565);
        // id tracks the lookup in progress, so on failure it holds the first missing id. For
        // example, if btn_confirm, code_input_container and et_code resolve but iv_back does not,
        // id is R.id.iv_back when control reaches the throw.
        int id = R.id.btn_confirm;
        AppCompatButton btnConfirm = (AppCompatButton) ViewFinder.findChildViewById(rootView, id);
        if (btnConfirm != null) {
            id = R.id.code_input_container;
            ConstraintLayout codeInputContainer = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
            if (codeInputContainer != null) {
                id = R.id.et_code;
                // The casts depend on the declared view types; a mismatched type under an id
                // throws ClassCastException instead of the missing-view error.
                EditText etCode = (EditText) ViewFinder.findChildViewById(rootView, id);
                if (etCode != null) {
                    id = R.id.iv_back;
                    ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
                    if (ivBack != null) {
                        id = R.id.status_bar_placeholder;
                        View statusBarPlaceholder = ViewFinder.findChildViewById(rootView, id);
                        if (statusBarPlaceholder != null) {
                            id = R.id.title_bar;
                            ConstraintLayout titleBar = (ConstraintLayout) ViewFinder.findChildViewById(rootView, id);
                            if (titleBar != null) {
                                id = R.id.tv_countdown;
                                TextView tvCountdown = (TextView) ViewFinder.findChildViewById(rootView, id);
                                if (tvCountdown != null) {
                                    id = R.id.tv_phone_number;
                                    TextView tvPhoneNumber = (TextView) ViewFinder.findChildViewById(rootView, id);
                                    if (tvPhoneNumber != null) {
                                        id = R.id.tv_title;
                                        TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                        if (tvTitle != null) {
                                            id = R.id.view_title_placeholder;
                                            View viewTitlePlaceholder = ViewFinder.findChildViewById(rootView, id);
                                            if (viewTitlePlaceholder != null) {
                                                // Reached only after all ten lookups succeed;
                                                // casting rootView requires the layout root to be a
                                                // ConstraintLayout.
                                                AccountCancellationVerificationBinding binding = new AccountCancellationVerificationBinding(
                                                        (ConstraintLayout) rootView, btnConfirm, codeInputContainer,
                                                        etCode, ivBack, statusBarPlaceholder, titleBar, tvCountdown,
                                                        tvPhoneNumber, tvTitle, viewTitlePlaceholder);
                                                BlockTracer2.exit(13565);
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
        // getResourceName renders the remaining id as a full resource name, and exit is called
        // before the throw so the tracer's enter is balanced.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        BlockTracer2.exit(13565);
        throw exception;
    }
}
