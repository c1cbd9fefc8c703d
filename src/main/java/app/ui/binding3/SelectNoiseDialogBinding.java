/*
 * Binds a dialog layout with a ConstraintLayout root and thirty-eight required child views spread
 * over twelve view types. inflate inflates the layout, optionally adds it to the parent and hands
 * the view to bind. bind looks up every child in a fixed order and stops at the first null. It
 * then either builds a holder through one positional constructor or throws NullPointerException
 * naming the missing ID. BlockTracer2 enter and exit calls with the same number bracket each
 * static method.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;
import viewutil.ViewFinder;

/**
 * ViewBinding for [dialog_select_noise].
 */
public final class SelectNoiseDialogBinding {
    /**
     * Root of the inflated layout; bind requires it to be a ConstraintLayout.
     */
    public final ConstraintLayout root;

    /**
     * The two format entries are the only Button-typed children, and bind requires both.
     */
    public final Button btnFormatMp3;

    public final Button btnFormatMp4;

    /**
     * Despite the btn prefix this is a LinearLayout, as are the three btnStyle fields below, so
     * Button-typed code cannot take them directly.
     */
    public final LinearLayout btnLyricScrollSubtitle;

    /**
     * The four btnRatio fields are typed as ConstraintLayout, not Button, so Button-specific calls
     * on them do not compile.
     */
    public final ConstraintLayout btnRatio169;

    public final ConstraintLayout btnRatio34;

    public final ConstraintLayout btnRatio43;

    public final ConstraintLayout btnRatio916;

    public final LinearLayout btnStyleFullSubtitle;

    public final LinearLayout btnStyleTitle;

    public final LinearLayout btnStyleWhiteSubtitle;

    public final EditText etFileName;

    /**
     * Each flRatio FrameLayout shares a 169, 34, 43 or 916 suffix with a btnRatio view and a
     * tvRatio label, but all twelve are separate required lookups.
     */
    public final FrameLayout flRatio169;

    public final FrameLayout flRatio34;

    public final FrameLayout flRatio43;

    public final FrameLayout flRatio916;

    public final ImageView ivAiAudioIdentificationInfo;

    public final LinearLayout llAiAudioIdentification;

    public final LinearLayout llAiAudioIdentificationContent;

    /**
     * The two imported-locked rows pair with tvImportedLockedRatio and tvImportedLockedStyle by
     * name only. bind searches each one from the root view, not inside its row.
     */
    public final LinearLayout llImportedLockedRatioRow;

    public final LinearLayout llImportedLockedStyleRow;

    public final LinearLayout llSelectNoise;

    public final LinearLayout llVideoRatioButtons;

    /**
     * The video ratio and style sections each have separate Options and Buttons containers, four
     * LinearLayouts in all, bound independently.
     */
    public final LinearLayout llVideoRatioOptions;

    public final LinearLayout llVideoStyleButtons;

    public final LinearLayout llVideoStyleOptions;

    public final NestedScrollView scrollContent;

    public final Space spaceFormatDivider;

    public final Switch switchAiAudioIdentification;

    public final TextView tvFileNameTitle;

    public final TextView tvFormatTitle;

    /**
     * These MediumTextView fields make bind cast to that class, so the layout must declare it, not
     * a plain TextView, for these IDs.
     */
    public final MediumTextView tvImportedLockedRatio;

    public final MediumTextView tvImportedLockedStyle;

    public final TextView tvLyricScrollSubtitle;

    /**
     * The four tvRatio labels are plain TextViews, unlike the two MediumTextView fields above.
     */
    public final TextView tvRatio169Label;

    public final TextView tvRatio34Label;

    public final TextView tvRatio43Label;

    public final TextView tvRatio916Label;

    /**
     * Held as a plain View; it is the only child bound without a cast.
     */
    public final View viewBack;

    /**
     * Takes all 39 views positionally in field order. Many neighbouring parameters share a type,
     * such as the four ConstraintLayout ratio slots, so a swapped argument compiles and silently
     * binds the wrong view.
     */
    public SelectNoiseDialogBinding(
            ConstraintLayout root,
            Button btnFormatMp3,
            Button btnFormatMp4, LinearLayout btnLyricScrollSubtitle, ConstraintLayout btnRatio169,
            ConstraintLayout btnRatio34, ConstraintLayout btnRatio43, ConstraintLayout btnRatio916,
            LinearLayout btnStyleFullSubtitle, LinearLayout btnStyleTitle,
            LinearLayout btnStyleWhiteSubtitle, EditText etFileName, FrameLayout flRatio169,
            FrameLayout flRatio34, FrameLayout flRatio43, FrameLayout flRatio916,
            ImageView ivAiAudioIdentificationInfo, LinearLayout llAiAudioIdentification,
            LinearLayout llAiAudioIdentificationContent, LinearLayout llImportedLockedRatioRow,
            LinearLayout llImportedLockedStyleRow, LinearLayout llSelectNoise,
            LinearLayout llVideoRatioButtons, LinearLayout llVideoRatioOptions,
            LinearLayout llVideoStyleButtons, LinearLayout llVideoStyleOptions,
            NestedScrollView scrollContent, Space spaceFormatDivider,
            Switch switchAiAudioIdentification, TextView tvFileNameTitle, TextView tvFormatTitle,
            MediumTextView tvImportedLockedRatio, MediumTextView tvImportedLockedStyle,
            TextView tvLyricScrollSubtitle, TextView tvRatio169Label, TextView tvRatio34Label,
            TextView tvRatio43Label, TextView tvRatio916Label, View viewBack) {
        this.root = root;
        this.btnFormatMp3 = btnFormatMp3;
        this.btnFormatMp4 = btnFormatMp4;
        this.btnLyricScrollSubtitle = btnLyricScrollSubtitle;
        this.btnRatio169 = btnRatio169;
        this.btnRatio34 = btnRatio34;
        this.btnRatio43 = btnRatio43;
        this.btnRatio916 = btnRatio916;
        this.btnStyleFullSubtitle = btnStyleFullSubtitle;
        this.btnStyleTitle = btnStyleTitle;
        this.btnStyleWhiteSubtitle = btnStyleWhiteSubtitle;
        this.etFileName = etFileName;
        this.flRatio169 = flRatio169;
        this.flRatio34 = flRatio34;
        this.flRatio43 = flRatio43;
        this.flRatio916 = flRatio916;
        this.ivAiAudioIdentificationInfo = ivAiAudioIdentificationInfo;
        this.llAiAudioIdentification = llAiAudioIdentification;
        this.llAiAudioIdentificationContent = llAiAudioIdentificationContent;
        this.llImportedLockedRatioRow = llImportedLockedRatioRow;
        this.llImportedLockedStyleRow = llImportedLockedStyleRow;
        this.llSelectNoise = llSelectNoise;
        this.llVideoRatioButtons = llVideoRatioButtons;
        this.llVideoRatioOptions = llVideoRatioOptions;
        this.llVideoStyleButtons = llVideoStyleButtons;
        this.llVideoStyleOptions = llVideoStyleOptions;
        this.scrollContent = scrollContent;
        this.spaceFormatDivider = spaceFormatDivider;
        this.switchAiAudioIdentification = switchAiAudioIdentification;
        this.tvFileNameTitle = tvFileNameTitle;
        this.tvFormatTitle = tvFormatTitle;
        this.tvImportedLockedRatio = tvImportedLockedRatio;
        this.tvImportedLockedStyle = tvImportedLockedStyle;
        this.tvLyricScrollSubtitle = tvLyricScrollSubtitle;
        this.tvRatio169Label = tvRatio169Label;
        this.tvRatio34Label = tvRatio34Label;
        this.tvRatio43Label = tvRatio43Label;
        this.tvRatio916Label = tvRatio916Label;
        this.viewBack = viewBack;
    }

    /**
     * Returns the same root passed to the constructor, the view to show or attach.
     */
    public ConstraintLayout getRoot() {
        return root;
    }

    public static SelectNoiseDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The number passed to enter is repeated in the exit below so the two calls pair up; bind
        // uses its own number.
        BlockTracer2.enter(13014);
        // Passing the parent with attach set to false lets LayoutInflater build the root's layout
        // params from parent while returning the root itself.
        View view = inflater.inflate(R.layout.dialog_select_noise, parent, false);
        if (attachToParent) {
            // A caller passing true with a null parent gets a NullPointerException here, before
            // any child lookup.
            parent.addView(view);
        }
        // If bind throws, the exit call below is skipped, and the view stays added to parent when
        // attachToParent was true.
        SelectNoiseDialogBinding result = SelectNoiseDialogBinding.bind(view);
        BlockTracer2.exit(13014);
        return result;
    }

    public static SelectNoiseDialogBinding bind(View view) {
        BlockTracer2.enter(13015);
        // Holds the ID of the current lookup so the failure path after the block can name
        // whichever child was missing.
        int id;
        // Every null check breaks out of this labeled block to the single throw path; only a full
        // pass reaches the constructor and return.
        missingId: {
            // Lookups run in the constructor's parameter order. If several children are missing,
            // the first in this order is reported, so btnFormatMp3 is named ahead of all the
            // others.
            id = R.id.btnFormatMp3;
            Button btnFormatMp3 = (Button) ViewFinder.findChildViewById(view, id);
            if (btnFormatMp3 == null) {
                break missingId;
            }

            id = R.id.btnFormatMp4;
            Button btnFormatMp4 = (Button) ViewFinder.findChildViewById(view, id);
            if (btnFormatMp4 == null) {
                break missingId;
            }

            id = R.id.btnLyricScrollSubtitle;
            LinearLayout btnLyricScrollSubtitle = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (btnLyricScrollSubtitle == null) {
                break missingId;
            }

            // Each ratio lookup casts to ConstraintLayout, so a view of another type under this ID
            // throws ClassCastException instead of the missing-ID exception.
            id = R.id.btnRatio169;
            ConstraintLayout btnRatio169 = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (btnRatio169 == null) {
                break missingId;
            }

            id = R.id.btnRatio34;
            ConstraintLayout btnRatio34 = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (btnRatio34 == null) {
                break missingId;
            }

            id = R.id.btnRatio43;
            ConstraintLayout btnRatio43 = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (btnRatio43 == null) {
                break missingId;
            }

            id = R.id.btnRatio916;
            ConstraintLayout btnRatio916 = (ConstraintLayout) ViewFinder.findChildViewById(view, id);
            if (btnRatio916 == null) {
                break missingId;
            }

            id = R.id.btnStyleFullSubtitle;
            LinearLayout btnStyleFullSubtitle = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (btnStyleFullSubtitle == null) {
                break missingId;
            }

            id = R.id.btnStyleTitle;
            LinearLayout btnStyleTitle = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (btnStyleTitle == null) {
                break missingId;
            }

            id = R.id.btnStyleWhiteSubtitle;
            LinearLayout btnStyleWhiteSubtitle = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (btnStyleWhiteSubtitle == null) {
                break missingId;
            }

            // The file name field must be an EditText or a subclass for this cast to succeed.
            id = R.id.etFileName;
            EditText etFileName = (EditText) ViewFinder.findChildViewById(view, id);
            if (etFileName == null) {
                break missingId;
            }

            id = R.id.flRatio169;
            FrameLayout flRatio169 = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (flRatio169 == null) {
                break missingId;
            }

            id = R.id.flRatio34;
            FrameLayout flRatio34 = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (flRatio34 == null) {
                break missingId;
            }

            id = R.id.flRatio43;
            FrameLayout flRatio43 = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (flRatio43 == null) {
                break missingId;
            }

            id = R.id.flRatio916;
            FrameLayout flRatio916 = (FrameLayout) ViewFinder.findChildViewById(view, id);
            if (flRatio916 == null) {
                break missingId;
            }

            id = R.id.ivAiAudioIdentificationInfo;
            ImageView ivAiAudioIdentificationInfo = (ImageView) ViewFinder.findChildViewById(view, id);
            if (ivAiAudioIdentificationInfo == null) {
                break missingId;
            }

            // These nine ll lookups all cast to LinearLayout. A missing one stops the chain before
            // scrollContent and the later IDs are searched.
            id = R.id.llAiAudioIdentification;
            LinearLayout llAiAudioIdentification = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llAiAudioIdentification == null) {
                break missingId;
            }

            id = R.id.llAiAudioIdentificationContent;
            LinearLayout llAiAudioIdentificationContent = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llAiAudioIdentificationContent == null) {
                break missingId;
            }

            id = R.id.llImportedLockedRatioRow;
            LinearLayout llImportedLockedRatioRow = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llImportedLockedRatioRow == null) {
                break missingId;
            }

            id = R.id.llImportedLockedStyleRow;
            LinearLayout llImportedLockedStyleRow = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llImportedLockedStyleRow == null) {
                break missingId;
            }

            id = R.id.llSelectNoise;
            LinearLayout llSelectNoise = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llSelectNoise == null) {
                break missingId;
            }

            id = R.id.llVideoRatioButtons;
            LinearLayout llVideoRatioButtons = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llVideoRatioButtons == null) {
                break missingId;
            }

            id = R.id.llVideoRatioOptions;
            LinearLayout llVideoRatioOptions = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llVideoRatioOptions == null) {
                break missingId;
            }

            id = R.id.llVideoStyleButtons;
            LinearLayout llVideoStyleButtons = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llVideoStyleButtons == null) {
                break missingId;
            }

            id = R.id.llVideoStyleOptions;
            LinearLayout llVideoStyleOptions = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (llVideoStyleOptions == null) {
                break missingId;
            }

            // scrollContent is cast to the AndroidX NestedScrollView, so the layout must use that
            // class or a subclass under this ID.
            id = R.id.scrollContent;
            NestedScrollView scrollContent = (NestedScrollView) ViewFinder.findChildViewById(view, id);
            if (scrollContent == null) {
                break missingId;
            }

            // The Space divider is required like any other child, so dropping it from the layout
            // makes bind throw.
            id = R.id.spaceFormatDivider;
            Space spaceFormatDivider = (Space) ViewFinder.findChildViewById(view, id);
            if (spaceFormatDivider == null) {
                break missingId;
            }

            // Cast to the platform android.widget.Switch; a layout using a switch class outside
            // that hierarchy under this ID fails the cast.
            id = R.id.switchAiAudioIdentification;
            Switch switchAiAudioIdentification = (Switch) ViewFinder.findChildViewById(view, id);
            if (switchAiAudioIdentification == null) {
                break missingId;
            }

            id = R.id.tvFileNameTitle;
            TextView tvFileNameTitle = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvFileNameTitle == null) {
                break missingId;
            }

            id = R.id.tvFormatTitle;
            TextView tvFormatTitle = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvFormatTitle == null) {
                break missingId;
            }

            // These two casts need the layout to declare MediumTextView, not a plain TextView,
            // under these IDs.
            id = R.id.tvImportedLockedRatio;
            MediumTextView tvImportedLockedRatio = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (tvImportedLockedRatio == null) {
                break missingId;
            }

            id = R.id.tvImportedLockedStyle;
            MediumTextView tvImportedLockedStyle = (MediumTextView) ViewFinder.findChildViewById(view, id);
            if (tvImportedLockedStyle == null) {
                break missingId;
            }

            id = R.id.tvLyricScrollSubtitle;
            TextView tvLyricScrollSubtitle = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvLyricScrollSubtitle == null) {
                break missingId;
            }

            // The four ratio labels are checked in the same 169, 34, 43, 916 order used for the
            // ratio buttons and frames.
            id = R.id.tvRatio169Label;
            TextView tvRatio169Label = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvRatio169Label == null) {
                break missingId;
            }

            id = R.id.tvRatio34Label;
            TextView tvRatio34Label = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvRatio34Label == null) {
                break missingId;
            }

            id = R.id.tvRatio43Label;
            TextView tvRatio43Label = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvRatio43Label == null) {
                break missingId;
            }

            id = R.id.tvRatio916Label;
            TextView tvRatio916Label = (TextView) ViewFinder.findChildViewById(view, id);
            if (tvRatio916Label == null) {
                break missingId;
            }

            id = R.id.viewBack;
            // viewBack is taken as a plain View with no cast, so any view type under this ID
            // satisfies it.
            View viewBack = ViewFinder.findChildViewById(view, id);
            if (viewBack == null) {
                break missingId;
            }

            // The root is cast only after all 38 child lookups succeed, so a root of the wrong
            // type surfaces as ClassCastException here and never as a missing ID.
            SelectNoiseDialogBinding result = new SelectNoiseDialogBinding(
                    (ConstraintLayout) view,
                    btnFormatMp3,
                    btnFormatMp4, btnLyricScrollSubtitle,
                    btnRatio169, btnRatio34, btnRatio43,
                    btnRatio916, btnStyleFullSubtitle, btnStyleTitle,
                    btnStyleWhiteSubtitle, etFileName, flRatio169,
                    flRatio34, flRatio43, flRatio916,
                    ivAiAudioIdentificationInfo, llAiAudioIdentification, llAiAudioIdentificationContent,
                    llImportedLockedRatioRow, llImportedLockedStyleRow, llSelectNoise,
                    llVideoRatioButtons, llVideoRatioOptions, llVideoStyleButtons,
                    llVideoStyleOptions, scrollContent, spaceFormatDivider,
                    switchAiAudioIdentification, tvFileNameTitle, tvFormatTitle,
                    tvImportedLockedRatio, tvImportedLockedStyle, tvLyricScrollSubtitle,
                    tvRatio169Label, tvRatio34Label, tvRatio43Label,
                    tvRatio916Label, viewBack);
            BlockTracer2.exit(13015);
            return result;
        }
        // id still holds the failing lookup's ID. getResourceName turns it into package:type/entry
        // form, so the message ends in id/viewBack when only the last child is absent.
        String missingId = view.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Exit is recorded before throwing so the enter at the top of bind is matched on the
        // failure path too.
        BlockTracer2.exit(13015);
        throw exception;
    }
}
