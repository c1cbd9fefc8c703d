/*
 * Inflates linear_image and always appends it as the parent's last child; there is no path that
 * leaves it unattached.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ralrotec.ivoice.R;

/**
 * The home header's legacy form (linear_image): one empty row, inflated into the header.
 */
public final class LinearImageBinding {
    @NonNull
    public final LinearLayout rootView;

    private LinearImageBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearImageBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot true, inflate would return parent and break the LinearLayout cast, so
        // the view is added by hand below.
        View view = inflater.inflate(R.layout.linear_image, parent, false);
        parent.addView(view);
        return new LinearImageBinding((LinearLayout) view);
    }
}
