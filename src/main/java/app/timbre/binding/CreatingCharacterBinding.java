/*
 * Gives typed access to eight named children of a creating-character layout: pass and warning
 * status rows with their texts, and a PAG animation view. bind tries the ids one at a time in a
 * fixed order, keeping the last tried id in a local so a failed lookup can be named. Only when all
 * eight are found does it cast the root to ConstraintLayout and build the binding. The class only
 * binds, so callers inflate the layout themselves and pass its root; every return or throw in bind
 * is preceded by BlockTracer2.exit with the number given to enter.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

/** View binding for the creating character layout. */
public final class CreatingCharacterBinding {

    public final ConstraintLayout rootView;

    public final LinearLayout llPassStatusForCreatingCharacter;

    public final LinearLayout llPassTitleForCreatingCharacter;

    public final LinearLayout llWarningStatusForCreatingCharacter;

    public final PAGView pagCreatingCharacter;

    public final MediumTextView textWarningTitleForCreatingCharacter;

    public final TextView tvPassStatusForCreatingCharacter;

    public final MediumTextView tvPassTitleForCreatingCharacter;

    public final TextView tvWarningStatusForCreatingCharacter;

    /**
     * Assigns the views exactly as given with no null checks; only bind guarantees that every one
     * of them is present.
     */
    public CreatingCharacterBinding(ConstraintLayout rootView, LinearLayout llPassStatusForCreatingCharacter, LinearLayout llPassTitleForCreatingCharacter, LinearLayout llWarningStatusForCreatingCharacter, PAGView pagCreatingCharacter, MediumTextView textWarningTitleForCreatingCharacter, TextView tvPassStatusForCreatingCharacter, MediumTextView tvPassTitleForCreatingCharacter, TextView tvWarningStatusForCreatingCharacter) {
        this.rootView = rootView;
        this.llPassStatusForCreatingCharacter = llPassStatusForCreatingCharacter;
        this.llPassTitleForCreatingCharacter = llPassTitleForCreatingCharacter;
        this.llWarningStatusForCreatingCharacter = llWarningStatusForCreatingCharacter;
        this.pagCreatingCharacter = pagCreatingCharacter;
        this.textWarningTitleForCreatingCharacter = textWarningTitleForCreatingCharacter;
        this.tvPassStatusForCreatingCharacter = tvPassStatusForCreatingCharacter;
        this.tvPassTitleForCreatingCharacter = tvPassTitleForCreatingCharacter;
        this.tvWarningStatusForCreatingCharacter = tvWarningStatusForCreatingCharacter;
    }

    /**
     * Each step assigns id before searching, so when a lookup returns null the nested ifs fall
     * straight through to the throw with id still naming that view. For example, if
     * pagCreatingCharacter is absent but the three linear layouts exist, id holds
     * R.id.pagCreatingCharacter when the exception is built. When several views are missing, only
     * the first in this order is reported and the rest are never looked up.
     */
    public static CreatingCharacterBinding bind(View view) {
        BlockTracer2.enter(9703);
        int id = R.id.llPassStatusForCreatingCharacter;
        // ViewBindings.findChildViewById searches below the given root and returns null when no
        // view carries the id.
        LinearLayout llPassStatusForCreatingCharacter = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (llPassStatusForCreatingCharacter != null) {
            id = R.id.llPassTitleForCreatingCharacter;
            LinearLayout llPassTitleForCreatingCharacter = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (llPassTitleForCreatingCharacter != null) {
                id = R.id.llWarningStatusForCreatingCharacter;
                LinearLayout llWarningStatusForCreatingCharacter = (LinearLayout) ViewBindings.findChildViewById(view, id);
                if (llWarningStatusForCreatingCharacter != null) {
                    id = R.id.pagCreatingCharacter;
                    PAGView pagCreatingCharacter = (PAGView) ViewBindings.findChildViewById(view, id);
                    if (pagCreatingCharacter != null) {
                        id = R.id.textWarningTitleForCreatingCharacter;
                        // The result is cast to MediumTextView, so a view of another class under
                        // this id throws ClassCastException rather than the missing-view error.
                        MediumTextView textWarningTitleForCreatingCharacter = (MediumTextView) ViewBindings.findChildViewById(view, id);
                        if (textWarningTitleForCreatingCharacter != null) {
                            id = R.id.tvPassStatusForCreatingCharacter;
                            TextView tvPassStatusForCreatingCharacter = (TextView) ViewBindings.findChildViewById(view, id);
                            if (tvPassStatusForCreatingCharacter != null) {
                                id = R.id.tvPassTitleForCreatingCharacter;
                                MediumTextView tvPassTitleForCreatingCharacter = (MediumTextView) ViewBindings.findChildViewById(view, id);
                                if (tvPassTitleForCreatingCharacter != null) {
                                    id = R.id.tvWarningStatusForCreatingCharacter;
                                    TextView tvWarningStatusForCreatingCharacter = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (tvWarningStatusForCreatingCharacter != null) {
                                        // The root cast runs only after every child is found; a
                                        // root that is not a ConstraintLayout throws
                                        // ClassCastException here.
                                        CreatingCharacterBinding creatingCharacterBinding = new CreatingCharacterBinding((ConstraintLayout) view, llPassStatusForCreatingCharacter, llPassTitleForCreatingCharacter, llWarningStatusForCreatingCharacter, pagCreatingCharacter, textWarningTitleForCreatingCharacter, tvPassStatusForCreatingCharacter, tvPassTitleForCreatingCharacter, tvWarningStatusForCreatingCharacter);
                                        BlockTracer2.exit(9703);
                                        return creatingCharacterBinding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message;
        // the view serves only to reach its Resources.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9703);
        throw nullPointerException;
    }

    /**
     * Returns the same view that was passed to bind.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
