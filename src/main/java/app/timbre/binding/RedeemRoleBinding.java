/*
 * Holds typed references to the thirteen named children of the redeem-role screen: back and
 * decorative images, a code input field with its redeem button, a shadowed card, a scroll view, a
 * header and a bottom gradient view. inflate inflates the layout without attaching it, adds it to
 * the parent only when asked, then delegates to bind. bind looks up each required child in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. Both static methods
 * call BlockTracer2.enter on entry and exit with the same number before each return or throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.timbre.R;

/** View binding for the redeem role layout. */
public final class RedeemRoleBinding {

    public final ConstraintLayout rootView;

    public final TextView btnRedeem;

    public final EditText etRedeemCode;

    public final ImageView ivBack;

    public final ImageView ivHero;

    public final ImageView ivPageBg;

    public final ImageView ivSubtitle;

    public final ImageView ivTitle;

    public final ConstraintLayout layoutHeader;

    public final FrameLayout redeemCard;

    public final ShadowLayout redeemCardShadow;

    public final NestedScrollView scrollView;

    public final TextView tvRedeemSteps;

    /**
     * Typed as a plain View, so bind accepts a view of any class under this id.
     */
    public final View viewBottomGradient;

    /**
     * Stores the views as given without checking them; bind is the path that ensures none is null.
     */
    public RedeemRoleBinding(ConstraintLayout rootView, TextView btnRedeem, EditText etRedeemCode, ImageView ivBack, ImageView ivHero, ImageView ivPageBg, ImageView ivSubtitle, ImageView ivTitle, ConstraintLayout layoutHeader, FrameLayout redeemCard, ShadowLayout redeemCardShadow, NestedScrollView scrollView, TextView tvRedeemSteps, View viewBottomGradient) {
        this.rootView = rootView;
        this.btnRedeem = btnRedeem;
        this.etRedeemCode = etRedeemCode;
        this.ivBack = ivBack;
        this.ivHero = ivHero;
        this.ivPageBg = ivPageBg;
        this.ivSubtitle = ivSubtitle;
        this.ivTitle = ivTitle;
        this.layoutHeader = layoutHeader;
        this.redeemCard = redeemCard;
        this.redeemCardShadow = redeemCardShadow;
        this.scrollView = scrollView;
        this.tvRedeemSteps = tvRedeemSteps;
        this.viewBottomGradient = viewBottomGradient;
    }

    /**
     * Ids are tried from btn_redeem through view_bottom_gradient, and the first null stops the
     * chain with id still set to that view. A layout lacking both iv_hero and scroll_view
     * therefore reports only iv_hero, and the lookups after it never run.
     */
    public static RedeemRoleBinding bind(View view) {
        BlockTracer2.enter(9601);
        int id = R.id.btn_redeem;
        // Each found view is cast to its field type, so an id present with the wrong view class
        // throws ClassCastException instead of the missing-view error.
        TextView btnRedeem = (TextView) ViewBindings.findChildViewById(view, id);
        if (btnRedeem != null) {
            id = R.id.et_redeem_code;
            EditText etRedeemCode = (EditText) ViewBindings.findChildViewById(view, id);
            if (etRedeemCode != null) {
                id = R.id.iv_back;
                ImageView ivBack = (ImageView) ViewBindings.findChildViewById(view, id);
                if (ivBack != null) {
                    id = R.id.iv_hero;
                    ImageView ivHero = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (ivHero != null) {
                        id = R.id.iv_page_bg;
                        ImageView ivPageBg = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (ivPageBg != null) {
                            id = R.id.iv_subtitle;
                            ImageView ivSubtitle = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (ivSubtitle != null) {
                                id = R.id.iv_title;
                                ImageView ivTitle = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (ivTitle != null) {
                                    id = R.id.layout_header;
                                    ConstraintLayout layoutHeader = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                    if (layoutHeader != null) {
                                        id = R.id.redeemCard;
                                        FrameLayout redeemCard = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                        if (redeemCard != null) {
                                            id = R.id.redeemCardShadow;
                                            ShadowLayout redeemCardShadow = (ShadowLayout) ViewBindings.findChildViewById(view, id);
                                            if (redeemCardShadow != null) {
                                                id = R.id.scroll_view;
                                                NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                                                if (scrollView != null) {
                                                    id = R.id.tv_redeem_steps;
                                                    TextView tvRedeemSteps = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (tvRedeemSteps != null) {
                                                        id = R.id.view_bottom_gradient;
                                                        // No cast here, so this lookup fails only when the
                                                        // id is absent.
                                                        View viewBottomGradient = ViewBindings.findChildViewById(view, id);
                                                        if (viewBottomGradient != null) {
                                                            // Reached only when all thirteen lookups succeeded;
                                                            // the root itself must be a ConstraintLayout or this
                                                            // cast throws.
                                                            RedeemRoleBinding redeemRoleBinding = new RedeemRoleBinding((ConstraintLayout) view, btnRedeem, etRedeemCode, ivBack, ivHero, ivPageBg, ivSubtitle, ivTitle, layoutHeader, redeemCard, redeemCardShadow, scrollView, tvRedeemSteps, viewBottomGradient);
                                                            BlockTracer2.exit(9601);
                                                            return redeemRoleBinding;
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
                }
            }
        }
        // getResourceName converts the id left by the failed step into its package:type/entry name
        // for the message.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9601);
        throw nullPointerException;
    }

    /**
     * Inflating with attachToRoot false and adding the view afterwards lets the parent supply
     * layout parameters while bind always receives the inflated root rather than the parent.
     * viewGroup must be non-null when attachToParent is true, since addView is called on it.
     */
    public static RedeemRoleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9600);
        View inflate = layoutInflater.inflate(R.layout.fragment_redeem_role, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after any addView, so a missing child is reported even when the root is
        // already attached to the parent.
        RedeemRoleBinding bind = bind(inflate);
        BlockTracer2.exit(9600);
        return bind;
    }

    /**
     * Returns the root the binding was built from, the same view inflate created or the caller
     * passed to bind.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
