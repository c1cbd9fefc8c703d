/*
 * Inflates the util_status_bar_home_recent_character_library layout into a parent and binds seven
 * views under it: an ImageView, a MainHomeRecentCharacterLayout, a ConstraintLayout, two
 * LinearLayouts, a TextView and a status-bar view, with the parent kept as rootView. Four getters
 * re-expose some of these fields under other names. The ImageView, the outer LinearLayout and the
 * status-bar view are reachable only through the public fields. bind checks the children in a
 * fixed order and throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.views.MainHomeRecentCharacterLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import viewutil.ViewFinder;

/**
 * View binding for the util_status_bar_home_recent_character_library layout.
 */
public final class RecentCharacterBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView llEither;

    @NonNull
    public final MainHomeRecentCharacterLayout llMainHomeRecentCharacter;

    @NonNull
    public final LinearLayout llStatusBarHomeRecentCharacterLibrary;

    @NonNull
    public final ConstraintLayout titleLayout;

    /**
     * Looked up by R.id.title_root, not R.id.title, so a layout that only has an id named title
     * does not bind here.
     */
    @NonNull
    public final LinearLayout title;

    @NonNull
    public final TextView tvLibraryTitle;

    /**
     * Looked up by R.id.view_status_bar, whereas the other status-bar bindings here use
     * view_status_bar_holder; the field name does not follow the id.
     */
    @NonNull
    public final View viewStatusBarHolder;

    public RecentCharacterBinding(
        @NonNull View rootView,
        @NonNull ImageView llEither,
        @NonNull MainHomeRecentCharacterLayout llMainHomeRecentCharacter,
        @NonNull LinearLayout llStatusBarHomeRecentCharacterLibrary,
        @NonNull ConstraintLayout titleLayout,
        @NonNull LinearLayout title,
        @NonNull TextView tvLibraryTitle,
        @NonNull View viewStatusBarHolder
    ) {
        this.rootView = rootView;
        this.llEither = llEither;
        this.llMainHomeRecentCharacter = llMainHomeRecentCharacter;
        this.llStatusBarHomeRecentCharacterLibrary = llStatusBarHomeRecentCharacterLibrary;
        this.titleLayout = titleLayout;
        this.title = title;
        this.tvLibraryTitle = tvLibraryTitle;
        this.viewStatusBarHolder = viewStatusBarHolder;
    }

    // The views under the names the home header (V2) reads them by. The pairing is a guess by
    // type: the recent-character row, the points text, the token entry and the row around it.

    @NonNull
    public MainHomeRecentCharacterLayout getLayoutRecentCharacter() {
        return llMainHomeRecentCharacter;
    }

    /**
     * Returns the tv_library_title view, the only TextView this binding holds.
     */
    @NonNull
    public TextView getTextView() {
        return tvLibraryTitle;
    }

    @NonNull
    public ConstraintLayout getLayoutTokenContainer() {
        return titleLayout;
    }

    @NonNull
    public LinearLayout getFirstLinearLayout() {
        // Returns the LinearLayout bound from title_root, not the one bound from
        // ll_status_bar_home_recent_character_library.
        return title;
    }

    @NonNull
    public static RecentCharacterBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        BlockTracer2.enter(4755);
        // The annotation alone does not stop a null, so a null parent is caught here at runtime
        // and reported as "parent" before inflating.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(4755);
            throw exception;
        }
        // Attaches into parent, so bind must search parent; the view returned by inflate is not
        // kept.
        inflater.inflate(R.layout.util_status_bar_home_recent_character_library, parent);
        RecentCharacterBinding ret = RecentCharacterBinding.bind(parent);
        BlockTracer2.exit(4755);
        return ret;
    }

    @NonNull
    public static RecentCharacterBinding bind(@NonNull View rootView) {
        BlockTracer2.enter(4756);
        // id of the view currently looked up, reported when it is missing
        int id;
        // Order of checks: ll_either, ll_main_home_recent_character,
        // ll_status_bar_home_recent_character_library, title_layout, title_root, tv_library_title,
        // view_status_bar. Example: with all but tv_library_title present, id is
        // R.id.tv_library_title when the checks fall through and the message ends with
        // id/tv_library_title, while view_status_bar is never searched.
        id = R.id.ll_either;
        ImageView llEither = ViewFinder.findChildViewById(rootView, R.id.ll_either);
        if (llEither != null) {
            id = R.id.ll_main_home_recent_character;
            MainHomeRecentCharacterLayout llMainHomeRecentCharacter = ViewFinder.findChildViewById(rootView, R.id.ll_main_home_recent_character);
            if (llMainHomeRecentCharacter != null) {
                id = R.id.ll_status_bar_home_recent_character_library;
                LinearLayout llStatusBarHomeRecentCharacterLibrary = ViewFinder.findChildViewById(rootView, R.id.ll_status_bar_home_recent_character_library);
                if (llStatusBarHomeRecentCharacterLibrary != null) {
                    id = R.id.title_layout;
                    ConstraintLayout titleLayout = ViewFinder.findChildViewById(rootView, R.id.title_layout);
                    if (titleLayout != null) {
                        id = R.id.title_root;
                        LinearLayout title = ViewFinder.findChildViewById(rootView, R.id.title_root);
                        if (title != null) {
                            id = R.id.tv_library_title;
                            TextView tvLibraryTitle = ViewFinder.findChildViewById(rootView, R.id.tv_library_title);
                            if (tvLibraryTitle != null) {
                                id = R.id.view_status_bar;
                                View viewStatusBarHolder = ViewFinder.findChildViewById(rootView, R.id.view_status_bar);
                                if (viewStatusBarHolder != null) {
                                    RecentCharacterBinding ret = new RecentCharacterBinding(rootView, llEither,
                                            llMainHomeRecentCharacter, llStatusBarHomeRecentCharacterLibrary,
                                            titleLayout, title, tvLibraryTitle, viewStatusBarHolder);
                                    BlockTracer2.exit(4756);
                                    return ret;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup; the resource name of the last id tried goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4756);
        throw exception;
    }
}
