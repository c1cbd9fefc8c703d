/*
 * Inflates R.layout.activity_clone_timbre, or takes an already inflated hierarchy, whose root must
 * be a ConstraintLayout, and gathers twenty-eight of its children into typed public final fields.
 * The one-argument inflate delegates to the three-argument form with no parent; that form inflates
 * without attaching, adds the result to the parent itself when asked, then hands the view to bind.
 * bind looks the children up one by one through ViewFinder, each lookup nested in the previous
 * null check, and either calls the constructor with all of them or throws a NullPointerException
 * naming the first missing id. Each of the three static methods brackets its work with
 * BlockTracer2 enter and exit under its own number, and the inflate calls run the others inside
 * their own pair.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.CircleProgressView;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.LzFlowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import org.libpag.PAGView;

import viewutil.ViewFinder;

/**
 * Fields are public and final and assigned once, so each binding keeps pointing at the views it
 * was created with for its whole life.
 */
public final class CloneTimbreBinding {
    /**
     * The root itself, obtained by casting bind's argument rather than by an id lookup; getRoot
     * returns it.
     */
    public final ConstraintLayout rootView;
    /**
     * One of five ConstraintLayout fields counting the root; llCloning, llContent and llRecording
     * are ConstraintLayouts too, while the other ll fields are LinearLayouts, so the prefix does
     * not fix the type.
     */
    public final ConstraintLayout clCategoryText;
    /**
     * EmptyLayout, LzFlowLayout and CircleProgressView come from a shared widget package and are
     * only held here, never configured.
     */
    public final EmptyLayout emptyLayout;
    public final FrameLayout flRecord;
    public final FrameLayout flRecordTip;
    public final FrameLayout flTextContent;
    public final LzFlowLayout flowLayoutCategory;
    public final ImageView ivBack;
    public final ImageView ivRecordingIcon;
    public final ImageView ivStartRecord;
    public final ConstraintLayout llCloning;
    public final ConstraintLayout llContent;
    public final LinearLayout llRecordPointsCost;
    public final ConstraintLayout llRecording;
    public final LinearLayout llStartRecord;
    public final LinearLayout llSwitchText;
    /**
     * A libpag PAGView stored like every other child; nothing here loads or plays anything on it.
     */
    public final PAGView pagCloning;
    public final NestedScrollView scrollViewCategory;
    /**
     * Four fields are MediumTextViews (text1, tvFreeContent, tvRecordPointsCost, tvRecordTip) and
     * four are plain TextViews; a swap between two fields of the same type would still compile,
     * since constructor arguments are matched only by position.
     */
    public final MediumTextView text1;
    public final TextView textReadContentTitle;
    public final TextView textTip;
    public final MediumTextView tvFreeContent;
    public final TextView tvReadContent;
    public final TextView tvReadContent2;
    public final MediumTextView tvRecordPointsCost;
    public final MediumTextView tvRecordTip;
    /**
     * Two fields are declared as plain View, viewCover and viewRecording, so bind only requires
     * that their ids exist.
     */
    public final View viewCover;
    public final CircleProgressView viewProgressView;
    public final View viewRecording;

    /**
     * Copies every argument into the same-named field with no null or type checks of its own; bind
     * is the path here that guarantees all twenty-nine arguments are non-null and in the declared
     * order.
     */
    public CloneTimbreBinding(
            ConstraintLayout rootView,
            ConstraintLayout clCategoryText,
            EmptyLayout emptyLayout,
            FrameLayout flRecord,
            FrameLayout flRecordTip,
            FrameLayout flTextContent,
            LzFlowLayout flowLayoutCategory,
            ImageView ivBack,
            ImageView ivRecordingIcon,
            ImageView ivStartRecord,
            ConstraintLayout llCloning,
            ConstraintLayout llContent,
            LinearLayout llRecordPointsCost,
            ConstraintLayout llRecording,
            LinearLayout llStartRecord,
            LinearLayout llSwitchText,
            PAGView pagCloning,
            NestedScrollView scrollViewCategory,
            MediumTextView text1,
            TextView textReadContentTitle,
            TextView textTip,
            MediumTextView tvFreeContent,
            TextView tvReadContent,
            TextView tvReadContent2,
            MediumTextView tvRecordPointsCost,
            MediumTextView tvRecordTip,
            View viewCover,
            CircleProgressView viewProgressView,
            View viewRecording
    ) {
        this.rootView = rootView;
        this.clCategoryText = clCategoryText;
        this.emptyLayout = emptyLayout;
        this.flRecord = flRecord;
        this.flRecordTip = flRecordTip;
        this.flTextContent = flTextContent;
        this.flowLayoutCategory = flowLayoutCategory;
        this.ivBack = ivBack;
        this.ivRecordingIcon = ivRecordingIcon;
        this.ivStartRecord = ivStartRecord;
        this.llCloning = llCloning;
        this.llContent = llContent;
        this.llRecordPointsCost = llRecordPointsCost;
        this.llRecording = llRecording;
        this.llStartRecord = llStartRecord;
        this.llSwitchText = llSwitchText;
        this.pagCloning = pagCloning;
        this.scrollViewCategory = scrollViewCategory;
        this.text1 = text1;
        this.textReadContentTitle = textReadContentTitle;
        this.textTip = textTip;
        this.tvFreeContent = tvFreeContent;
        this.tvReadContent = tvReadContent;
        this.tvReadContent2 = tvReadContent2;
        this.tvRecordPointsCost = tvRecordPointsCost;
        this.tvRecordTip = tvRecordTip;
        this.viewCover = viewCover;
        this.viewProgressView = viewProgressView;
        this.viewRecording = viewRecording;
    }

    /**
     * Returns the root already typed as ConstraintLayout, the same object inflate produced or bind
     * received.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the inflater then has no parent from which to build layout
     * parameters for the root, and nothing is attached anywhere.
     */
    public static CloneTimbreBinding inflate(LayoutInflater inflater) {
        // Has its own number, distinct from those of the three-argument inflate and bind, whose
        // enter and exit calls run between this pair.
        BlockTracer2.enter(9519);
        // Delegates with parent null and attachToParent false, so the branch that calls
        // parent.addView is never taken from this overload.
        CloneTimbreBinding viewBinding = inflate(inflater, null, false);
        BlockTracer2.exit(9519);
        return viewBinding;
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, since parent.addView is
     * then called on it.
     */
    public static CloneTimbreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9520);
        // attachToParent is never passed to the inflater; false is always used here and attaching
        // is done separately below, while parent, when given, still lets the inflater create
        // layout parameters suited to that parent for the root.
        View view = inflater.inflate(R.layout.activity_clone_timbre, parent, false);
        // Adding happens before bind runs, so if a required child is missing the view is already
        // in parent when bind throws, and nothing here removes it.
        if (attachToParent) {
            // addView with no index places the new view after the parent's existing children.
            parent.addView(view);
        }
        // Delegates all lookups to bind; its result, or its exception, is what callers of either
        // inflate form get.
        CloneTimbreBinding viewBinding = bind(view);
        BlockTracer2.exit(9520);
        return viewBinding;
    }

    /**
     * Works on any already inflated view whose root is a ConstraintLayout, not only on the output
     * of inflate; returns a complete binding or throws, never null.
     */
    public static CloneTimbreBinding bind(View rootView) {
        BlockTracer2.enter(9521);
        // Overwritten just before each lookup, so after a failed check it still holds the id that
        // could not be found; the error code after the nested blocks reads it.
        int viewId;
        // Lookups follow the character-code order of the field names, uppercase before lowercase,
        // which is why flTextContent comes before flowLayoutCategory; when several ids are absent,
        // only the first in this order is reported.
        viewId = R.id.clCategoryText;
        ConstraintLayout clCategoryText = ViewFinder.findView(rootView, viewId);
        // Each passed check wraps the next lookup, so one null result skips all the later lookups
        // and control falls out of every enclosing block.
        if (clCategoryText != null) {
            viewId = R.id.emptyLayout;
            EmptyLayout emptyLayout = ViewFinder.findView(rootView, viewId);
            if (emptyLayout != null) {
                viewId = R.id.flRecord;
                FrameLayout flRecord = ViewFinder.findView(rootView, viewId);
                if (flRecord != null) {
                    viewId = R.id.flRecordTip;
                    FrameLayout flRecordTip = ViewFinder.findView(rootView, viewId);
                    if (flRecordTip != null) {
                        viewId = R.id.flTextContent;
                        FrameLayout flTextContent = ViewFinder.findView(rootView, viewId);
                        if (flTextContent != null) {
                            viewId = R.id.flowLayoutCategory;
                            LzFlowLayout flowLayoutCategory = ViewFinder.findView(rootView, viewId);
                            if (flowLayoutCategory != null) {
                                viewId = R.id.ivBack;
                                ImageView ivBack = ViewFinder.findView(rootView, viewId);
                                if (ivBack != null) {
                                    viewId = R.id.ivRecordingIcon;
                                    ImageView ivRecordingIcon = ViewFinder.findView(rootView, viewId);
                                    if (ivRecordingIcon != null) {
                                        viewId = R.id.ivStartRecord;
                                        ImageView ivStartRecord = ViewFinder.findView(rootView, viewId);
                                        if (ivStartRecord != null) {
                                            viewId = R.id.llCloning;
                                            ConstraintLayout llCloning = ViewFinder.findView(rootView, viewId);
                                            // Worked case: if the nine lookups from clCategoryText
                                            // to ivStartRecord succeed and this one returns null,
                                            // the remaining eighteen never run, viewId stays
                                            // R.id.llCloning and the exception message ends with
                                            // that id's resource name.
                                            if (llCloning != null) {
                                                viewId = R.id.llContent;
                                                ConstraintLayout llContent = ViewFinder.findView(rootView, viewId);
                                                if (llContent != null) {
                                                    viewId = R.id.llRecordPointsCost;
                                                    LinearLayout llRecordPointsCost = ViewFinder.findView(rootView, viewId);
                                                    if (llRecordPointsCost != null) {
                                                        viewId = R.id.llRecording;
                                                        ConstraintLayout llRecording = ViewFinder.findView(rootView, viewId);
                                                        if (llRecording != null) {
                                                            viewId = R.id.llStartRecord;
                                                            LinearLayout llStartRecord = ViewFinder.findView(rootView, viewId);
                                                            // llStartRecord and llSwitchText are LinearLayouts,
                                                            // while llRecording just before them is a
                                                            // ConstraintLayout; each local's declared type
                                                            // follows the field it feeds.
                                                            if (llStartRecord != null) {
                                                                viewId = R.id.llSwitchText;
                                                                LinearLayout llSwitchText = ViewFinder.findView(rootView, viewId);
                                                                if (llSwitchText != null) {
                                                                    viewId = R.id.pagCloning;
                                                                    PAGView pagCloning = ViewFinder.findView(rootView, viewId);
                                                                    if (pagCloning != null) {
                                                                        viewId = R.id.scrollViewCategory;
                                                                        NestedScrollView scrollViewCategory = ViewFinder.findView(rootView, viewId);
                                                                        // Only null is tested; the found view's visibility
                                                                        // or size plays no part.
                                                                        if (scrollViewCategory != null) {
                                                                            viewId = R.id.text1;
                                                                            MediumTextView text1 = ViewFinder.findView(rootView, viewId);
                                                                            if (text1 != null) {
                                                                                viewId = R.id.textReadContentTitle;
                                                                                TextView textReadContentTitle = ViewFinder.findView(rootView, viewId);
                                                                                if (textReadContentTitle != null) {
                                                                                    viewId = R.id.textTip;
                                                                                    TextView textTip = ViewFinder.findView(rootView, viewId);
                                                                                    if (textTip != null) {
                                                                                        viewId = R.id.tvFreeContent;
                                                                                        MediumTextView tvFreeContent = ViewFinder.findView(rootView, viewId);
                                                                                        if (tvFreeContent != null) {
                                                                                            viewId = R.id.tvReadContent;
                                                                                            TextView tvReadContent = ViewFinder.findView(rootView, viewId);
                                                                                            // tvReadContent and tvReadContent2 are separate ids
                                                                                            // with separate checks, and both must be present.
                                                                                            if (tvReadContent != null) {
                                                                                                viewId = R.id.tvReadContent2;
                                                                                                TextView tvReadContent2 = ViewFinder.findView(rootView, viewId);
                                                                                                if (tvReadContent2 != null) {
                                                                                                    viewId = R.id.tvRecordPointsCost;
                                                                                                    MediumTextView tvRecordPointsCost = ViewFinder.findView(rootView, viewId);
                                                                                                    if (tvRecordPointsCost != null) {
                                                                                                        viewId = R.id.tvRecordTip;
                                                                                                        MediumTextView tvRecordTip = ViewFinder.findView(rootView, viewId);
                                                                                                        if (tvRecordTip != null) {
                                                                                                            viewId = R.id.viewCover;
                                                                                                            View viewCover = ViewFinder.findView(rootView, viewId);
                                                                                                            if (viewCover != null) {
                                                                                                                viewId = R.id.viewProgressView;
                                                                                                                CircleProgressView viewProgressView = ViewFinder.findView(rootView, viewId);
                                                                                                                if (viewProgressView != null) {
                                                                                                                    viewId = R.id.viewRecording;
                                                                                                                    View viewRecording = ViewFinder.findView(rootView, viewId);
                                                                                                                    // Twenty-eighth and last check; past it every
                                                                                                                    // argument to the constructor is known to be
                                                                                                                    // non-null.
                                                                                                                    if (viewRecording != null) {
                                                                                                                        // The root is cast, not looked up, so a root of
                                                                                                                        // another class fails here with ClassCastException
                                                                                                                        // rather than with the missing-view exception.
                                                                                                                        CloneTimbreBinding binding = new CloneTimbreBinding(
                                                                                                                                (ConstraintLayout) rootView,
                                                                                                                                clCategoryText,
                                                                                                                                emptyLayout,
                                                                                                                                flRecord,
                                                                                                                                flRecordTip,
                                                                                                                                flTextContent,
                                                                                                                                flowLayoutCategory,
                                                                                                                                ivBack,
                                                                                                                                ivRecordingIcon,
                                                                                                                                ivStartRecord,
                                                                                                                                llCloning,
                                                                                                                                llContent,
                                                                                                                                llRecordPointsCost,
                                                                                                                                llRecording,
                                                                                                                                llStartRecord,
                                                                                                                                llSwitchText,
                                                                                                                                pagCloning,
                                                                                                                                scrollViewCategory,
                                                                                                                                text1,
                                                                                                                                textReadContentTitle,
                                                                                                                                textTip,
                                                                                                                                tvFreeContent,
                                                                                                                                tvReadContent,
                                                                                                                                tvReadContent2,
                                                                                                                                tvRecordPointsCost,
                                                                                                                                tvRecordTip,
                                                                                                                                viewCover,
                                                                                                                                viewProgressView,
                                                                                                                                viewRecording
                                                                                                                        );
                                                                                                                        // Closes the trace for bind on the success path; the
                                                                                                                        // failure path has its own exit.
                                                                                                                        BlockTracer2.exit(9521);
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
        }
        // Reached only from a failed check, as success returns inside the innermost block;
        // getResourceName gives the id's package:type/entry name so the message identifies the
        // entry rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(viewId);
        // A caller therefore never receives a partly bound object; it gets either all twenty-eight
        // children or this exception.
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // Placed between building and throwing the exception so the trace for bind is closed on
        // failure too; after the throw it would be unreachable.
        BlockTracer2.exit(9521);
        throw exception;
    }
}
