/*
 * Inflates the item_progress_download layout directly into a parent and binds seven children under
 * it: a cover FrameLayout, two ImageViews, a PAGView, a MediumTextView, a TextView and a
 * CircleProgressView. The getters below return the same views as the public fields under other
 * names, so callers using either set of names work on the same objects. bind checks each child in
 * a fixed order and throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.common.view.widget.CircleProgressView;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

import org.libpag.PAGView;

/**
 * View binding for the item_progress_download layout.
 */
public final class ProgressItemBinding {
    /**
     * The parent passed to inflate, or whatever view bind was given; every child is searched
     * beneath it.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final FrameLayout coverLayout;

    @NonNull
    public final ImageView imgCover;

    @NonNull
    public final ImageView imgPlay;

    @NonNull
    public final PAGView pagView;

    @NonNull
    public final MediumTextView songTitle;

    @NonNull
    public final TextView tvLoadingText;

    @NonNull
    public final CircleProgressView waveProgress;

    public ProgressItemBinding(
        @NonNull View rootView,
        @NonNull FrameLayout coverLayout,
        @NonNull ImageView imgCover,
        @NonNull ImageView imgPlay,
        @NonNull PAGView pagView,
        @NonNull MediumTextView songTitle,
        @NonNull TextView tvLoadingText,
        @NonNull CircleProgressView waveProgress
    ) {
        this.rootView = rootView;
        this.coverLayout = coverLayout;
        this.imgCover = imgCover;
        this.imgPlay = imgPlay;
        this.pagView = pagView;
        this.songTitle = songTitle;
        this.tvLoadingText = tvLoadingText;
        this.waveProgress = waveProgress;
    }

    // The views under the names the navigation tabs read them by: the synthesis avatar and the
    // tab icon, the tab's PAG icon, the selected and unselected names and the synthesis ring.

    @NonNull
    public ImageView getIvSynthesisAvatar() {
        // Returns the imgCover reference itself, so no extra lookup is made.
        return imgCover;
    }

    @NonNull
    public ImageView getIvTabIcon() {
        return imgPlay;
    }

    @NonNull
    public PAGView getPagTabIcon() {
        return pagView;
    }

    @NonNull
    public MediumTextView getTvSelectedTabName() {
        return songTitle;
    }

    @NonNull
    public TextView getTvUnSelectedTabName() {
        return tvLoadingText;
    }

    @NonNull
    public CircleProgressView getViewSynthesisProgress() {
        return waveProgress;
    }

    @NonNull
    public static ProgressItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        BlockTracer2.enter(4847);
        // The @NonNull annotation promises this, but only this check enforces it at runtime,
        // throwing with the message "parent" before inflating.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(4847);
            throw exception;
        }
        // Because the two-argument inflate attaches to parent, the children end up inside parent,
        // and bind searches parent rather than the view inflate returns.
        inflater.inflate(R.layout.item_progress_download, parent);
        ProgressItemBinding ret = ProgressItemBinding.bind(parent);
        BlockTracer2.exit(4847);
        return ret;
    }

    @NonNull
    public static ProgressItemBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4848);
        // id of the view currently looked up, reported when it is missing
        int id;
        // The order of checks decides the reported id: coverLayout, img_cover, imgPlay, pag_view,
        // song_title, tvLoadingText, wave_progress. If the first six are found but wave_progress
        // is not, the message ends with id/wave_progress.
        id = R.id.coverLayout;
        FrameLayout coverLayout = ViewFinder.findChildViewById(rootView, R.id.coverLayout);
        if (coverLayout != null) {
            id = R.id.img_cover;
            ImageView imgCover = ViewFinder.findChildViewById(rootView, R.id.img_cover);
            if (imgCover != null) {
                id = R.id.imgPlay;
                ImageView imgPlay = ViewFinder.findChildViewById(rootView, R.id.imgPlay);
                if (imgPlay != null) {
                    id = R.id.pag_view;
                    PAGView pagView = ViewFinder.findChildViewById(rootView, R.id.pag_view);
                    if (pagView != null) {
                        id = R.id.song_title;
                        MediumTextView songTitle = ViewFinder.findChildViewById(rootView, R.id.song_title);
                        if (songTitle != null) {
                            id = R.id.tvLoadingText;
                            TextView tvLoadingText = ViewFinder.findChildViewById(rootView, R.id.tvLoadingText);
                            if (tvLoadingText != null) {
                                id = R.id.wave_progress;
                                CircleProgressView waveProgress = ViewFinder.findChildViewById(rootView, R.id.wave_progress);
                                if (waveProgress != null) {
                                    // All seven lookups must succeed before the binding is built;
                                    // a partial binding is never returned.
                                    ProgressItemBinding ret = new ProgressItemBinding(rootView, coverLayout, imgCover,
                                            imgPlay, pagView, songTitle, tvLoadingText, waveProgress);
                                    BlockTracer2.exit(4848);
                                    return ret;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last id tried into a
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        // The trace exit runs before the throw, so both the success path and the failure path of
        // this method close the block opened on entry.
        BlockTracer2.exit(4848);
        throw exception;
    }
}
