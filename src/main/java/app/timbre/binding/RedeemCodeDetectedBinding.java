/*
 * Binds the dialog_redeem_code_detected layout: finds ten required children under the root
 * ConstraintLayout and keeps them in final fields, among them the code input field, the redeem and
 * close controls, and a description text. bind checks them in a fixed order and throws a
 * NullPointerException naming the first missing ID. inflate creates the tree, optionally attaches
 * it to a parent, then binds it.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.timbre.R;

public final class RedeemCodeDetectedBinding {

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final TextView btnRedeem;

    @NonNull
    public final View cardBackground;

    @NonNull
    public final EditText etRedeemCodeValue;

    @NonNull
    public final LinearLayout layoutCodeContainer;

    @NonNull
    public final LinearLayout layoutDialogGroup;

    /**
     * The root field here is named rootView rather than root, and getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView scene1DialogBox;

    @NonNull
    public final Guideline scene1GuidelineTop;

    @NonNull
    public final ImageView scene1Title;

    @NonNull
    public final TextView tvDialogDesc;

    /**
     * The parameter order does not follow the field declaration order. It is: btnClose, btnRedeem,
     * etRedeemCodeValue, the guideline, the dialog box image, the title image, the two
     * LinearLayouts (code container then dialog group), tvDialogDesc, and cardBackground. Swapping
     * same-typed arguments compiles but miswires the fields.
     */
    public RedeemCodeDetectedBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageView, @NonNull TextView textView, @NonNull EditText editText, @NonNull Guideline guideline, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull TextView textView2, @NonNull View view) {
        this.rootView = constraintLayout;
        this.btnClose = imageView;
        this.btnRedeem = textView;
        this.etRedeemCodeValue = editText;
        this.scene1GuidelineTop = guideline;
        this.scene1DialogBox = imageView2;
        this.scene1Title = imageView3;
        this.layoutCodeContainer = linearLayout;
        this.layoutDialogGroup = linearLayout2;
        this.tvDialogDesc = textView2;
        this.cardBackground = view;
    }

    @NonNull
    public static RedeemCodeDetectedBinding bind(@NonNull View view) {
        // enter and exit share one number, and exit runs before both the return and the throw.
        BlockTracer2.enter(9573);
        // id is reassigned before every lookup so that, at the first null, it names the missing
        // child. For example, if everything up to etRedeemCodeValue is found but
        // guidelineDialogTop is not, the message names guidelineDialogTop.
        int id = R.id.btnClose;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.btnRedeem;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                id = R.id.etRedeemCodeValue;
                EditText editText = (EditText) ViewBindings.findChildViewById(view, id);
                if (editText != null) {
                    // The layout IDs differ from the field names: scene1GuidelineTop comes from
                    // guidelineDialogTop, scene1DialogBox from ivDialogBox, scene1Title from
                    // ivDialogTitle, and cardBackground from viewCardBackground.
                    id = R.id.guidelineDialogTop;
                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
                    if (guideline != null) {
                        id = R.id.ivDialogBox;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView2 != null) {
                            id = R.id.ivDialogTitle;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView3 != null) {
                                id = R.id.layoutCodeContainer;
                                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (linearLayout != null) {
                                    id = R.id.layoutDialogGroup;
                                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout2 != null) {
                                        id = R.id.tvDialogDesc;
                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textView2 != null) {
                                            id = R.id.viewCardBackground;
                                            // Fetched as a plain View with no cast, so any view
                                            // type carrying this ID is accepted.
                                            View cardBackgroundView = ViewBindings.findChildViewById(view, id);
                                            if (cardBackgroundView != null) {
                                                // The root cast throws ClassCastException if the
                                                // layout's root is not a ConstraintLayout.
                                                RedeemCodeDetectedBinding redeemCodeDetectedBinding = new RedeemCodeDetectedBinding((ConstraintLayout) view, imageView, textView, editText, guideline, imageView2, imageView3, linearLayout, linearLayout2, textView2, cardBackgroundView);
                                                BlockTracer2.exit(9573);
                                                return redeemCodeDetectedBinding;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns id into its full resource name, and throws
        // Resources.NotFoundException if the ID is not in the view's resources.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9573);
        throw nullPointerException;
    }

    @NonNull
    public static RedeemCodeDetectedBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9572);
        // The parent is passed only so the root's layout params are built for it. Adding is done
        // separately below, and requires viewGroup to be non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.dialog_redeem_code_detected, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView, so a missing child throws only once the view is already in
        // the parent.
        RedeemCodeDetectedBinding bind = bind(inflate);
        BlockTracer2.exit(9572);
        return bind;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
