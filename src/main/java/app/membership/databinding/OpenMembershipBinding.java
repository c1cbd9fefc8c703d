/*
 * Holds direct references to the views of one inflated layout so callers can use them without
 * repeated lookups. The static bind method looks up 34 child views by resource id, in a fixed
 * order, under a given root view. If every lookup returns a non-null view, bind passes them all,
 * with the root, to the constructor and returns the new holder. The first null result stops the
 * lookups, and bind throws a NullPointerException whose message names that view's resource id.
 * After construction the object only exposes its final fields and getRoot, so it holds no changing
 * state.
 */
package app.membership.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.membership.R;
import views.ViewFinder;

/**
 * The class is final and every field is public and final, so one instance stays wired to the same
 * views for its whole life. A new layout needs a new call to bind.
 */
public final class OpenMembershipBinding {
    @NonNull
    public final MediumTextView btnOpenMembership;

    @NonNull
    public final ImageView iconMembershipMultiplier;

    @NonNull
    public final ImageView ivBalanceIcon;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageView ivMembershipCrown;

    @NonNull
    public final ImageView ivMembershipTitlePrefix;

    @NonNull
    public final ImageView ivRecommendTag;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final ImageView ivTopBg;

    @NonNull
    public final ConstraintLayout layoutBalanceCard;

    @NonNull
    public final LinearLayout layoutMembershipDescRow;

    @NonNull
    public final LinearLayout layoutMembershipPointsGroup;

    @NonNull
    public final ConstraintLayout layoutMembershipText;

    @NonNull
    public final LinearLayout layoutMembershipTextContent;

    @NonNull
    public final LinearLayout layoutMembershipTitleRow;

    @NonNull
    public final ConstraintLayout layoutOpenMembership;

    @NonNull
    public final ConstraintLayout layoutOptionPrimary;

    @NonNull
    public final LinearLayout layoutOptionPrimaryContent;

    @NonNull
    public final ConstraintLayout layoutOptionSecondary;

    @NonNull
    public final LinearLayout layoutOptionSecondaryContent;

    @NonNull
    public final ConstraintLayout layoutPointsPurchase;

    @NonNull
    public final FrameLayout layoutPurchaseButton;

    @NonNull
    public final MediumTextView tvBalanceTitle;

    @NonNull
    public final MediumTextView tvBalanceValue;

    @NonNull
    public final TextView tvMembershipDescPrefix;

    @NonNull
    public final MediumTextView tvMembershipDescSuffix;

    @NonNull
    public final MediumTextView tvMembershipPoints;

    @NonNull
    public final MediumTextView tvMembershipPrice;

    @NonNull
    public final TextView tvOptionPrimaryPoints;

    @NonNull
    public final MediumTextView tvOptionPrimaryPrice;

    @NonNull
    public final TextView tvOptionSecondaryPoints;

    @NonNull
    public final MediumTextView tvOptionSecondaryPrice;

    @NonNull
    public final MediumTextView tvPurchasePrice;

    @NonNull
    public final TextView tvTip;

    /**
     * rootView is the exact view handed to bind, kept as a plain View so any kind of root layout
     * fits, and getRoot returns it.
     */
    @NonNull
    public final View rootView;

    /**
     * The constructor only assigns its arguments, with no lookups or checks. It takes the root
     * first and then the 34 views in the same order as the field declarations. Several arguments
     * share a type, such as the eight ImageViews after btnOpenMembership. If two of them are
     * swapped at a call site, the code still compiles but the fields point at the wrong views, so
     * keep this order in step with the call in bind.
     */
    public OpenMembershipBinding(View rootView, MediumTextView btnOpenMembership, ImageView iconMembershipMultiplier, ImageView ivBalanceIcon, ImageView ivClose, ImageView ivMembershipCrown, ImageView ivMembershipTitlePrefix, ImageView ivRecommendTag, ImageView ivTitle, ImageView ivTopBg, ConstraintLayout layoutBalanceCard, LinearLayout layoutMembershipDescRow, LinearLayout layoutMembershipPointsGroup, ConstraintLayout layoutMembershipText, LinearLayout layoutMembershipTextContent, LinearLayout layoutMembershipTitleRow, ConstraintLayout layoutOpenMembership, ConstraintLayout layoutOptionPrimary, LinearLayout layoutOptionPrimaryContent, ConstraintLayout layoutOptionSecondary, LinearLayout layoutOptionSecondaryContent, ConstraintLayout layoutPointsPurchase, FrameLayout layoutPurchaseButton, MediumTextView tvBalanceTitle, MediumTextView tvBalanceValue, TextView tvMembershipDescPrefix, MediumTextView tvMembershipDescSuffix, MediumTextView tvMembershipPoints, MediumTextView tvMembershipPrice, TextView tvOptionPrimaryPoints, MediumTextView tvOptionPrimaryPrice, TextView tvOptionSecondaryPoints, MediumTextView tvOptionSecondaryPrice, MediumTextView tvPurchasePrice, TextView tvTip) {
        this.rootView = rootView;
        this.btnOpenMembership = btnOpenMembership;
        this.iconMembershipMultiplier = iconMembershipMultiplier;
        this.ivBalanceIcon = ivBalanceIcon;
        this.ivClose = ivClose;
        this.ivMembershipCrown = ivMembershipCrown;
        this.ivMembershipTitlePrefix = ivMembershipTitlePrefix;
        this.ivRecommendTag = ivRecommendTag;
        this.ivTitle = ivTitle;
        this.ivTopBg = ivTopBg;
        this.layoutBalanceCard = layoutBalanceCard;
        this.layoutMembershipDescRow = layoutMembershipDescRow;
        this.layoutMembershipPointsGroup = layoutMembershipPointsGroup;
        this.layoutMembershipText = layoutMembershipText;
        this.layoutMembershipTextContent = layoutMembershipTextContent;
        this.layoutMembershipTitleRow = layoutMembershipTitleRow;
        this.layoutOpenMembership = layoutOpenMembership;
        this.layoutOptionPrimary = layoutOptionPrimary;
        this.layoutOptionPrimaryContent = layoutOptionPrimaryContent;
        this.layoutOptionSecondary = layoutOptionSecondary;
        this.layoutOptionSecondaryContent = layoutOptionSecondaryContent;
        this.layoutPointsPurchase = layoutPointsPurchase;
        this.layoutPurchaseButton = layoutPurchaseButton;
        this.tvBalanceTitle = tvBalanceTitle;
        this.tvBalanceValue = tvBalanceValue;
        this.tvMembershipDescPrefix = tvMembershipDescPrefix;
        this.tvMembershipDescSuffix = tvMembershipDescSuffix;
        this.tvMembershipPoints = tvMembershipPoints;
        this.tvMembershipPrice = tvMembershipPrice;
        this.tvOptionPrimaryPoints = tvOptionPrimaryPoints;
        this.tvOptionPrimaryPrice = tvOptionPrimaryPrice;
        this.tvOptionSecondaryPoints = tvOptionSecondaryPoints;
        this.tvOptionSecondaryPrice = tvOptionSecondaryPrice;
        this.tvPurchasePrice = tvPurchasePrice;
        this.tvTip = tvTip;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static OpenMembershipBinding bind(@NonNull View rootView) {
        // The same number is passed here and to both BlockTracer2.exit calls below, one on the
        // success path and one before the throw. This keeps each exit paired with this enter.
        BlockTracer2.enter(14548);
        // id is declared outside the labeled block so that it survives the break. It holds the
        // last id tried, which is the missing one.
        int id;
        // Each lookup breaks out on the first missing view, leaving its id for the error message.
        missingId: {
            // The lookups follow the field declaration order. When several views are missing, only
            // the first one in this order is reported, so fixing it may bring up the next one on a
            // later run.
            id = R.id.btn_open_membership;
            MediumTextView btnOpenMembership = ViewFinder.findView(rootView, id);
            if (btnOpenMembership == null) {
                break missingId;
            }

            id = R.id.icon_membership_multiplier;
            ImageView iconMembershipMultiplier = ViewFinder.findView(rootView, id);
            if (iconMembershipMultiplier == null) {
                break missingId;
            }

            id = R.id.iv_balance_icon;
            ImageView ivBalanceIcon = ViewFinder.findView(rootView, id);
            if (ivBalanceIcon == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewFinder.findView(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.iv_membership_crown;
            ImageView ivMembershipCrown = ViewFinder.findView(rootView, id);
            if (ivMembershipCrown == null) {
                break missingId;
            }

            id = R.id.iv_membership_title_prefix;
            ImageView ivMembershipTitlePrefix = ViewFinder.findView(rootView, id);
            if (ivMembershipTitlePrefix == null) {
                break missingId;
            }

            id = R.id.iv_recommend_tag;
            ImageView ivRecommendTag = ViewFinder.findView(rootView, id);
            if (ivRecommendTag == null) {
                break missingId;
            }

            id = R.id.iv_title;
            ImageView ivTitle = ViewFinder.findView(rootView, id);
            if (ivTitle == null) {
                break missingId;
            }

            id = R.id.iv_top_bg;
            ImageView ivTopBg = ViewFinder.findView(rootView, id);
            if (ivTopBg == null) {
                break missingId;
            }

            // From here on, the same pattern covers the layout containers: set id, look up the
            // view, and break on null. A new view needs all three steps, plus a matching
            // constructor parameter and field.
            id = R.id.layout_balance_card;
            ConstraintLayout layoutBalanceCard = ViewFinder.findView(rootView, id);
            if (layoutBalanceCard == null) {
                break missingId;
            }

            id = R.id.layout_membership_desc_row;
            LinearLayout layoutMembershipDescRow = ViewFinder.findView(rootView, id);
            if (layoutMembershipDescRow == null) {
                break missingId;
            }

            id = R.id.layout_membership_points_group;
            LinearLayout layoutMembershipPointsGroup = ViewFinder.findView(rootView, id);
            if (layoutMembershipPointsGroup == null) {
                break missingId;
            }

            id = R.id.layout_membership_text;
            ConstraintLayout layoutMembershipText = ViewFinder.findView(rootView, id);
            if (layoutMembershipText == null) {
                break missingId;
            }

            id = R.id.layout_membership_text_content;
            LinearLayout layoutMembershipTextContent = ViewFinder.findView(rootView, id);
            if (layoutMembershipTextContent == null) {
                break missingId;
            }

            id = R.id.layout_membership_title_row;
            LinearLayout layoutMembershipTitleRow = ViewFinder.findView(rootView, id);
            if (layoutMembershipTitleRow == null) {
                break missingId;
            }

            id = R.id.layout_open_membership;
            ConstraintLayout layoutOpenMembership = ViewFinder.findView(rootView, id);
            if (layoutOpenMembership == null) {
                break missingId;
            }

            id = R.id.layout_option_primary;
            ConstraintLayout layoutOptionPrimary = ViewFinder.findView(rootView, id);
            if (layoutOptionPrimary == null) {
                break missingId;
            }

            id = R.id.layout_option_primary_content;
            LinearLayout layoutOptionPrimaryContent = ViewFinder.findView(rootView, id);
            if (layoutOptionPrimaryContent == null) {
                break missingId;
            }

            id = R.id.layout_option_secondary;
            ConstraintLayout layoutOptionSecondary = ViewFinder.findView(rootView, id);
            if (layoutOptionSecondary == null) {
                break missingId;
            }

            id = R.id.layout_option_secondary_content;
            LinearLayout layoutOptionSecondaryContent = ViewFinder.findView(rootView, id);
            if (layoutOptionSecondaryContent == null) {
                break missingId;
            }

            id = R.id.layout_points_purchase;
            ConstraintLayout layoutPointsPurchase = ViewFinder.findView(rootView, id);
            if (layoutPointsPurchase == null) {
                break missingId;
            }

            id = R.id.layout_purchase_button;
            FrameLayout layoutPurchaseButton = ViewFinder.findView(rootView, id);
            if (layoutPurchaseButton == null) {
                break missingId;
            }

            // The text views follow. Each local's declared type matches its field's type in the
            // constructor, such as TextView for tvMembershipDescPrefix and MediumTextView for
            // tvMembershipDescSuffix.
            id = R.id.tv_balance_title;
            MediumTextView tvBalanceTitle = ViewFinder.findView(rootView, id);
            if (tvBalanceTitle == null) {
                break missingId;
            }

            id = R.id.tv_balance_value;
            MediumTextView tvBalanceValue = ViewFinder.findView(rootView, id);
            if (tvBalanceValue == null) {
                break missingId;
            }

            id = R.id.tv_membership_desc_prefix;
            TextView tvMembershipDescPrefix = ViewFinder.findView(rootView, id);
            if (tvMembershipDescPrefix == null) {
                break missingId;
            }

            id = R.id.tv_membership_desc_suffix;
            MediumTextView tvMembershipDescSuffix = ViewFinder.findView(rootView, id);
            if (tvMembershipDescSuffix == null) {
                break missingId;
            }

            id = R.id.tv_membership_points;
            MediumTextView tvMembershipPoints = ViewFinder.findView(rootView, id);
            if (tvMembershipPoints == null) {
                break missingId;
            }

            id = R.id.tv_membership_price;
            MediumTextView tvMembershipPrice = ViewFinder.findView(rootView, id);
            if (tvMembershipPrice == null) {
                break missingId;
            }

            id = R.id.tv_option_primary_points;
            TextView tvOptionPrimaryPoints = ViewFinder.findView(rootView, id);
            if (tvOptionPrimaryPoints == null) {
                break missingId;
            }

            id = R.id.tv_option_primary_price;
            MediumTextView tvOptionPrimaryPrice = ViewFinder.findView(rootView, id);
            if (tvOptionPrimaryPrice == null) {
                break missingId;
            }

            id = R.id.tv_option_secondary_points;
            TextView tvOptionSecondaryPoints = ViewFinder.findView(rootView, id);
            if (tvOptionSecondaryPoints == null) {
                break missingId;
            }

            id = R.id.tv_option_secondary_price;
            MediumTextView tvOptionSecondaryPrice = ViewFinder.findView(rootView, id);
            if (tvOptionSecondaryPrice == null) {
                break missingId;
            }

            id = R.id.tv_purchase_price;
            MediumTextView tvPurchasePrice = ViewFinder.findView(rootView, id);
            if (tvPurchasePrice == null) {
                break missingId;
            }

            // This is the last check. Only a run that gets past it reaches the construction below,
            // so this point is where all 34 lookups have succeeded.
            id = R.id.tv_tip;
            TextView tvTip = ViewFinder.findView(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            // Every local passed here was checked for null above, which is what backs the @NonNull
            // field annotations. The argument order must match the constructor's parameter list
            // exactly.
            OpenMembershipBinding binding = new OpenMembershipBinding(rootView, btnOpenMembership, iconMembershipMultiplier, ivBalanceIcon, ivClose, ivMembershipCrown, ivMembershipTitlePrefix, ivRecommendTag, ivTitle, ivTopBg, layoutBalanceCard, layoutMembershipDescRow, layoutMembershipPointsGroup, layoutMembershipText, layoutMembershipTextContent, layoutMembershipTitleRow, layoutOpenMembership, layoutOptionPrimary, layoutOptionPrimaryContent, layoutOptionSecondary, layoutOptionSecondaryContent, layoutPointsPurchase, layoutPurchaseButton, tvBalanceTitle, tvBalanceValue, tvMembershipDescPrefix, tvMembershipDescSuffix, tvMembershipPoints, tvMembershipPrice, tvOptionPrimaryPoints, tvOptionPrimaryPrice, tvOptionSecondaryPoints, tvOptionSecondaryPrice, tvPurchasePrice, tvTip);
            // Exit is called before returning so the success path leaves the tracer balanced.
            BlockTracer2.exit(14548);
            return binding;
        }

        // Reached only through a break. getResourceName turns the numeric id into its readable
        // package:type/entry name. If the id is not in the resources, Android throws
        // Resources.NotFoundException here instead of the exception built below.
        String missingId = rootView.getResources().getResourceName(id);
        // The error message is built by appending the resource name to a fixed prefix. The caller
        // gets a NullPointerException, never a null or partly filled binding.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Exit is called before the throw so that the failure path also matches the enter made at
        // the top of bind.
        BlockTracer2.exit(14548);
        throw exception;
    }
}
