/*
 * Inflates linear_footer and always appends it as the parent's last child, so parent can't be
 * null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralrotec.ivoice.R;

/**
 * The home header's compact form (linear_footer): one empty row, inflated into the header.
 */
public final class LinearFooterBinding {
    @NonNull
    public final LinearLayout rootView;

    private LinearFooterBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearFooterBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot false makes inflate return the LinearLayout itself rather than the parent,
        // which the cast below needs. The view still takes its LayoutParams from parent.
        View view = inflater.inflate(R.layout.linear_footer, parent, false);
        parent.addView(view);
        return new LinearFooterBinding((LinearLayout) view);
    }
}
