/*
 * Binds the dialog_clone_cover_record layout: after inflating or receiving a view tree, it looks
 * up 24 required children by ID and keeps them, with the root ConstraintLayout, in final fields.
 * Lookups run in one fixed order and stop at the first miss. On a miss, the method throws a
 * NullPointerException carrying that child's resource name, so no half-filled object is ever
 * returned. inflate creates the tree, optionally adds it to a parent, and then delegates to bind.
 * getRoot returns the view bind was given.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import com.ralrotec.ivoice.timbre.views.widget.GradientTextView;

import org.libpag.PAGView;

public final class CloneCoverRecordBinding {

    @NonNull
    public final ConstraintLayout clRecordProgress;

    @NonNull
    public final ConstraintLayout clRecordStarted;

    @NonNull
    public final Guideline gl;

    /**
     * glViewTime, ivFakeRecordStatus, vLessTime, vRecordProgress and viewBack are typed as plain
     * View. bind stores whatever view carries each ID without a cast, so code that needs a
     * narrower type must cast it itself.
     */
    @NonNull
    public final View glViewTime;

    @NonNull
    public final ImageView ivDismissDialog;

    @NonNull
    public final View ivFakeRecordStatus;

    @NonNull
    public final ImageView ivRecordReady;

    @NonNull
    public final ImageView ivRecordStop;

    @NonNull
    public final ImageView ivSongFreeStyle;

    @NonNull
    public final LinearLayout llRecordingStatus;

    /**
     * llRoot is a child found by ID and is distinct from root, which is the view passed to bind.
     */
    @NonNull
    public final ConstraintLayout llRoot;

    @NonNull
    public final FrameLayout llStatusTop;

    @NonNull
    public final PAGView pagRecording;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final NestedScrollView svChildSongLyric;

    @NonNull
    public final MediumTextView tvChildSongLyric;

    @NonNull
    public final TextView tvRecordClickTip;

    @NonNull
    public final TextView tvRecordReadyStatus;

    @NonNull
    public final GradientTextView tvRecordTime;

    @NonNull
    public final TextView tvRecordTime2;

    @NonNull
    public final TextView tvRecordTip1;

    @NonNull
    public final TextView tvRecordTip2;

    @NonNull
    public final View vLessTime;

    @NonNull
    public final View vRecordProgress;

    @NonNull
    public final View viewBack;

    /**
     * Every argument is positional, and many share a type: four ConstraintLayouts, four
     * ImageViews, five TextViews plus one GradientTextView, and five Views. Swapping two of the
     * same type still compiles but wires those fields to the wrong views. Note that llRoot (the
     * fourth ConstraintLayout) comes after the LinearLayout, not next to the other
     * ConstraintLayouts.
     */
    public CloneCoverRecordBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3, @NonNull Guideline guideline, @NonNull View view, @NonNull ImageView imageView, @NonNull View view2, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout constraintLayout4, @NonNull FrameLayout frameLayout, @NonNull PAGView pagView, @NonNull NestedScrollView nestedScrollView, @NonNull MediumTextView mediumTextView, @NonNull TextView textView, @NonNull TextView textView2, @NonNull GradientTextView gradientTextView, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull View view3, @NonNull View view4, @NonNull View view5) {
        this.root = constraintLayout;
        this.clRecordProgress = constraintLayout2;
        this.clRecordStarted = constraintLayout3;
        this.gl = guideline;
        this.glViewTime = view;
        this.ivDismissDialog = imageView;
        this.ivFakeRecordStatus = view2;
        this.ivRecordReady = imageView2;
        this.ivRecordStop = imageView3;
        this.ivSongFreeStyle = imageView4;
        this.llRecordingStatus = linearLayout;
        this.llRoot = constraintLayout4;
        this.llStatusTop = frameLayout;
        this.pagRecording = pagView;
        this.svChildSongLyric = nestedScrollView;
        this.tvChildSongLyric = mediumTextView;
        this.tvRecordClickTip = textView;
        this.tvRecordReadyStatus = textView2;
        this.tvRecordTime = gradientTextView;
        this.tvRecordTime2 = textView3;
        this.tvRecordTip1 = textView4;
        this.tvRecordTip2 = textView5;
        this.vLessTime = view3;
        this.vRecordProgress = view4;
        this.viewBack = view5;
    }

    @NonNull
    public static CloneCoverRecordBinding bind(@NonNull View view) {
        // These five locals are declared before any lookup because they are assigned inside the if
        // conditions below rather than on statements of their own.
        View glViewTimeView;
        View fakeRecordStatusView;
        View lessTimeView;
        View recordProgressView;
        View viewBackView;
        // enter and exit share one number here, and exit is called before both the return and the
        // throw, so the pair stays balanced on the success and failure paths.
        BlockTracer2.enter(9565);
        // id is overwritten just before each lookup. At the first null it therefore still names
        // the child that was missing. Because the checks stop there, only that first missing ID is
        // reported, even if several are absent.
        int id = R.id.clRecordProgress;
        // ViewBindings.findChildViewById searches the children of view and their descendants, not
        // view itself, and returns null when no view has the ID. The cast throws
        // ClassCastException if the ID belongs to a view of another type.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (constraintLayout != null) {
            id = R.id.clRecordStarted;
            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (constraintLayout2 != null) {
                id = R.id.gl;
                Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, id);
                // The lookup and the id assignment are folded into the condition. Because &&
                // short-circuits, glViewTime is searched only after gl is found. Setting id inside
                // the call keeps the report right: with gl present and glViewTime absent, id is
                // R.id.glViewTime and the message names it.
                if (guideline != null && (glViewTimeView = ViewBindings.findChildViewById(view, (id = R.id.glViewTime))) != null) {
                    id = R.id.ivDismissDialog;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                    // Same folded pattern as for glViewTime: ivFakeRecordStatus is fetched as a
                    // plain View only after ivDismissDialog is found, with id updated first for
                    // the error message.
                    if (imageView != null && (fakeRecordStatusView = ViewBindings.findChildViewById(view, (id = R.id.ivFakeRecordStatus))) != null) {
                        id = R.id.ivRecordReady;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageView2 != null) {
                            id = R.id.ivRecordStop;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageView3 != null) {
                                id = R.id.ivSongFreeStyle;
                                ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (imageView4 != null) {
                                    id = R.id.llRecordingStatus;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (linearLayout != null) {
                                        id = R.id.llRoot;
                                        ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                        if (constraintLayout3 != null) {
                                            id = R.id.llStatusTop;
                                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                            if (frameLayout != null) {
                                                id = R.id.pagRecording;
                                                PAGView pagView = (PAGView) ViewBindings.findChildViewById(view, id);
                                                if (pagView != null) {
                                                    id = R.id.svChildSongLyric;
                                                    NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
                                                    if (nestedScrollView != null) {
                                                        id = R.id.tvChildSongLyric;
                                                        MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, id);
                                                        if (mediumTextView != null) {
                                                            id = R.id.tvRecordClickTip;
                                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textView != null) {
                                                                id = R.id.tvRecordReadyStatus;
                                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                if (textView2 != null) {
                                                                    id = R.id.tvRecordTime;
                                                                    GradientTextView gradientTextView = (GradientTextView) ViewBindings.findChildViewById(view, id);
                                                                    if (gradientTextView != null) {
                                                                        id = R.id.tvRecordTime2;
                                                                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (textView3 != null) {
                                                                            id = R.id.tvRecordTip1;
                                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (textView4 != null) {
                                                                                id = R.id.tvRecordTip2;
                                                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                // Four checks are chained, and the first false one
                                                                                // ends the chain. For example, if tvRecordTip2 and
                                                                                // vLessTime are found but vRecordProgress is
                                                                                // missing, id was last set to R.id.vRecordProgress,
                                                                                // viewBack is never looked up, and the message names
                                                                                // vRecordProgress.
                                                                                if (textView5 != null && (lessTimeView = ViewBindings.findChildViewById(view, (id = R.id.vLessTime))) != null && (recordProgressView = ViewBindings.findChildViewById(view, (id = R.id.vRecordProgress))) != null && (viewBackView = ViewBindings.findChildViewById(view, (id = R.id.viewBack))) != null) {
                                                                                    // The cast of view assumes the layout's root is a
                                                                                    // ConstraintLayout. Any other root throws
                                                                                    // ClassCastException here, only after all 24
                                                                                    // children have been found.
                                                                                    CloneCoverRecordBinding cloneCoverRecordBinding = new CloneCoverRecordBinding((ConstraintLayout) view, constraintLayout, constraintLayout2, guideline, glViewTimeView, imageView, fakeRecordStatusView, imageView2, imageView3, imageView4, linearLayout, constraintLayout3, frameLayout, pagView, nestedScrollView, mediumTextView, textView, textView2, gradientTextView, textView3, textView4, textView5, lessTimeView, recordProgressView, viewBackView);
                                                                                    BlockTracer2.exit(9565);
                                                                                    return cloneCoverRecordBinding;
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
        // Every failed check falls through to here. getResourceName turns the integer id into its
        // full resource name, and it throws Resources.NotFoundException if the ID is not present
        // in the view's resources.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        BlockTracer2.exit(9565);
        throw nullPointerException;
    }

    @NonNull
    public static CloneCoverRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        BlockTracer2.enter(9564);
        // The parent is passed to inflate so the root's layout params are built for it, but
        // attachToParent is false so the view is not added yet. Adding happens separately, and
        // only on request. viewGroup must be non-null when attachToParent is true, since addView
        // is called on it.
        View inflate = layoutInflater.inflate(R.layout.dialog_clone_cover_record, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs after the optional addView, so a missing child throws only after the view has
        // already been added to the parent.
        CloneCoverRecordBinding bind = bind(inflate);
        BlockTracer2.exit(9564);
        return bind;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
