/*
 * Gives typed access to the cover song library dialog, which has a tab row, a pager, a title and a
 * request button area. inflate creates the view tree from the layout resource, attaches it to the
 * parent on request, and delegates to bind. bind resolves seven required children in sequence and
 * builds the binding only when all of them exist. Otherwise it throws a NullPointerException whose
 * message carries the resource name of the missing id. BlockTracer2 enter and exit calls with
 * per-method constants bracket both static methods on every return and throw path.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.view.widget.ShadowLayout;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.ralrotec.ivoice.works.R;

public final class CoverSongLibraryDialogBinding {
    public final ConstraintLayout root;
    public final ImageView ivRequestRes;
    public final ShadowLayout slRequestRes;
    public final TabLayout tabLayoutSong;
    public final MediumTextView tvTitle;
    public final View view;
    public final View viewBack;
    public final ViewPager viewPaperSong;

    public CoverSongLibraryDialogBinding(ConstraintLayout root, ImageView ivRequestRes, ShadowLayout slRequestRes, TabLayout tabLayoutSong, MediumTextView tvTitle, View view, View viewBack, ViewPager viewPaperSong) {
        this.root = root;
        this.ivRequestRes = ivRequestRes;
        this.slRequestRes = slRequestRes;
        this.tabLayoutSong = tabLayoutSong;
        this.tvTitle = tvTitle;
        this.view = view;
        this.viewBack = viewBack;
        this.viewPaperSong = viewPaperSong;
    }

    /**
     * i is reassigned before each lookup, so after a failed check it still holds the id that was
     * not found. For example, if ivRequestRes, slRequestRes and tabLayoutSong resolve but tvTitle
     * does not, the message ends with the resource name for R.id.tvTitle. Lookups after the first
     * missing view are never attempted.
     */
    public static CoverSongLibraryDialogBinding bind(View rootView) {
        BlockTracer2.enter(13011);
        int i = R.id.ivRequestRes;
        ImageView ivRequestRes = (ImageView) ViewBindings.findChildViewById(rootView, i);
        if (ivRequestRes != null) {
            i = R.id.slRequestRes;
            ShadowLayout slRequestRes = (ShadowLayout) ViewBindings.findChildViewById(rootView, i);
            if (slRequestRes != null) {
                i = R.id.tabLayoutSong;
                TabLayout tabLayoutSong = (TabLayout) ViewBindings.findChildViewById(rootView, i);
                if (tabLayoutSong != null) {
                    i = R.id.tvTitle;
                    MediumTextView tvTitle = (MediumTextView) ViewBindings.findChildViewById(rootView, i);
                    if (tvTitle != null) {
                        i = R.id.view;
                        View view = ViewBindings.findChildViewById(rootView, i);
                        if (view != null) {
                            i = R.id.viewBack;
                            View viewBack = ViewBindings.findChildViewById(rootView, i);
                            if (viewBack != null) {
                                i = R.id.viewPaperSong;
                                ViewPager viewPaperSong = (ViewPager) ViewBindings.findChildViewById(rootView, i);
                                if (viewPaperSong != null) {
                                    // The root is cast rather than looked up, so rootView must
                                    // itself be a ConstraintLayout or this line throws
                                    // ClassCastException.
                                    CoverSongLibraryDialogBinding binding = new CoverSongLibraryDialogBinding((ConstraintLayout) rootView, ivRequestRes, slRequestRes, tabLayoutSong, tvTitle, view, viewBack, viewPaperSong);
                                    BlockTracer2.exit(13011);
                                    return binding;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package, type and entry form for a
        // readable message; exit runs first so the tracer call is balanced.
        NullPointerException npe = new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        BlockTracer2.exit(13011);
        throw npe;
    }

    public static CoverSongLibraryDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        BlockTracer2.enter(13010);
        // The layout is inflated detached and then added by hand, so parent may be null only when
        // attachToParent is false.
        View root = inflater.inflate(R.layout.dialog_fragmen_cover_song_library, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        CoverSongLibraryDialogBinding binding = bind(root);
        BlockTracer2.exit(13010);
        return binding;
    }

    /**
     * Returns the same object as the public root field.
     */
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
