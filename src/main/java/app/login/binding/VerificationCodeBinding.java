/*
 * Holds the root layout and eight required child views of the verification code screen: an input
 * field, two image buttons, the input row layout and four text views. inflate builds the view tree
 * and passes it to bind, which looks the children up by id one at a time. As soon as one is
 * missing, bind throws an exception naming that id; only when all are found does it build the
 * holder. Callers then use the public final fields directly.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for fragment_verification_code.xml
 * @see R.layout.fragment_verification_code
 */
public final class VerificationCodeBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText codeInput;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView clearButton;

    @NonNull
    public final LinearLayout codeInputLayout;

    @NonNull
    public final TextView errorMessageText;

    @NonNull
    public final TextView phoneNumberText;

    @NonNull
    public final TextView resendText;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments follow the field order, and bind passes them in exactly this order, so any
     * reordering here must be mirrored there.
     */
    public VerificationCodeBinding(@NonNull ConstraintLayout rootView, @NonNull EditText codeInput,
                                   @NonNull ImageView backButton, @NonNull ImageView clearButton,
                                   @NonNull LinearLayout codeInputLayout,
                                   @NonNull TextView errorMessageText, @NonNull TextView phoneNumberText,
                                   @NonNull TextView resendText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.backButton = backButton;
        this.clearButton = clearButton;
        this.codeInputLayout = codeInputLayout;
        this.errorMessageText = errorMessageText;
        this.phoneNumberText = phoneNumberText;
        this.resendText = resendText;
        this.titleText = titleText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflates against parent for layout params without attaching; with attachToParent true,
        // parent must not be null or addView throws.
        BlockTracer2.enter(13576);
        View root = inflater.inflate(R.layout.fragment_verification_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        VerificationCodeBinding binding = VerificationCodeBinding.bind(root);
        BlockTracer2.exit(13576);
        return binding;
    }

    @NonNull
    public static VerificationCodeBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13577);
        // Updated before every lookup and kept outside the labelled block, so after a break it
        // names the view that was not found.
        int id;
        missingId: {
            // Lookups run in a fixed order, etCode first and tvTitle last, so when several views
            // are absent the message names the earliest in this order.
            id = R.id.etCode;
            EditText codeInput = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.ivBack;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.ivClear;
            ImageView clearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            // Cast to LinearLayout, so the view with this id must be of that type, or a
            // ClassCastException follows instead of the missing-view error.
            id = R.id.layoutCodeInput;
            LinearLayout codeInputLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (codeInputLayout == null) {
                break missingId;
            }

            id = R.id.tvErrorMessage;
            TextView errorMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (errorMessageText == null) {
                break missingId;
            }

            id = R.id.tvPhoneNumber;
            TextView phoneNumberText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberText == null) {
                break missingId;
            }

            id = R.id.tvResend;
            TextView resendText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (resendText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // All eight checks passed; the root must be a ConstraintLayout for this cast to
            // succeed.
            VerificationCodeBinding binding = new VerificationCodeBinding((ConstraintLayout) rootView, codeInput,
            backButton, clearButton, codeInputLayout, errorMessageText, phoneNumberText, resendText,
            titleText);
            BlockTracer2.exit(13577);
            return binding;
        }
        // Reached only through a break; the remembered id is turned into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13577);
        throw exception;
    }
}
