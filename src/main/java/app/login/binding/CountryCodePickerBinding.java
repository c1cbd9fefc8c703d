/*
 * Binds the country-code picker bottom-sheet layout, exposing its ConstraintLayout root, an
 * EditText, a CountryCodeIndexBar, a RecyclerView and a TextView. inflate hands the new tree to
 * bind, which checks the four ids in order and throws on the first one absent, so a returned
 * binding always holds all four views. Both static methods are wrapped in BlockTracer2 enter and
 * exit calls, and exit also runs before the throw.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.login.R;
import com.ralrotec.ivoice.login.views.CountryCodeIndexBar;
import viewutil.ViewFinder;

public final class CountryCodePickerBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final EditText etSearch;

    @NonNull
    public final CountryCodeIndexBar indexBar;

    @NonNull
    public final RecyclerView rvCountries;

    @NonNull
    public final TextView tvEmpty;

    public CountryCodePickerBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
            @NonNull CountryCodeIndexBar indexBar, @NonNull RecyclerView rvCountries, @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.etSearch = etSearch;
        this.indexBar = indexBar;
        this.rvCountries = rvCountries;
        this.tvEmpty = tvEmpty;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryCodePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(13568);
        // Layout params come from the parent, but attaching is left to the flag; a true flag
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_country_code_picker_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CountryCodePickerBinding binding = bind(root);
        BlockTracer2.exit(13568);
        return binding;
    }

    @NonNull
    public static CountryCodePickerBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(13569);
        // id is reassigned before each lookup, so if etSearch and indexBar resolve but rvCountries
        // does not, the exception names rvCountries.
        int id = R.id.etSearch;
        EditText etSearch = (EditText) ViewFinder.findChildViewById(rootView, id);
        if (etSearch != null) {
            id = R.id.indexBar;
            // The cast requires the layout to declare the custom CountryCodeIndexBar type under
            // this id; any other view type throws ClassCastException.
            CountryCodeIndexBar indexBar = (CountryCodeIndexBar) ViewFinder.findChildViewById(rootView, id);
            if (indexBar != null) {
                id = R.id.rvCountries;
                RecyclerView rvCountries = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                if (rvCountries != null) {
                    id = R.id.tvEmpty;
                    TextView tvEmpty = (TextView) ViewFinder.findChildViewById(rootView, id);
                    if (tvEmpty != null) {
                        // Reached only when all four lookups succeed; the root must be a
                        // ConstraintLayout for the cast to pass.
                        CountryCodePickerBinding binding = new CountryCodePickerBinding((ConstraintLayout) rootView,
                                etSearch, indexBar, rvCountries, tvEmpty);
                        BlockTracer2.exit(13569);
                        return binding;
                    }
                }
            }
        }
        // The nested ifs send every failed lookup here, and exit is called before the throw to
        // balance the earlier enter.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        BlockTracer2.exit(13569);
        throw exception;
    }
}
