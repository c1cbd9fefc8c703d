/*
 * Binds twenty child views of the layout_item_voice_clone layout, including three waveform
 * progress views. inflate adds the layout's content directly to the supplied parent and then binds
 * against that parent, so the binding's root is the container itself rather than a separately
 * inflated view. bind walks the ids in a fixed order. It returns a binding only when all twenty
 * are found; otherwise it throws a NullPointerException named after the first missing id. Both
 * static methods bracket their work with BlockTracer2 enter and exit calls under their own numbers
 * and call exit before each return and throw.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

/**
 * rootView is typed as a plain View, and bind stores the view it receives without a cast, so any
 * View can act as the root.
 */
public final class VoiceCloneItemBinding {
    /**
     * When the binding is built through inflate, this field holds the parent ViewGroup passed in,
     * not a view created by the inflater.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivEdit;

    @NonNull
    public final ImageView ivPlayClone;

    @NonNull
    public final ImageView ivPlayCloneForSingle;

    @NonNull
    public final ImageView ivPlayOrigin;

    @NonNull
    public final LinearLayout llActions;

    @NonNull
    public final LinearLayout llWaveRow;

    @NonNull
    public final LinearLayout llWaveRowForSingle;

    @NonNull
    public final LinearLayout segmentClone;

    @NonNull
    public final LinearLayout segmentForSingle;

    @NonNull
    public final LinearLayout segmentOrigin;

    @NonNull
    public final LinearLayout segmentWaveCloneForSingle;

    @NonNull
    public final MediumTextView tvLabelClone;

    @NonNull
    public final MediumTextView tvLabelOrigin;

    @NonNull
    public final MediumTextView tvName;

    /**
     * tvTime is the only plain TextView field. The other text fields are cast to MediumTextView in
     * bind, so their ids must be declared with that class.
     */
    @NonNull
    public final TextView tvTime;

    @NonNull
    public final MediumTextView tvTrialTextForSingle;

    /**
     * waveClone, waveCloneForSingle and waveOrigin are cast to MSKWaveFormProgressView in bind, so
     * the layout must declare these three ids with that class or a subclass of it.
     */
    @NonNull
    public final MSKWaveFormProgressView waveClone;

    @NonNull
    public final MSKWaveFormProgressView waveCloneForSingle;

    @NonNull
    public final MSKWaveFormProgressView waveOrigin;

    /**
     * Stores the twenty-one references without checking them. Only bind guarantees that they are
     * non-null and come from the same root.
     */
    public VoiceCloneItemBinding(
            @NonNull View rootView,
            @NonNull ImageView ivDelete,
            @NonNull ImageView ivEdit,
            @NonNull ImageView ivPlayClone,
            @NonNull ImageView ivPlayCloneForSingle,
            @NonNull ImageView ivPlayOrigin,
            @NonNull LinearLayout llActions,
            @NonNull LinearLayout llWaveRow,
            @NonNull LinearLayout llWaveRowForSingle,
            @NonNull LinearLayout segmentClone,
            @NonNull LinearLayout segmentForSingle,
            @NonNull LinearLayout segmentOrigin,
            @NonNull LinearLayout segmentWaveCloneForSingle,
            @NonNull MediumTextView tvLabelClone,
            @NonNull MediumTextView tvLabelOrigin,
            @NonNull MediumTextView tvName,
            @NonNull TextView tvTime,
            @NonNull MediumTextView tvTrialTextForSingle,
            @NonNull MSKWaveFormProgressView waveClone,
            @NonNull MSKWaveFormProgressView waveCloneForSingle,
            @NonNull MSKWaveFormProgressView waveOrigin) {
        this.rootView = rootView;
        this.ivDelete = ivDelete;
        this.ivEdit = ivEdit;
        this.ivPlayClone = ivPlayClone;
        this.ivPlayCloneForSingle = ivPlayCloneForSingle;
        this.ivPlayOrigin = ivPlayOrigin;
        this.llActions = llActions;
        this.llWaveRow = llWaveRow;
        this.llWaveRowForSingle = llWaveRowForSingle;
        this.segmentClone = segmentClone;
        this.segmentForSingle = segmentForSingle;
        this.segmentOrigin = segmentOrigin;
        this.segmentWaveCloneForSingle = segmentWaveCloneForSingle;
        this.tvLabelClone = tvLabelClone;
        this.tvLabelOrigin = tvLabelOrigin;
        this.tvName = tvName;
        this.tvTime = tvTime;
        this.tvTrialTextForSingle = tvTrialTextForSingle;
        this.waveClone = waveClone;
        this.waveCloneForSingle = waveCloneForSingle;
        this.waveOrigin = waveOrigin;
    }

    /**
     * Requires a parent because the layout's content goes straight into it. Calling this twice on
     * the same parent attaches the content twice, and the second binding is then built against the
     * same parent.
     */
    @NonNull
    public static VoiceCloneItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        BlockTracer2.enter(9841);
        // @NonNull is not enforced at runtime, so this explicit check turns a null parent into a
        // NullPointerException with the message "parent" before any inflation. exit is called
        // before the throw to keep the tracer pair matched.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(9841);
            throw exception;
        }
        // The two-argument inflate attaches the new content to parent, because parent is non-null.
        // In that case the call returns parent itself, so its return value is not needed here.
        inflater.inflate(R.layout.layout_item_voice_clone, parent);
        // bind receives parent, so parent becomes the binding's rootView and is where each of the
        // twenty ids is looked up.
        VoiceCloneItemBinding bind = bind(parent);
        BlockTracer2.exit(9841);
        return bind;
    }

    /**
     * Runs twenty lookups nested in order, and each one runs only after the previous one succeeds.
     * Example: with ivDelete, ivEdit and ivPlayClone present but ivPlayCloneForSingle absent, four
     * lookups run and the message names ivPlayCloneForSingle.
     */
    @NonNull
    public static VoiceCloneItemBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9842);
        // Reassigned before each lookup; after a failed null check it still holds the id of the
        // view that was not found.
        int id;
        // The first lookup in the chain. If this view is absent, none of the other nineteen
        // lookups run.
        id = R.id.ivDelete;
        ImageView ivDelete = (ImageView) ViewFinder.findView(rootView, id);
        if (ivDelete != null) {
            id = R.id.ivEdit;
            ImageView ivEdit = (ImageView) ViewFinder.findView(rootView, id);
            if (ivEdit != null) {
                id = R.id.ivPlayClone;
                ImageView ivPlayClone = (ImageView) ViewFinder.findView(rootView, id);
                if (ivPlayClone != null) {
                    id = R.id.ivPlayCloneForSingle;
                    ImageView ivPlayCloneForSingle = (ImageView) ViewFinder.findView(rootView, id);
                    if (ivPlayCloneForSingle != null) {
                        id = R.id.ivPlayOrigin;
                        ImageView ivPlayOrigin = (ImageView) ViewFinder.findView(rootView, id);
                        if (ivPlayOrigin != null) {
                            id = R.id.llActions;
                            LinearLayout llActions = (LinearLayout) ViewFinder.findView(rootView, id);
                            if (llActions != null) {
                                id = R.id.llWaveRow;
                                LinearLayout llWaveRow = (LinearLayout) ViewFinder.findView(rootView, id);
                                if (llWaveRow != null) {
                                    id = R.id.llWaveRowForSingle;
                                    LinearLayout llWaveRowForSingle = (LinearLayout) ViewFinder.findView(rootView, id);
                                    if (llWaveRowForSingle != null) {
                                        id = R.id.segmentClone;
                                        LinearLayout segmentClone = (LinearLayout) ViewFinder.findView(rootView, id);
                                        if (segmentClone != null) {
                                            id = R.id.segmentForSingle;
                                            LinearLayout segmentForSingle = (LinearLayout) ViewFinder.findView(rootView, id);
                                            if (segmentForSingle != null) {
                                                id = R.id.segmentOrigin;
                                                LinearLayout segmentOrigin = (LinearLayout) ViewFinder.findView(rootView, id);
                                                if (segmentOrigin != null) {
                                                    id = R.id.segmentWaveCloneForSingle;
                                                    LinearLayout segmentWaveCloneForSingle = (LinearLayout) ViewFinder.findView(rootView, id);
                                                    if (segmentWaveCloneForSingle != null) {
                                                        id = R.id.tvLabelClone;
                                                        MediumTextView tvLabelClone = (MediumTextView) ViewFinder.findView(rootView, id);
                                                        if (tvLabelClone != null) {
                                                            id = R.id.tvLabelOrigin;
                                                            MediumTextView tvLabelOrigin = (MediumTextView) ViewFinder.findView(rootView, id);
                                                            if (tvLabelOrigin != null) {
                                                                id = R.id.tvName;
                                                                MediumTextView tvName = (MediumTextView) ViewFinder.findView(rootView, id);
                                                                if (tvName != null) {
                                                                    id = R.id.tvTime;
                                                                    TextView tvTime = (TextView) ViewFinder.findView(rootView, id);
                                                                    if (tvTime != null) {
                                                                        id = R.id.tvTrialTextForSingle;
                                                                        MediumTextView tvTrialTextForSingle = (MediumTextView) ViewFinder.findView(rootView, id);
                                                                        if (tvTrialTextForSingle != null) {
                                                                            id = R.id.waveClone;
                                                                            // The first of three casts to the waveform view
                                                                            // class. A view of another class with this id throws
                                                                            // ClassCastException here instead of producing the
                                                                            // missing-view error.
                                                                            MSKWaveFormProgressView waveClone = (MSKWaveFormProgressView) ViewFinder.findView(rootView, id);
                                                                            if (waveClone != null) {
                                                                                id = R.id.waveCloneForSingle;
                                                                                MSKWaveFormProgressView waveCloneForSingle = (MSKWaveFormProgressView) ViewFinder.findView(rootView, id);
                                                                                if (waveCloneForSingle != null) {
                                                                                    id = R.id.waveOrigin;
                                                                                    MSKWaveFormProgressView waveOrigin = (MSKWaveFormProgressView) ViewFinder.findView(rootView, id);
                                                                                    if (waveOrigin != null) {
                                                                                        // Built only after all twenty checks pass. rootView
                                                                                        // needs no cast because the field is a plain View,
                                                                                        // so this line cannot fail on the root's type.
                                                                                        VoiceCloneItemBinding binding = new VoiceCloneItemBinding(rootView, ivDelete, ivEdit, ivPlayClone, ivPlayCloneForSingle, ivPlayOrigin, llActions, llWaveRow, llWaveRowForSingle, segmentClone, segmentForSingle, segmentOrigin, segmentWaveCloneForSingle, tvLabelClone, tvLabelOrigin, tvName, tvTime, tvTrialTextForSingle, waveClone, waveCloneForSingle, waveOrigin);
                                                                                        BlockTracer2.exit(9842);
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
        // id is the first one whose lookup returned null. getResourceName turns it into the full
        // package:type/entry name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The message is the fixed prefix followed by the resource name, so it always names
        // exactly one id even when several views are absent.
        NullPointerException missingIdException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit runs before the throw, so the enter call at the top of bind is matched on the
        // failure path as well as on the return path.
        BlockTracer2.exit(9842);
        throw missingIdException;
    }
}
