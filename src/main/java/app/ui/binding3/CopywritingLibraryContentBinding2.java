/*
 * Inflates or binds a list item layout with a ConstraintLayout root and keeps seven child views as
 * public final fields: content, operation, source, translation and use texts, an operation icon
 * and a divider. inflate creates the view tree and hands its root to bind. bind resolves the seven
 * ids in a fixed order and throws on the first one that is absent. The fields are set only in the
 * constructor, so a holder returned by bind never has a null view field.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class CopywritingLibraryContentBinding2 {
    public final ConstraintLayout rootView;

    public final MediumTextView contentText;

    public final TextView operationText;

    public final ImageView operationIcon;

    public final TextView sourceText;

    public final TextView translationText;

    public final MediumTextView useText;

    public final View divider;

    public CopywritingLibraryContentBinding2(ConstraintLayout rootView,
            MediumTextView contentText, TextView operationText,
            ImageView operationIcon, TextView sourceText,
            TextView translationText, MediumTextView useText,
            View divider) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.operationText = operationText;
        this.operationIcon = operationIcon;
        this.sourceText = sourceText;
        this.translationText = translationText;
        this.useText = useText;
        this.divider = divider;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false, so a non-null parent only supplies layout params and the
     * view is not added. The view is then added by hand only when attachToParent is true, and in
     * that case a null parent throws at addView.
     */
    public static CopywritingLibraryContentBinding2 inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13060);
        View root = inflater.inflate(R.layout.layout_item_copywriting_library_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the inflated item root, not parent, because inflate with attachToRoot false
        // returns the root of the new tree.
        CopywritingLibraryContentBinding2 binding = bind(root);
        BlockTracer2.exit(13060);
        return binding;
    }

    public static CopywritingLibraryContentBinding2 bind(View rootView) {
        BlockTracer2.enter(13061);
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in the order listed. If both tvSource and viewLine are absent, the exception
        // names tvSource, because the block exits at the first failure.
        missingId: {
            id = R.id.tvContent;
            MediumTextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvOperation;
            TextView operationText = ViewBindings.findChildViewById(rootView, id);
            if (operationText == null) {
                break missingId;
            }

            id = R.id.tvOperationIcon;
            ImageView operationIcon = ViewBindings.findChildViewById(rootView, id);
            if (operationIcon == null) {
                break missingId;
            }

            id = R.id.tvSource;
            TextView sourceText = ViewBindings.findChildViewById(rootView, id);
            if (sourceText == null) {
                break missingId;
            }

            id = R.id.tvTranslationOrOriginal;
            TextView translationText = ViewBindings.findChildViewById(rootView, id);
            if (translationText == null) {
                break missingId;
            }

            id = R.id.tvUse;
            MediumTextView useText = ViewBindings.findChildViewById(rootView, id);
            if (useText == null) {
                break missingId;
            }

            id = R.id.viewLine;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            CopywritingLibraryContentBinding2 bind = new CopywritingLibraryContentBinding2((ConstraintLayout) rootView,
                    contentText, operationText, operationIcon, sourceText, translationText, useText,
                    divider);
            BlockTracer2.exit(13061);
            return bind;
        }
        // Reached only through a break, so id still holds the lookup that failed. getResourceName
        // turns it into a readable name, such as one ending in id/tvUse, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13061);
        throw nullPointerException;
    }
}
