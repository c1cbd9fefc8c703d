/*
 * Binds the placeholder version of the timbre category card by resolving four children by id under
 * an AspectRatioConstraintLayout root. inflate builds the skeleton unattached, adds it to parent
 * if asked, and calls bind. bind stops at the first missing child and throws a
 * NullPointerException naming its resource; otherwise it returns a binding that holds only the
 * view references.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;
import com.ralrotec.ivoice.timbre.views.widget.AspectRatioConstraintLayout;

import viewutil.ViewFinder;

/**
 * Placeholder counterpart of TimbreCategoryContentBinding2. It looks up the same ivLanraRex,
 * ivTimbreImage, tvTimbreDesc and tvTimbreName ids, but keeps them as plain View.
 */
public final class TimbreCategoryContentSkeletonBinding {
    @NonNull
    public final AspectRatioConstraintLayout root;

    /**
     * Because these fields are typed View, bind applies no child casts, so the skeleton layout may
     * use any widget class for these ids without a ClassCastException.
     */
    @NonNull
    public final View editIcon;

    @NonNull
    public final View image;

    @NonNull
    public final View descText;

    @NonNull
    public final View nameText;

    public TimbreCategoryContentSkeletonBinding(@NonNull AspectRatioConstraintLayout rootView,
            @NonNull View editIcon, @NonNull View image, @NonNull View descText,
            @NonNull View nameText) {
        this.root = rootView;
        this.editIcon = editIcon;
        this.image = image;
        this.descText = descText;
        this.nameText = nameText;
    }

    @NonNull
    public AspectRatioConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static TimbreCategoryContentSkeletonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9750);
        // Inflated unattached so the skeleton root itself is returned; parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.layout_item_timbre_category_content_skeleton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        TimbreCategoryContentSkeletonBinding bind = bind(root);
        BlockTracer2.exit(9750);
        return bind;
    }

    @NonNull
    public static TimbreCategoryContentSkeletonBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9751);
        int id;
        missingId:
        {
            // Lookup order is ivLanraRex, ivTimbreImage, tvTimbreDesc, tvTimbreName; the first one
            // that returns null ends the search.
            id = R.id.ivLanraRex;
            View editIcon = ViewFinder.findChildViewById(rootView, id);
            if (editIcon == null) {
                break missingId;
            }

            id = R.id.ivTimbreImage;
            View image = ViewFinder.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.tvTimbreDesc;
            View descText = ViewFinder.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.tvTimbreName;
            View nameText = ViewFinder.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // The root is the only cast, and it runs after all four lookups, so a root that is not
            // an AspectRatioConstraintLayout raises ClassCastException only when every child is
            // present.
            TimbreCategoryContentSkeletonBinding bind = new TimbreCategoryContentSkeletonBinding(
                    (AspectRatioConstraintLayout) rootView, editIcon, image, descText, nameText);
            BlockTracer2.exit(9751);
            return bind;
        }
        // Example: with ivLanraRex and ivTimbreImage present but tvTimbreDesc absent, id is
        // R.id.tvTimbreDesc here, tvTimbreName is never searched, and the message names the
        // tvTimbreDesc resource.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException localNullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9751);
        throw localNullPointerException;
    }
}
