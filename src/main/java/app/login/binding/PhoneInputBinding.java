/*
 * Binds the phone-input fragment layout, holding its ConstraintLayout root and thirteen views
 * found inside it: a Button, a CheckBox, an EditText, two ImageViews, three LinearLayouts, an
 * AppCompatTextView, three TextViews and a plain View. inflate builds the tree and delegates to
 * bind, which resolves each id in a fixed order and constructs the immutable holder only if every
 * lookup returns a view. On the first missing id it throws a NullPointerException that carries
 * that id's resource name. inflate and bind each bracket their work with BlockTracer2 enter and
 * exit under their own number, closing it on the return path and the throw path alike.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import viewutil.ViewFinder;

public final class PhoneInputBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnGetCode;

    @NonNull
    public final CheckBox cbAgreement;

    @NonNull
    public final EditText etPhoneNumber;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final LinearLayout layoutAgreement;

    @NonNull
    public final LinearLayout layoutCountryCode;

    @NonNull
    public final LinearLayout layoutPhoneInput;

    @NonNull
    public final AppCompatTextView tvCountryCode;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserAgreement;

    @NonNull
    public final View viewCheckboxClickArea;

    /**
     * Copies the fourteen references into final fields without checking them; only bind guarantees
     * they are non-null, so code calling this constructor directly must ensure that itself.
     */
    public PhoneInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGetCode, @NonNull CheckBox cbAgreement, @NonNull EditText etPhoneNumber, @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull LinearLayout layoutAgreement, @NonNull LinearLayout layoutCountryCode, @NonNull LinearLayout layoutPhoneInput, @NonNull AppCompatTextView tvCountryCode, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvTitle, @NonNull TextView tvUserAgreement, @NonNull View viewCheckboxClickArea) {
        this.rootView = rootView;
        this.btnGetCode = btnGetCode;
        this.cbAgreement = cbAgreement;
        this.etPhoneNumber = etPhoneNumber;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.layoutAgreement = layoutAgreement;
        this.layoutCountryCode = layoutCountryCode;
        this.layoutPhoneInput = layoutPhoneInput;
        this.tvCountryCode = tvCountryCode;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvTitle = tvTitle;
        this.tvUserAgreement = tvUserAgreement;
        this.viewCheckboxClickArea = viewCheckboxClickArea;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(13572);
        // The parent only supplies layout params because attachToParent is forced to false here;
        // the manual addView below then requires a non-null parent whenever the flag is true.
        View root = inflater.inflate(R.layout.fragment_phone_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind either returns a complete binding or throws, so inflate never hands out one with
        // missing views.
        PhoneInputBinding binding = bind(root);
        BlockTracer2.exit(13572);
        return binding;
    }

    @NonNull
    public static PhoneInputBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13573);
        // id is reassigned just before each lookup, so when a lookup fails it holds that view's
        // id. For example, if btnGetCode through ivClear resolve but layoutAgreement does not,
        // control skips to the throw with id equal to R.id.layoutAgreement, and the message
        // reports that name.
        int id = R.id.btnGetCode;
        // The casts trust the layout's declared types; a different type under an id throws
        // ClassCastException rather than the missing-view error.
        Button btnGetCode = (Button) ViewFinder.findChildViewById(rootView, id);
        if (btnGetCode != null) {
            id = R.id.cbAgreement;
            CheckBox cbAgreement = (CheckBox) ViewFinder.findChildViewById(rootView, id);
            if (cbAgreement != null) {
                id = R.id.etPhoneNumber;
                EditText etPhoneNumber = (EditText) ViewFinder.findChildViewById(rootView, id);
                if (etPhoneNumber != null) {
                    id = R.id.ivBack;
                    ImageView ivBack = (ImageView) ViewFinder.findChildViewById(rootView, id);
                    if (ivBack != null) {
                        id = R.id.ivClear;
                        ImageView ivClear = (ImageView) ViewFinder.findChildViewById(rootView, id);
                        if (ivClear != null) {
                            id = R.id.layoutAgreement;
                            LinearLayout layoutAgreement = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                            if (layoutAgreement != null) {
                                id = R.id.layoutCountryCode;
                                LinearLayout layoutCountryCode = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                if (layoutCountryCode != null) {
                                    id = R.id.layoutPhoneInput;
                                    LinearLayout layoutPhoneInput = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (layoutPhoneInput != null) {
                                        id = R.id.tvCountryCode;
                                        // The cast here is to AppCompatTextView, which is narrower
                                        // than the TextView used for the other text fields, so a
                                        // plain TextView declared under this id would fail the
                                        // cast.
                                        AppCompatTextView tvCountryCode = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
                                        if (tvCountryCode != null) {
                                            id = R.id.tvPrivacyPolicy;
                                            TextView tvPrivacyPolicy = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (tvPrivacyPolicy != null) {
                                                id = R.id.tvTitle;
                                                TextView tvTitle = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                if (tvTitle != null) {
                                                    id = R.id.tvUserAgreement;
                                                    TextView tvUserAgreement = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                    if (tvUserAgreement != null) {
                                                        id = R.id.viewCheckboxClickArea;
                                                        // No cast is needed for this plain View field, so
                                                        // any view type under the id is accepted.
                                                        View viewCheckboxClickArea = ViewFinder.findChildViewById(rootView, id);
                                                        if (viewCheckboxClickArea != null) {
                                                            // Reached only when all thirteen lookups succeed;
                                                            // the root cast requires a ConstraintLayout at the
                                                            // top of the layout.
                                                            PhoneInputBinding binding = new PhoneInputBinding(
                                                                    (ConstraintLayout) rootView, btnGetCode, cbAgreement,
                                                                    etPhoneNumber, ivBack, ivClear, layoutAgreement,
                                                                    layoutCountryCode, layoutPhoneInput, tvCountryCode,
                                                                    tvPrivacyPolicy, tvTitle, tvUserAgreement,
                                                                    viewCheckboxClickArea);
                                                            BlockTracer2.exit(13573);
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
        // All failed lookups fall through the nesting to this point. getResourceName expands the
        // remaining id for the message, and exit is called before throwing so every enter has a
        // matching exit.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        BlockTracer2.exit(13573);
        throw exception;
    }
}
