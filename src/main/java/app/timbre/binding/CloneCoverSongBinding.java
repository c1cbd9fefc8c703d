/*
 * Holds typed references to the views of the activity_clone_cover_song layout, so callers reach
 * each view through a field instead of looking it up again. Both inflate overloads build the view
 * hierarchy and pass its root to bind. bind looks up sixteen child views by id and builds the
 * binding only when every one is found; otherwise it throws, naming the first id that was missing.
 * Each static method wraps its work in BlockTracer2.enter and exit calls that share one number,
 * and it calls exit before each of its own returns and throws.
 */
package app.timbre.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.EmptyLayout;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.timbre.R;

import viewutil.ViewFinder;

import org.libpag.PAGView;

/**
 * Instances never change after construction: all seventeen fields are final and are set once by
 * the constructor.
 */
public final class CloneCoverSongBinding {
    /**
     * Filled by bind, which casts the view it receives to this type, so the root of the bound
     * layout must be a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clTipContent;

    @NonNull
    public final EmptyLayout emptyLayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivSongFreeStyle;

    /**
     * Both PAGView fields are cast to the libpag view class in bind, so the layout must declare
     * these two ids with that class or a subclass of it.
     */
    @NonNull
    public final PAGView ivSongLyricBgPag;

    @NonNull
    public final PAGView ivSongPag;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final ImageView ivToRecord;

    @NonNull
    public final RecyclerView rvSong;

    @NonNull
    public final ShadowLayout slTipContent;

    @NonNull
    public final NestedScrollView svSongLyric;

    @NonNull
    public final MediumTextView tvSongLyric;

    @NonNull
    public final TextView tvTipContent;

    @NonNull
    public final MediumTextView tvTipTitle;

    @NonNull
    public final TextView tvTutorial;

    @NonNull
    public final View viewTipBg;

    public CloneCoverSongBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clTipContent,
            @NonNull EmptyLayout emptyLayout,
            @NonNull ImageView ivBack,
            @NonNull ImageView ivSongFreeStyle,
            @NonNull PAGView ivSongLyricBgPag,
            @NonNull PAGView ivSongPag,
            @NonNull ImageView ivTitle,
            @NonNull ImageView ivToRecord,
            @NonNull RecyclerView rvSong,
            @NonNull ShadowLayout slTipContent,
            @NonNull NestedScrollView svSongLyric,
            @NonNull MediumTextView tvSongLyric,
            @NonNull TextView tvTipContent,
            @NonNull MediumTextView tvTipTitle,
            @NonNull TextView tvTutorial,
            @NonNull View viewTipBg) {
        this.rootView = rootView;
        this.clTipContent = clTipContent;
        this.emptyLayout = emptyLayout;
        this.ivBack = ivBack;
        this.ivSongFreeStyle = ivSongFreeStyle;
        this.ivSongLyricBgPag = ivSongLyricBgPag;
        this.ivSongPag = ivSongPag;
        this.ivTitle = ivTitle;
        this.ivToRecord = ivToRecord;
        this.rvSong = rvSong;
        this.slTipContent = slTipContent;
        this.svSongLyric = svSongLyric;
        this.tvSongLyric = tvSongLyric;
        this.tvTipContent = tvTipContent;
        this.tvTipTitle = tvTipTitle;
        this.tvTutorial = tvTutorial;
        this.viewTipBg = viewTipBg;
    }

    /**
     * Returns the same ConstraintLayout that bind received, whether or not it was later attached
     * to a parent.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root element gets no LayoutParams from a container and is
     * not attached anywhere; the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static CloneCoverSongBinding inflate(@NonNull LayoutInflater inflater) {
        // The nested inflate call records its own enter and exit pair inside this one, which uses
        // a different number.
        BlockTracer2.enter(9515);
        CloneCoverSongBinding bind = inflate(inflater, null, false);
        BlockTracer2.exit(9515);
        return bind;
    }

    @NonNull
    public static CloneCoverSongBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(9516);
        // Passing attachToRoot as false still lets a non-null parent supply LayoutParams for the
        // root, without adding the root to it. The root is then added explicitly below, so bind
        // follows one path whether or not the view is attached.
        View root = inflater.inflate(R.layout.activity_clone_cover_song, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        CloneCoverSongBinding bind = bind(root);
        BlockTracer2.exit(9516);
        return bind;
    }

    /**
     * Looks up each required child under rootView in a fixed order, with one nested null check per
     * view, so the first lookup that returns null ends the chain. Example: if clTipContent and
     * emptyLayout are found but ivBack is not, control drops to the error code with id still equal
     * to R.id.ivBack.
     */
    @NonNull
    public static CloneCoverSongBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(9517);
        // Reassigned before every lookup, so after a failed check it holds the id of the view that
        // was missing.
        int id;
        id = R.id.clTipContent;
        // The cast assumes the layout declares this id on a ConstraintLayout; a view of another
        // class with the same id throws ClassCastException here instead of producing the
        // missing-view error.
        ConstraintLayout clTipContent = (ConstraintLayout) ViewFinder.findView(rootView, id);
        if (clTipContent != null) {
            id = R.id.emptyLayout;
            EmptyLayout emptyLayout = (EmptyLayout) ViewFinder.findView(rootView, id);
            if (emptyLayout != null) {
                id = R.id.ivBack;
                ImageView ivBack = (ImageView) ViewFinder.findView(rootView, id);
                if (ivBack != null) {
                    id = R.id.ivSongFreeStyle;
                    ImageView ivSongFreeStyle = (ImageView) ViewFinder.findView(rootView, id);
                    if (ivSongFreeStyle != null) {
                        id = R.id.ivSongLyricBgPag;
                        PAGView ivSongLyricBgPag = (PAGView) ViewFinder.findView(rootView, id);
                        if (ivSongLyricBgPag != null) {
                            id = R.id.ivSongPag;
                            PAGView ivSongPag = (PAGView) ViewFinder.findView(rootView, id);
                            if (ivSongPag != null) {
                                id = R.id.ivTitle;
                                ImageView ivTitle = (ImageView) ViewFinder.findView(rootView, id);
                                if (ivTitle != null) {
                                    id = R.id.ivToRecord;
                                    ImageView ivToRecord = (ImageView) ViewFinder.findView(rootView, id);
                                    if (ivToRecord != null) {
                                        id = R.id.rvSong;
                                        RecyclerView rvSong = (RecyclerView) ViewFinder.findView(rootView, id);
                                        if (rvSong != null) {
                                            id = R.id.slTipContent;
                                            ShadowLayout slTipContent = (ShadowLayout) ViewFinder.findView(rootView, id);
                                            if (slTipContent != null) {
                                                id = R.id.svSongLyric;
                                                NestedScrollView svSongLyric = (NestedScrollView) ViewFinder.findView(rootView, id);
                                                if (svSongLyric != null) {
                                                    id = R.id.tvSongLyric;
                                                    MediumTextView tvSongLyric = (MediumTextView) ViewFinder.findView(rootView, id);
                                                    if (tvSongLyric != null) {
                                                        id = R.id.tvTipContent;
                                                        TextView tvTipContent = (TextView) ViewFinder.findView(rootView, id);
                                                        if (tvTipContent != null) {
                                                            id = R.id.tvTipTitle;
                                                            MediumTextView tvTipTitle = (MediumTextView) ViewFinder.findView(rootView, id);
                                                            if (tvTipTitle != null) {
                                                                id = R.id.tvTutorial;
                                                                TextView tvTutorial = (TextView) ViewFinder.findView(rootView, id);
                                                                if (tvTutorial != null) {
                                                                    id = R.id.viewTipBg;
                                                                    // viewTipBg is kept as a plain View with no cast, so
                                                                    // a view of any class with this id is accepted.
                                                                    View viewTipBg = ViewFinder.findView(rootView, id);
                                                                    if (viewTipBg != null) {
                                                                        // Reached only after all sixteen lookups succeed.
                                                                        // rootView is cast only at this point, so a root of
                                                                        // the wrong type fails with ClassCastException after
                                                                        // every child was found.
                                                                        CloneCoverSongBinding binding = new CloneCoverSongBinding((ConstraintLayout) rootView, clTipContent, emptyLayout, ivBack, ivSongFreeStyle, ivSongLyricBgPag, ivSongPag, ivTitle, ivToRecord, rvSong, slTipContent, svSongLyric, tvSongLyric, tvTipContent, tvTipTitle, tvTutorial, viewTipBg);
                                                                        BlockTracer2.exit(9517);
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
        // getResourceName turns the numeric id into its full package:type/entry name, which makes
        // the message readable.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is reported as a NullPointerException, and the message carries the missing
        // view's resource name.
        NullPointerException missingIdException = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // exit runs before the throw, so the enter and exit calls stay paired on the failure path
        // as well.
        BlockTracer2.exit(9517);
        throw missingIdException;
    }
}
