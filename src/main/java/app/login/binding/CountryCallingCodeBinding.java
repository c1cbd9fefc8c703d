/*
 * Holds the root layout and the two required text views of one country calling code item. inflate
 * creates the view tree and passes it to bind, which looks each child up by id and either builds
 * the holder or throws an exception naming the first id not found. Callers then read the public
 * final fields or getRoot.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.login.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for item_country_calling_code.xml
 * @see R.layout.item_country_calling_code
 */
public final class CountryCallingCodeBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView callingCodeText;

    @NonNull
    public final MediumTextView countryNameText;

    public CountryCallingCodeBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull AppCompatTextView callingCodeText,
                                     @NonNull MediumTextView countryNameText) {
        this.rootView = rootView;
        this.callingCodeText = callingCodeText;
        this.countryNameText = countryNameText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryCallingCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        BlockTracer2.enter(13580);
        // Passing parent lets the inflater take layout params from it, while false leaves
        // attaching to the step below.
        View root = inflater.inflate(R.layout.item_country_calling_code, parent, false);
        // With attachToParent true the parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        CountryCallingCodeBinding binding = CountryCallingCodeBinding.bind(root);
        BlockTracer2.exit(13580);
        return binding;
    }

    @NonNull
    public static CountryCallingCodeBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13581);
        // Kept outside the labelled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        missingId: {
            id = R.id.tvCallingCode;
            AppCompatTextView callingCodeText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (callingCodeText == null) {
                break missingId;
            }

            // Reached only once the calling code view was found, so when both views are missing
            // the error names tvCallingCode.
            id = R.id.tvCountryName;
            MediumTextView countryNameText = (MediumTextView) ViewBindings.findChildViewById(rootView, id);
            if (countryNameText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so binding a root view of another type throws
            // ClassCastException.
            CountryCallingCodeBinding binding = new CountryCallingCodeBinding((ConstraintLayout) rootView,
            callingCodeText, countryNameText);
            // Each exit, return or throw, closes BlockTracer2.enter(13581) with BlockTracer2.exit(13581).
            BlockTracer2.exit(13581);
            return binding;
        }
        // Only a break out of the block reaches here; the resource name of the failing id becomes
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13581);
        throw exception;
    }
}
