/*
 * Gathers the children of an already inflated layout, whose root must be a LinearLayout, into one
 * object of typed public fields so callers reach each view without repeating id lookups. The
 * static bind method walks twenty-seven R.id values in a fixed order through ViewFinder, nesting
 * each lookup inside the null check of the one before it. Only when all of them are non-null does
 * it call the constructor, which stores the root and the twenty-seven children. The first null
 * result instead ends in a NullPointerException that names the missing id. Every call to bind is
 * bracketed by BlockTracer2 enter and exit with one shared number, on the return path and the
 * throw path alike, and inflation is left to the caller, who passes the root in.
 */
package app.timbre.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import viewutil.ViewFinder;

/**
 * Every field is public and final and is assigned once in the constructor, so a binding always
 * refers to the same view objects it was built with and keeps them reachable for as long as the
 * binding itself is held.
 */
public final class AiCopyBinding {
    /**
     * Unlike the other fields this one is never looked up by id: bind takes it as its argument and
     * only casts it, so it is the one view whose presence is not checked against an R.id.
     */
    public final LinearLayout rootView;
    /**
     * First of seven ImageView fields; each child field is filled in bind from the lookup of the
     * R.id entry spelled the same as the field.
     */
    public final ImageView ivAiCopy;
    public final ImageView ivAvatar;
    public final ImageView ivGeneratedSparkle;
    public final ImageView ivKeyboard;
    public final ImageView ivPromptSparkle;
    public final ImageView ivSynthesize;
    public final ImageView ivSynthesizePoints;
    /**
     * The eight layout fields mix three LinearLayouts, three FrameLayouts and two
     * ConstraintLayouts, interleaved in name order rather than grouped by type.
     */
    public final LinearLayout layoutAiCopy;
    public final FrameLayout layoutAvatar;
    public final FrameLayout layoutCard;
    public final ConstraintLayout layoutGeneratedText;
    public final LinearLayout layoutKeyboard;
    public final FrameLayout layoutPromptViewport;
    public final ConstraintLayout layoutSpeechContent;
    public final LinearLayout layoutSynthesize;
    /**
     * A libpag PAGView held like any other child; this class neither loads nor plays anything on
     * it.
     */
    public final PAGView pagAiThinking;
    /**
     * Ten fields share the MediumTextView type, from tvAiCopy to tvVoiceName, which matters
     * because the constructor matches arguments by position only.
     */
    public final MediumTextView tvAiCopy;
    public final MediumTextView tvAiStatus;
    public final MediumTextView tvCharacterName;
    public final MediumTextView tvKeyboard;
    public final MediumTextView tvManualQuoteEnd;
    public final MediumTextView tvPrompt;
    public final MediumTextView tvPromptNext;
    public final MediumTextView tvSynthesize;
    public final MediumTextView tvSynthesizePoints;
    public final MediumTextView tvVoiceName;
    /**
     * Declared as plain View, so the only requirement bind places on this id is that some view
     * carries it.
     */
    public final View viewCardBackground;

    /**
     * Copies each argument into the field of the same name without checking it; when reached
     * through bind every argument is non-null, but a direct caller gets no such check. Arguments
     * are matched by position and many share a type, such as the seven ImageViews, so two of them
     * swapped in a call still compile and bind the wrong views.
     */
    public AiCopyBinding(
            LinearLayout rootView,
            ImageView ivAiCopy,
            ImageView ivAvatar,
            ImageView ivGeneratedSparkle,
            ImageView ivKeyboard,
            ImageView ivPromptSparkle,
            ImageView ivSynthesize,
            ImageView ivSynthesizePoints,
            LinearLayout layoutAiCopy,
            FrameLayout layoutAvatar,
            FrameLayout layoutCard,
            ConstraintLayout layoutGeneratedText,
            LinearLayout layoutKeyboard,
            FrameLayout layoutPromptViewport,
            ConstraintLayout layoutSpeechContent,
            LinearLayout layoutSynthesize,
            PAGView pagAiThinking,
            MediumTextView tvAiCopy,
            MediumTextView tvAiStatus,
            MediumTextView tvCharacterName,
            MediumTextView tvKeyboard,
            MediumTextView tvManualQuoteEnd,
            MediumTextView tvPrompt,
            MediumTextView tvPromptNext,
            MediumTextView tvSynthesize,
            MediumTextView tvSynthesizePoints,
            MediumTextView tvVoiceName,
            View viewCardBackground
    ) {
        this.rootView = rootView;
        this.ivAiCopy = ivAiCopy;
        this.ivAvatar = ivAvatar;
        this.ivGeneratedSparkle = ivGeneratedSparkle;
        this.ivKeyboard = ivKeyboard;
        this.ivPromptSparkle = ivPromptSparkle;
        this.ivSynthesize = ivSynthesize;
        this.ivSynthesizePoints = ivSynthesizePoints;
        this.layoutAiCopy = layoutAiCopy;
        this.layoutAvatar = layoutAvatar;
        this.layoutCard = layoutCard;
        this.layoutGeneratedText = layoutGeneratedText;
        this.layoutKeyboard = layoutKeyboard;
        this.layoutPromptViewport = layoutPromptViewport;
        this.layoutSpeechContent = layoutSpeechContent;
        this.layoutSynthesize = layoutSynthesize;
        this.pagAiThinking = pagAiThinking;
        this.tvAiCopy = tvAiCopy;
        this.tvAiStatus = tvAiStatus;
        this.tvCharacterName = tvCharacterName;
        this.tvKeyboard = tvKeyboard;
        this.tvManualQuoteEnd = tvManualQuoteEnd;
        this.tvPrompt = tvPrompt;
        this.tvPromptNext = tvPromptNext;
        this.tvSynthesize = tvSynthesize;
        this.tvSynthesizePoints = tvSynthesizePoints;
        this.tvVoiceName = tvVoiceName;
        this.viewCardBackground = viewCardBackground;
    }

    /**
     * Returns the same object bind received, already typed as LinearLayout, so callers need not
     * cast it again.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Either returns a fully populated binding or throws; it never returns null and never hands
     * back a binding with a null child field.
     */
    public static AiCopyBinding bind(View rootView) {
        // The number passed here is repeated in both exit calls below, one before the return and
        // one before the throw, so each enter is matched by exactly one exit.
        BlockTracer2.enter(9655);
        // Reassigned just before every lookup, so it always holds the id most recently tried; once
        // a null check fails no later assignment runs, and it still names the view that was not
        // found, which the code after the nested blocks reads.
        int viewId;
        // Lookups run in the character-code order of the field names, uppercase before lowercase,
        // from ivAiCopy to viewCardBackground; when several views are absent only the first one in
        // this order is reported.
        viewId = R.id.ivAiCopy;
        ImageView ivAiCopy = ViewFinder.findView(rootView, viewId);
        // Each passed check nests the next lookup inside it, so a single null skips every
        // remaining lookup and control drops out of all the enclosing blocks to the error code at
        // the end.
        if (ivAiCopy != null) {
            viewId = R.id.ivAvatar;
            ImageView ivAvatar = ViewFinder.findView(rootView, viewId);
            if (ivAvatar != null) {
                viewId = R.id.ivGeneratedSparkle;
                ImageView ivGeneratedSparkle = ViewFinder.findView(rootView, viewId);
                if (ivGeneratedSparkle != null) {
                    viewId = R.id.ivKeyboard;
                    ImageView ivKeyboard = ViewFinder.findView(rootView, viewId);
                    if (ivKeyboard != null) {
                        viewId = R.id.ivPromptSparkle;
                        ImageView ivPromptSparkle = ViewFinder.findView(rootView, viewId);
                        if (ivPromptSparkle != null) {
                            viewId = R.id.ivSynthesize;
                            ImageView ivSynthesize = ViewFinder.findView(rootView, viewId);
                            if (ivSynthesize != null) {
                                viewId = R.id.ivSynthesizePoints;
                                ImageView ivSynthesizePoints = ViewFinder.findView(rootView, viewId);
                                if (ivSynthesizePoints != null) {
                                    viewId = R.id.layoutAiCopy;
                                    LinearLayout layoutAiCopy = ViewFinder.findView(rootView, viewId);
                                    if (layoutAiCopy != null) {
                                        viewId = R.id.layoutAvatar;
                                        FrameLayout layoutAvatar = ViewFinder.findView(rootView, viewId);
                                        if (layoutAvatar != null) {
                                            viewId = R.id.layoutCard;
                                            FrameLayout layoutCard = ViewFinder.findView(rootView, viewId);
                                            if (layoutCard != null) {
                                                viewId = R.id.layoutGeneratedText;
                                                // Worked case: if ivAiCopy through layoutCard are
                                                // found but this lookup returns null, the lookups
                                                // from layoutKeyboard onward never run, viewId is
                                                // left at R.id.layoutGeneratedText and the thrown
                                                // message ends with that id's resource name.
                                                ConstraintLayout layoutGeneratedText = ViewFinder.findView(rootView, viewId);
                                                if (layoutGeneratedText != null) {
                                                    viewId = R.id.layoutKeyboard;
                                                    LinearLayout layoutKeyboard = ViewFinder.findView(rootView, viewId);
                                                    if (layoutKeyboard != null) {
                                                        viewId = R.id.layoutPromptViewport;
                                                        FrameLayout layoutPromptViewport = ViewFinder.findView(rootView, viewId);
                                                        if (layoutPromptViewport != null) {
                                                            viewId = R.id.layoutSpeechContent;
                                                            ConstraintLayout layoutSpeechContent = ViewFinder.findView(rootView, viewId);
                                                            if (layoutSpeechContent != null) {
                                                                viewId = R.id.layoutSynthesize;
                                                                LinearLayout layoutSynthesize = ViewFinder.findView(rootView, viewId);
                                                                // layoutSynthesize is the last of the eight layout
                                                                // lookups; the remaining twelve are the PAGView, the
                                                                // ten MediumTextViews and the plain View.
                                                                if (layoutSynthesize != null) {
                                                                    viewId = R.id.pagAiThinking;
                                                                    PAGView pagAiThinking = ViewFinder.findView(rootView, viewId);
                                                                    // Only non-null is tested, here as everywhere in
                                                                    // this method; visibility, size and attachment of
                                                                    // the found view are not checked.
                                                                    if (pagAiThinking != null) {
                                                                        viewId = R.id.tvAiCopy;
                                                                        MediumTextView tvAiCopy = ViewFinder.findView(rootView, viewId);
                                                                        if (tvAiCopy != null) {
                                                                            viewId = R.id.tvAiStatus;
                                                                            MediumTextView tvAiStatus = ViewFinder.findView(rootView, viewId);
                                                                            if (tvAiStatus != null) {
                                                                                viewId = R.id.tvCharacterName;
                                                                                MediumTextView tvCharacterName = ViewFinder.findView(rootView, viewId);
                                                                                if (tvCharacterName != null) {
                                                                                    viewId = R.id.tvKeyboard;
                                                                                    MediumTextView tvKeyboard = ViewFinder.findView(rootView, viewId);
                                                                                    if (tvKeyboard != null) {
                                                                                        viewId = R.id.tvManualQuoteEnd;
                                                                                        MediumTextView tvManualQuoteEnd = ViewFinder.findView(rootView, viewId);
                                                                                        if (tvManualQuoteEnd != null) {
                                                                                            viewId = R.id.tvPrompt;
                                                                                            MediumTextView tvPrompt = ViewFinder.findView(rootView, viewId);
                                                                                            if (tvPrompt != null) {
                                                                                                viewId = R.id.tvPromptNext;
                                                                                                MediumTextView tvPromptNext = ViewFinder.findView(rootView, viewId);
                                                                                                if (tvPromptNext != null) {
                                                                                                    viewId = R.id.tvSynthesize;
                                                                                                    MediumTextView tvSynthesize = ViewFinder.findView(rootView, viewId);
                                                                                                    if (tvSynthesize != null) {
                                                                                                        viewId = R.id.tvSynthesizePoints;
                                                                                                        MediumTextView tvSynthesizePoints = ViewFinder.findView(rootView, viewId);
                                                                                                        if (tvSynthesizePoints != null) {
                                                                                                            viewId = R.id.tvVoiceName;
                                                                                                            MediumTextView tvVoiceName = ViewFinder.findView(rootView, viewId);
                                                                                                            if (tvVoiceName != null) {
                                                                                                                viewId = R.id.viewCardBackground;
                                                                                                                View viewCardBackground = ViewFinder.findView(rootView, viewId);
                                                                                                                // The twenty-seventh and last check; passing it
                                                                                                                // means every child was found and the constructor is
                                                                                                                // called with no null argument.
                                                                                                                if (viewCardBackground != null) {
                                                                                                                    // The root is cast rather than looked up, so this is
                                                                                                                    // where a root of any class other than LinearLayout
                                                                                                                    // fails, with ClassCastException instead of the
                                                                                                                    // missing-view exception.
                                                                                                                    AiCopyBinding binding = new AiCopyBinding(
                                                                                                                            (LinearLayout) rootView,
                                                                                                                            ivAiCopy,
                                                                                                                            ivAvatar,
                                                                                                                            ivGeneratedSparkle,
                                                                                                                            ivKeyboard,
                                                                                                                            ivPromptSparkle,
                                                                                                                            ivSynthesize,
                                                                                                                            ivSynthesizePoints,
                                                                                                                            layoutAiCopy,
                                                                                                                            layoutAvatar,
                                                                                                                            layoutCard,
                                                                                                                            layoutGeneratedText,
                                                                                                                            layoutKeyboard,
                                                                                                                            layoutPromptViewport,
                                                                                                                            layoutSpeechContent,
                                                                                                                            layoutSynthesize,
                                                                                                                            pagAiThinking,
                                                                                                                            tvAiCopy,
                                                                                                                            tvAiStatus,
                                                                                                                            tvCharacterName,
                                                                                                                            tvKeyboard,
                                                                                                                            tvManualQuoteEnd,
                                                                                                                            tvPrompt,
                                                                                                                            tvPromptNext,
                                                                                                                            tvSynthesize,
                                                                                                                            tvSynthesizePoints,
                                                                                                                            tvVoiceName,
                                                                                                                            viewCardBackground
                                                                                                                    );
                                                                                                                    // Closes the trace opened by enter on the success
                                                                                                                    // path; the failure path has its own exit below.
                                                                                                                    BlockTracer2.exit(9655);
                                                                                                                    return binding;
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
        }
        // Reached only after a failed null check, because the success path returns from inside the
        // innermost block. getResourceName turns the integer id into its package:type/entry name,
        // which makes the message readable in a crash log.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Thrown as a NullPointerException with the fixed prefix followed by that name, so a
        // caller never receives a half-built binding it would have to check.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Called after the exception is built and before it is thrown, so the trace is closed even
        // when bind fails; a statement after the throw would be unreachable and would not compile.
        BlockTracer2.exit(9655);
        throw exception;
    }
}
