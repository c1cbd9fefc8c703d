/*
 * Holds the root layout, the section title text and the divider view of one country code section
 * item. inflate builds the view tree and hands it to bind, which looks up each child by id and
 * either builds the holder or throws an exception naming the first missing id.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.login.R;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for item_country_code_section.xml
 * @see R.layout.item_country_code_section
 */
public final class CountryCodeSectionBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final MediumTextView sectionTitle;

    /**
     * Takes the title before the divider, the opposite of the field order, so positional callers
     * must follow this signature.
     */
    public CountryCodeSectionBinding(@NonNull ConstraintLayout rootView, @NonNull MediumTextView sectionTitle,
                                     @NonNull View divider) {
        this.rootView = rootView;
        this.divider = divider;
        this.sectionTitle = sectionTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryCodeSectionBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        BlockTracer2.enter(13584);
        // The parent supplies layout params only; attaching, when asked, happens below and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_country_code_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CountryCodeSectionBinding binding = CountryCodeSectionBinding.bind(root);
        BlockTracer2.exit(13584);
        return binding;
    }

    @NonNull
    public static CountryCodeSectionBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13585);
        // Declared outside the labelled block so the failing id survives a break.
        int id;
        missingId: {
            id = R.id.tvSection;
            MediumTextView sectionTitle = (MediumTextView) ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            // The divider is only looked up once the title was found, so a layout missing both
            // reports tvSection.
            id = R.id.viewDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Casting the root means a root other than a ConstraintLayout throws
            // ClassCastException.
            CountryCodeSectionBinding binding = new CountryCodeSectionBinding((ConstraintLayout) rootView,
            sectionTitle, divider);
            BlockTracer2.exit(13585);
            return binding;
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13585);
        throw exception;
    }
}
