/*
 * Binds a layout that is already inflated, with a ConstraintLayout root holding nested layouts,
 * two Guidelines, several image and text views and a plain click-area view, and keeps each as a
 * public final field. bind runs eighteen id lookups in a fixed order and stops at the first absent
 * one, throwing a NullPointerException that names it. Otherwise it passes the root and all
 * eighteen views to the constructor, in the same order as the lookups.
 */
package app.ui.binding3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class GenerateAudioMemberButtonBinding {
    public final ConstraintLayout rootView;

    /**
     * Each field holds the child found under one id in bind, for example audioBgLayout under
     * btnGenerateAudioBg and icon under tvIcon. Field names and ids differ, so search bind for the
     * id when tracing a view from the layout.
     */
    public final ConstraintLayout audioBgLayout;

    public final ImageView audioTextIcon;

    public final ConstraintLayout buttonTextLayout;

    public final ConstraintLayout voiceContentLayout;

    /**
     * Guidelines are found by id like any other child; this class only stores them and never sets
     * their positions.
     */
    public final Guideline memberBottomGuideline;

    public final Guideline memberTopGuideline;

    public final ImageView detailArrow;

    public final ImageView memberCrown;

    public final ImageView memberOpenArrow;

    public final ImageView star;

    public final MediumTextView buttonText;

    public final TextView detailLink;

    public final MediumTextView estimatedTimeText;

    public final ImageView icon;

    public final TextView memberOpenNowText;

    public final TextView memberPromoText;

    public final MediumTextView remainingTimeText;

    /**
     * Found under viewMemberOpenNowClickArea and typed as plain View, so any view class under that
     * id binds.
     */
    public final View memberOpenNowClickArea;

    /**
     * Stores the references as given, with no null checks. The parameter order matches the lookup
     * order in bind, and swapping two arguments of the same type, such as the two Guidelines,
     * would compile but bind the wrong views.
     */
    public GenerateAudioMemberButtonBinding(ConstraintLayout rootView,
            ConstraintLayout audioBgLayout, ImageView audioTextIcon,
            ConstraintLayout buttonTextLayout,
            ConstraintLayout voiceContentLayout, Guideline memberBottomGuideline,
            Guideline memberTopGuideline, ImageView detailArrow,
            ImageView memberCrown, ImageView memberOpenArrow,
            ImageView star, MediumTextView buttonText,
            TextView detailLink, MediumTextView estimatedTimeText,
            ImageView icon, TextView memberOpenNowText,
            TextView memberPromoText, MediumTextView remainingTimeText,
            View memberOpenNowClickArea) {
        this.rootView = rootView;
        this.audioBgLayout = audioBgLayout;
        this.audioTextIcon = audioTextIcon;
        this.buttonTextLayout = buttonTextLayout;
        this.voiceContentLayout = voiceContentLayout;
        this.memberBottomGuideline = memberBottomGuideline;
        this.memberTopGuideline = memberTopGuideline;
        this.detailArrow = detailArrow;
        this.memberCrown = memberCrown;
        this.memberOpenArrow = memberOpenArrow;
        this.star = star;
        this.buttonText = buttonText;
        this.detailLink = detailLink;
        this.estimatedTimeText = estimatedTimeText;
        this.icon = icon;
        this.memberOpenNowText = memberOpenNowText;
        this.memberPromoText = memberPromoText;
        this.remainingTimeText = remainingTimeText;
        this.memberOpenNowClickArea = memberOpenNowClickArea;
    }

    /**
     * Expects rootView to be the ConstraintLayout root of this layout. The lookups search below
     * it, and the cast at construction throws ClassCastException for any other root class.
     */
    public static GenerateAudioMemberButtonBinding bind(View rootView) {
        BlockTracer2.enter(13057);
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            // The first lookup that returns null ends the block and later ids are not checked. A
            // layout missing both btnGenerateAudioBg and tvIcon reports only btnGenerateAudioBg.
            id = R.id.btnGenerateAudioBg;
            ConstraintLayout audioBgLayout = ViewBindings.findChildViewById(rootView, id);
            if (audioBgLayout == null) {
                break missingId;
            }

            id = R.id.btnGenerateAudioText;
            ImageView audioTextIcon = ViewBindings.findChildViewById(rootView, id);
            if (audioTextIcon == null) {
                break missingId;
            }

            id = R.id.clButtonText;
            ConstraintLayout buttonTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonTextLayout == null) {
                break missingId;
            }

            id = R.id.clGenerateVoiceContent;
            ConstraintLayout voiceContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (voiceContentLayout == null) {
                break missingId;
            }

            // Guideline is a View subclass, so findChildViewById can return it. A view with this
            // id but of another class fails with ClassCastException at the assignment, before the
            // null check.
            id = R.id.guidelineMemberBottom;
            Guideline memberBottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (memberBottomGuideline == null) {
                break missingId;
            }

            id = R.id.guidelineMemberTop;
            Guideline memberTopGuideline = ViewBindings.findChildViewById(rootView, id);
            if (memberTopGuideline == null) {
                break missingId;
            }

            id = R.id.ivDetailArrow;
            ImageView detailArrow = ViewBindings.findChildViewById(rootView, id);
            if (detailArrow == null) {
                break missingId;
            }

            id = R.id.ivMemberCrown;
            ImageView memberCrown = ViewBindings.findChildViewById(rootView, id);
            if (memberCrown == null) {
                break missingId;
            }

            id = R.id.ivMemberOpenArrow;
            ImageView memberOpenArrow = ViewBindings.findChildViewById(rootView, id);
            if (memberOpenArrow == null) {
                break missingId;
            }

            id = R.id.ivStar;
            ImageView star = ViewBindings.findChildViewById(rootView, id);
            if (star == null) {
                break missingId;
            }

            id = R.id.tvButton;
            MediumTextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }

            id = R.id.tvDetailLink;
            TextView detailLink = ViewBindings.findChildViewById(rootView, id);
            if (detailLink == null) {
                break missingId;
            }

            id = R.id.tvEstimatedTime;
            MediumTextView estimatedTimeText = ViewBindings.findChildViewById(rootView, id);
            if (estimatedTimeText == null) {
                break missingId;
            }

            id = R.id.tvIcon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tvMemberOpenNow;
            TextView memberOpenNowText = ViewBindings.findChildViewById(rootView, id);
            if (memberOpenNowText == null) {
                break missingId;
            }

            id = R.id.tvMemberPromo;
            TextView memberPromoText = ViewBindings.findChildViewById(rootView, id);
            if (memberPromoText == null) {
                break missingId;
            }

            id = R.id.tvRemainingTime;
            MediumTextView remainingTimeText = ViewBindings.findChildViewById(rootView, id);
            if (remainingTimeText == null) {
                break missingId;
            }

            // This is the last required child; reaching the constructor means all eighteen lookups
            // returned non-null views.
            id = R.id.viewMemberOpenNowClickArea;
            View memberOpenNowClickArea = ViewBindings.findChildViewById(rootView, id);
            if (memberOpenNowClickArea == null) {
                break missingId;
            }

            GenerateAudioMemberButtonBinding bind = new GenerateAudioMemberButtonBinding((ConstraintLayout) rootView,
                    audioBgLayout, audioTextIcon, buttonTextLayout, voiceContentLayout,
                    memberBottomGuideline, memberTopGuideline, detailArrow, memberCrown,
                    memberOpenArrow, star, buttonText, detailLink, estimatedTimeText, icon,
                    memberOpenNowText, memberPromoText, remainingTimeText, memberOpenNowClickArea);
            // exit uses the same number as enter on both the return path and the throw path.
            BlockTracer2.exit(13057);
            return bind;
        }
        // Reached only via break, with id left at the failed lookup, so getResourceName gives a
        // name ending in, say, id/tvMemberPromo. exit is called before the throw so it pairs with
        // the enter at the top.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(13057);
        throw nullPointerException;
    }
}
