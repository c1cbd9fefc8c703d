/*
 * Binds the item_timbre_search_hot layout: inflate inflates it and passes its root to bind, which
 * looks up the MediumTextViews tvHotKeyword and tvNumber in that order and throws a
 * NullPointerException naming the first id not found. The root must be a FrameLayout, because bind
 * casts it when building the binding.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

public final class ItemTimbreSearchHotBinding {
    @NonNull
    public final MediumTextView tvHotKeyword;

    @NonNull
    public final MediumTextView tvNumber;

    @NonNull
    public final FrameLayout root;

    public ItemTimbreSearchHotBinding(
        @NonNull FrameLayout root,
        @NonNull MediumTextView tvHotKeyword,
        @NonNull MediumTextView tvNumber
    ) {
        this.root = root;
        this.tvHotKeyword = tvHotKeyword;
        this.tvNumber = tvNumber;
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * parent must be non-null when attachToParent is true; it is also given to the inflater so the
     * root gets layout params from it, while attaching is done here by addView.
     */
    @NonNull
    public static ItemTimbreSearchHotBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        BlockTracer2.enter(9634);
        View root = inflater.inflate(R.layout.item_timbre_search_hot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        ItemTimbreSearchHotBinding itemTimbreSearchHotBinding = bind(root);
        BlockTracer2.exit(9634);
        return itemTimbreSearchHotBinding;
    }

    @NonNull
    public static ItemTimbreSearchHotBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9635);
        // id holds the id of the last lookup tried, so the message below names tvHotKeyword if
        // that view is missing and tvNumber otherwise.
        int id = R.id.tvHotKeyword;
        MediumTextView tvHotKeyword = (MediumTextView) ViewFinder.findChild(rootView, id);
        if (tvHotKeyword != null) {
            id = R.id.tvNumber;
            MediumTextView tvNumber = (MediumTextView) ViewFinder.findChild(rootView, id);
            if (tvNumber != null) {
                ItemTimbreSearchHotBinding itemTimbreSearchHotBinding = new ItemTimbreSearchHotBinding(
                (FrameLayout) rootView,
                tvHotKeyword,
                tvNumber
                );
                BlockTracer2.exit(9635);
                return itemTimbreSearchHotBinding;
            }
        }
        // Example: a layout without tvNumber finds tvHotKeyword, reaches this line with id equal
        // to R.id.tvNumber, and fails with a message ending in id/tvNumber, after exit(9635) has
        // been called.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException e = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9635);
        throw e;
    }
}
