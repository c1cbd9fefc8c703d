/*
 * Binds a view tree for the failed-check panel: it finds four required children under the given
 * root and keeps them, with the root ConstraintLayout, in final fields. bind checks the children
 * in a fixed order and throws a NullPointerException naming the first one that is absent.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

public final class CloneNotPassBinding {

    @NonNull
    public final MediumTextView backText;

    @NonNull
    public final LzFlowLayout flNotPassStatus;

    @NonNull
    public final ImageView materialImage;

    @NonNull
    public final MediumTextView notPassTitle;

    @NonNull
    public final ConstraintLayout root;

    /**
     * The two MediumTextView arguments are assigned in the order notPassTitle, then backText.
     * Swapping them compiles but crosses the two fields.
     */
    public CloneNotPassBinding(@NonNull ConstraintLayout constraintLayout, @NonNull LzFlowLayout lzFlowLayout, @NonNull ImageView imageView, @NonNull MediumTextView mediumTextView, @NonNull MediumTextView mediumTextView2) {
        this.root = constraintLayout;
        this.flNotPassStatus = lzFlowLayout;
        this.materialImage = imageView;
        this.notPassTitle = mediumTextView;
        this.backText = mediumTextView2;
    }

    @NonNull
    public static CloneNotPassBinding bind(@NonNull View view) {
        // enter and exit use the same number, and exit runs before both the return and the throw.
        BlockTracer2.enter(9679);
        // id is reassigned before each lookup so that it names the first missing child in the
        // message below.
        int id = R.id.flNotPassStatus;
        LzFlowLayout lzFlowLayout = (LzFlowLayout) ViewBindings.findChildViewById(view, id);
        if (lzFlowLayout != null) {
            // The layout IDs differ from the field names: materialImage comes from
            // ivMaterialNotPass, notPassTitle from textNotPassTitle, and backText from tvBack2.
            // Search the layout by these IDs, not by field names.
            id = R.id.ivMaterialNotPass;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                id = R.id.textNotPassTitle;
                MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, id);
                if (mediumTextView != null) {
                    id = R.id.tvBack2;
                    MediumTextView mediumTextView2 = (MediumTextView) ViewBindings.findChildViewById(view, id);
                    if (mediumTextView2 != null) {
                        // The root cast throws ClassCastException if view is not a
                        // ConstraintLayout. CloneResultBinding passes its layoutNotPass child
                        // here, so that child must be one.
                        CloneNotPassBinding cloneNotPassBinding = new CloneNotPassBinding((ConstraintLayout) view, lzFlowLayout, imageView, mediumTextView, mediumTextView2);
                        BlockTracer2.exit(9679);
                        return cloneNotPassBinding;
                    }
                }
            }
        }
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9679);
        throw nullPointerException;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
