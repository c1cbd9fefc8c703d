/*
 * Binds a pass-status layout, keeping its ConstraintLayout root and five children as public final
 * fields: two LinearLayouts, a PAGView, a TextView and a MediumTextView. bind resolves the
 * children by id one after another and builds the object only when every lookup succeeds. On the
 * first null it throws a NullPointerException naming that id. There is no inflate here, so the
 * view handed to bind must already contain these ids.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import views.ViewFinder;

public final class PassStatusBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final LinearLayout llPassStatus;
    @NonNull
    public final LinearLayout llPassTitle;
    @NonNull
    public final PAGView pagPass;
    @NonNull
    public final TextView tvPassStatus;
    @NonNull
    public final MediumTextView tvPassTitle;

    public PassStatusBinding(@NonNull ConstraintLayout rootView,
                             @NonNull LinearLayout llPassStatus,
                             @NonNull LinearLayout llPassTitle,
                             @NonNull PAGView pagPass,
                             @NonNull TextView tvPassStatus,
                             @NonNull MediumTextView tvPassTitle) {
        this.rootView = rootView;
        this.llPassStatus = llPassStatus;
        this.llPassTitle = llPassTitle;
        this.pagPass = pagPass;
        this.tvPassStatus = tvPassStatus;
        this.tvPassTitle = tvPassTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PassStatusBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9691);
        int id;
        // Failing checks drop through to the break. id is updated before each lookup, so at that
        // point it names the first view not found, and later ids are never looked up.
        missingId:
        {
            id = R.id.llPassStatus;
            // Each lookup is cast to its field type, so a view with the right id but another class
            // throws ClassCastException instead of being reported as missing.
            LinearLayout llPassStatus = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (llPassStatus != null) {
                id = R.id.llPassTitle;
                LinearLayout llPassTitle = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (llPassTitle != null) {
                    id = R.id.pagPass;
                    PAGView pagPass = (PAGView) ViewFinder.findChildViewById(rootView, id);
                    if (pagPass != null) {
                        id = R.id.tvPassStatus;
                        TextView tvPassStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (tvPassStatus != null) {
                            id = R.id.tvPassTitle;
                            MediumTextView tvPassTitle = (MediumTextView) ViewFinder.findChildViewById(rootView, id);
                            if (tvPassTitle != null) {
                                // rootView itself is cast to ConstraintLayout without any lookup.
                                // exit comes before return so the matching enter above is closed.
                                PassStatusBinding binding = new PassStatusBinding((ConstraintLayout) rootView, llPassStatus, llPassTitle, pagPass, tvPassStatus, tvPassTitle);
                                BlockTracer2.exit(9691);
                                return binding;
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // With tvPassStatus absent, for instance, id is R.id.tvPassStatus and the message names
        // its package:id/tvPassStatus entry. exit runs before the throw for the same pairing
        // reason as on the success path.
        String missingId2 = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId2));
        BlockTracer2.exit(9691);
        throw exception;
    }
}
