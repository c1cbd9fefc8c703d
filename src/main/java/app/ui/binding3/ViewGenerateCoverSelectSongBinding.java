/*
 * Binds the selected-song view layout, whose root is a FrameLayout, to typed fields. The single
 * inflate method takes the parent and the attach flag from the caller and then calls bind. bind
 * looks up ten child IDs in order and builds the instance only when all are present. Otherwise it
 * throws a NullPointerException naming the first absent ID. Callers reach the root through the
 * public rootView field.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

/**
 * 已选歌曲
 */
public final class ViewGenerateCoverSelectSongBinding {
    /**
     * The view given to bind, cast to FrameLayout. A root of another class fails with
     * ClassCastException, but only after all ten children were found.
     */
    public final FrameLayout rootView;
    public final ConstraintLayout clGenerateSelectedSong;
    public final ConstraintLayout clSongPlay;
    public final HorizontalScrollView hsvSourceEntry;
    public final ImageView ivSongCover;
    public final ImageView ivSongPlayStatus;
    public final LinearLayout llSongInfo;
    public final LinearLayout llSourceEntryContainer;
    public final MediumTextView tvMusicLibrary;
    public final TextView tvSongArtistAndDuration;
    public final MediumTextView tvSongName;

    /**
     * Order follows the field declarations. The pairs of ConstraintLayout, ImageView, LinearLayout
     * and MediumTextView parameters are interchangeable to the compiler, so bind's argument list
     * must stay in step with this one.
     */
    public ViewGenerateCoverSelectSongBinding(FrameLayout frameLayout, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, HorizontalScrollView horizontalScrollView, ImageView imageView, ImageView imageView2, LinearLayout linearLayout, LinearLayout linearLayout2, MediumTextView mediumTextView, TextView textView, MediumTextView mediumTextView2) {
        this.rootView = frameLayout;
        this.clGenerateSelectedSong = constraintLayout;
        this.clSongPlay = constraintLayout2;
        this.hsvSourceEntry = horizontalScrollView;
        this.ivSongCover = imageView;
        this.ivSongPlayStatus = imageView2;
        this.llSongInfo = linearLayout;
        this.llSourceEntryContainer = linearLayout2;
        this.tvMusicLibrary = mediumTextView;
        this.tvSongArtistAndDuration = textView;
        this.tvSongName = mediumTextView2;
    }

    /**
     * With z true the inflated root is added to viewGroup, so viewGroup must be non-null in that
     * case. With z false it may be null and the root is returned detached.
     */
    public static ViewGenerateCoverSelectSongBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13104);
        // Inflating with attachToRoot false returns the layout's own root, which bind casts to
        // FrameLayout; passing true would return viewGroup instead.
        View inflate = layoutInflater.inflate(R.layout.view_generate_cover_select_song, viewGroup, false);
        if (z) {
            // Added before bind runs, so if bind then throws, the view stays in the parent even
            // though no binding is returned.
            viewGroup.addView(inflate);
        }
        ViewGenerateCoverSelectSongBinding bind = bind(inflate);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13104);
        return bind;
    }

    public static ViewGenerateCoverSelectSongBinding bind(View view) {
        // Tracks the ID last requested so the error below names the lookup that failed; each
        // successful check overwrites it with the next ID.
        int i;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13105);
        i = R.id.clGenerateSelectedSong;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = R.id.clSongPlay;
            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
            if (constraintLayout2 != null) {
                i = R.id.hsvSourceEntry;
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, i);
                if (horizontalScrollView != null) {
                    i = R.id.ivSongCover;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView != null) {
                        i = R.id.ivSongPlayStatus;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView2 != null) {
                            i = R.id.llSongInfo;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                i = R.id.llSourceEntryContainer;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                if (linearLayout2 != null) {
                                    i = R.id.tvMusicLibrary;
                                    // tvMusicLibrary and tvSongName are MediumTextView while
                                    // tvSongArtistAndDuration is a plain TextView, and each cast
                                    // must match the class used in the layout.
                                    MediumTextView mediumTextView = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                    if (mediumTextView != null) {
                                        i = R.id.tvSongArtistAndDuration;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView != null) {
                                            i = R.id.tvSongName;
                                            MediumTextView mediumTextView2 = (MediumTextView) ViewBindings.findChildViewById(view, i);
                                            if (mediumTextView2 != null) {
                                                ViewGenerateCoverSelectSongBinding viewGenerateCoverSelectSongBinding = new ViewGenerateCoverSelectSongBinding((FrameLayout) view, constraintLayout, constraintLayout2, horizontalScrollView, imageView, imageView2, linearLayout, linearLayout2, mediumTextView, textView, mediumTextView2);
                                                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13105);
                                                return viewGenerateCoverSelectSongBinding;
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
        // Example: the tree has every view except llSongInfo. The checks pass through
        // ivSongPlayStatus, i is set to R.id.llSongInfo, that lookup returns null, and the message
        // ends with getResourceName of that ID.
        NullPointerException nullPointerException = new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13105);
        throw nullPointerException;
    }
}
