/*
 * Binds the item_timbre_search_suggestion layout: inflate inflates it without attaching, adds it
 * to parent only when attachToParent is true, and passes the root to bind. bind looks up
 * ivSuggestIcon and then tvKeyword, and it throws a NullPointerException naming the first id not
 * found. The root is cast to ConstraintLayout only after both lookups succeed.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class ItemTimbreSearchSuggestionBinding {
    @NonNull
    public final ImageView ivSuggestIcon;

    @NonNull
    public final MediumTextView tvKeyword;

    @NonNull
    public final ConstraintLayout root;

    public ItemTimbreSearchSuggestionBinding(
        @NonNull ConstraintLayout root,
        @NonNull ImageView ivSuggestIcon,
        @NonNull MediumTextView tvKeyword
    ) {
        this.root = root;
        this.ivSuggestIcon = ivSuggestIcon;
        this.tvKeyword = tvKeyword;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * attachToParent true needs a non-null parent, or addView throws before bind runs; parent also
     * supplies the root's layout params during inflation.
     */
    @NonNull
    public static ItemTimbreSearchSuggestionBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        BlockTracer2.enter(9638);
        View root = inflater.inflate(R.layout.item_timbre_search_suggestion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ItemTimbreSearchSuggestionBinding itemTimbreSearchSuggestionBinding = bind(root);
        BlockTracer2.exit(9638);
        return itemTimbreSearchSuggestionBinding;
    }

    @NonNull
    public static ItemTimbreSearchSuggestionBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9639);
        int id = R.id.ivSuggestIcon;
        // The cast runs before the null test, so a missing view reaches the if as null, while a
        // view that is not an ImageView throws ClassCastException here.
        ImageView ivSuggestIcon = (ImageView) ViewFinder.findChild(rootView, id);
        if (ivSuggestIcon != null) {
            id = R.id.tvKeyword;
            MediumTextView tvKeyword = (MediumTextView) ViewFinder.findChild(rootView, id);
            if (tvKeyword != null) {
                ItemTimbreSearchSuggestionBinding itemTimbreSearchSuggestionBinding = new ItemTimbreSearchSuggestionBinding(
                (ConstraintLayout) rootView,
                ivSuggestIcon,
                tvKeyword
                );
                BlockTracer2.exit(9639);
                return itemTimbreSearchSuggestionBinding;
            }
        }
        // id still holds the failed lookup's id. Example: if ivSuggestIcon is absent, tvKeyword is
        // never looked up and the message ends in id/ivSuggestIcon; exit(9639) is called before
        // the throw.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9639);
        throw e;
    }
}
