/*
 * Binds fragment_voice_clone_edit: a LinearLayout root holding an EmptyLayout, a RecyclerView, a
 * back ImageView and a MediumTextView title. inflate creates the view tree and passes it to bind.
 * bind checks emptyLayout, rvClone, toolbar_back and tvTitle in that order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;
import views.ViewFinder;

/**
 * 语音克隆编辑页绑定类
 */
public final class VoiceCloneEditBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final EmptyLayout emptyState;

    @NonNull
    public final RecyclerView timbreList;

    @NonNull
    public final ImageView toolbarBack;

    @NonNull
    public final MediumTextView title;

    /**
     * Only assigns the references, with no lookups or checks, so callers that skip bind must
     * supply non-null views themselves.
     */
    public VoiceCloneEditBinding(
        @NonNull LinearLayout root,
        @NonNull EmptyLayout emptyState,
        @NonNull RecyclerView timbreList,
        @NonNull ImageView toolbarBack,
        @NonNull MediumTextView title
    ) {
        this.root = root;
        this.emptyState = emptyState;
        this.timbreList = timbreList;
        this.toolbarBack = toolbarBack;
        this.title = title;
    }

    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static VoiceCloneEditBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent
    ) {
        BlockTracer2.enter(9608);
        // The view is not attached during inflation; when attachToParent is true, the explicit
        // addView requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_voice_clone_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        VoiceCloneEditBinding binding = bind(root);
        BlockTracer2.exit(9608);
        return binding;
    }

    @NonNull
    public static VoiceCloneEditBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9609);
        int id;
        // The empty-state lookup comes first, so a layout lacking several of these views reports
        // emptyLayout before the others.
        id = R.id.emptyLayout;
        EmptyLayout emptyState = (EmptyLayout) ViewFinder.findChildView(rootView, id);
        if (emptyState != null) {
            id = R.id.rvClone;
            RecyclerView timbreList = (RecyclerView) ViewFinder.findChildView(rootView, id);
            if (timbreList != null) {
                id = R.id.toolbar_back;
                ImageView toolbarBack = (ImageView) ViewFinder.findChildView(rootView, id);
                if (toolbarBack != null) {
                    id = R.id.tvTitle;
                    MediumTextView title = (MediumTextView) ViewFinder.findChildView(rootView, id);
                    if (title != null) {
                        // rootView is cast to LinearLayout here, and the arguments must follow the
                        // constructor's parameter list.
                        VoiceCloneEditBinding binding = new VoiceCloneEditBinding((LinearLayout) rootView, emptyState, timbreList, toolbarBack,
                            title);
                        BlockTracer2.exit(9609);
                        return binding;
                    }
                }
            }
        }
        // Example: if rvClone is absent, id was last set to R.id.rvClone, so getResourceName
        // returns that resource's name for the message; exit is recorded before the throw.
        String resourceName = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(resourceName));
        BlockTracer2.exit(9609);
        throw exception;
    }
}
