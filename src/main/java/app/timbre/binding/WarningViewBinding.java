/*
 * Binds a warning layout whose root is a ConstraintLayout, keeping seven children: a LzFlowLayout,
 * an ImageView, two LinearLayouts and three MediumTextViews. bind looks them up by id in a fixed
 * order and creates the object only if none is missing. Otherwise it throws a NullPointerException
 * naming the first absent id. No inflate method exists here, so the root comes from a view created
 * elsewhere.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import views.ViewFinder;

public final class WarningViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The only field of the LzFlowLayout type. bind casts to it, so the layout must use that class
     * under this id.
     */
    @NonNull
    public final LzFlowLayout flWarningStatus;

    @NonNull
    public final ImageView ivMaterialWarning;

    @NonNull
    public final LinearLayout llBtn;

    @NonNull
    public final LinearLayout llClone;

    /**
     * textWarningTitle, tvBack1 and tvClone share the MediumTextView type, so only the
     * constructor's argument order keeps each in its own field.
     */
    @NonNull
    public final MediumTextView textWarningTitle;

    @NonNull
    public final MediumTextView tvBack1;

    @NonNull
    public final MediumTextView tvClone;

    public WarningViewBinding(@NonNull ConstraintLayout rootView,
                              @NonNull LzFlowLayout flWarningStatus,
                              @NonNull ImageView ivMaterialWarning,
                              @NonNull LinearLayout llBtn,
                              @NonNull LinearLayout llClone,
                              @NonNull MediumTextView textWarningTitle,
                              @NonNull MediumTextView tvBack1,
                              @NonNull MediumTextView tvClone) {
        this.rootView = rootView;
        this.flWarningStatus = flWarningStatus;
        this.ivMaterialWarning = ivMaterialWarning;
        this.llBtn = llBtn;
        this.llClone = llClone;
        this.textWarningTitle = textWarningTitle;
        this.tvBack1 = tvBack1;
        this.tvClone = tvClone;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WarningViewBinding bind(@NonNull View rootView) {
        // Matched by exit with the same number before both the return and the throw.
        BlockTracer2.enter(9683);
        int id;
        // Every failed check drops to the break below. id has just been set to the id under test,
        // so it then names the first missing view, and later ids are not checked. If
        // flWarningStatus and ivMaterialWarning are found but llBtn is not, id ends as R.id.llBtn.
        missingId:
        {
            id = R.id.flWarningStatus;
            LzFlowLayout flWarningStatus = (LzFlowLayout) ViewFinder.findChildViewById(rootView, id);
            if (flWarningStatus != null) {
                id = R.id.ivMaterialWarning;
                ImageView ivMaterialWarning = (ImageView) ViewFinder.findChildViewById(rootView, id);
                if (ivMaterialWarning != null) {
                    id = R.id.llBtn;
                    LinearLayout llBtn = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                    if (llBtn != null) {
                        id = R.id.llClone;
                        LinearLayout llClone = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                        if (llClone != null) {
                            id = R.id.textWarningTitle;
                            MediumTextView textWarningTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                            if (textWarningTitle != null) {
                                id = R.id.tvBack1;
                                MediumTextView tvBack1 = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                if (tvBack1 != null) {
                                    id = R.id.tvClone;
                                    MediumTextView tvClone = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                                    if (tvClone != null) {
                                        // All seven lookups succeeded. The root is cast rather
                                        // than found, so a root of another class throws
                                        // ClassCastException here.
                                        WarningViewBinding binding = new WarningViewBinding((ConstraintLayout) rootView, flWarningStatus, ivMaterialWarning, llBtn, llClone, textWarningTitle, tvBack1, tvClone);
                                        BlockTracer2.exit(9683);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // The local String reuses the label's name, which Java allows because labels and variables
        // live in separate namespaces. getResourceName turns the id into its package:id/entry name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(9683);
        throw exception;
    }
}
