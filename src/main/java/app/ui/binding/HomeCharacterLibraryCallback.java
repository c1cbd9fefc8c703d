/*
 * Inflates the util_status_bar_home_character_library layout straight into a given parent and
 * binds the title LinearLayout and the status-bar holder view found under it. When called through
 * inflate, the parent itself becomes rootView, so there is no separate root of its own. bind can
 * also be called on any view that already contains both ids, and it throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * View binding for the util_status_bar_home_character_library layout.
 */
public final class HomeCharacterLibraryCallback {
    @NonNull
    public final View rootView;

    @NonNull
    public final LinearLayout title;

    @NonNull
    public final View viewStatusBarHolder;

    public HomeCharacterLibraryCallback(
        @NonNull View rootView,
        @NonNull LinearLayout title,
        @NonNull View viewStatusBarHolder
    ) {
        this.rootView = rootView;
        this.title = title;
        this.viewStatusBarHolder = viewStatusBarHolder;
    }

    @NonNull
    public static HomeCharacterLibraryCallback inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        BlockTracer2.enter(4753);
        // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here
        // with the message "parent" before any inflation takes place.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(4753);
            throw exception;
        }
        // The two-argument inflate attaches the inflated views to parent, which is why bind is
        // then run on parent rather than on the returned view.
        inflater.inflate(R.layout.util_status_bar_home_character_library, parent);
        HomeCharacterLibraryCallback ret = HomeCharacterLibraryCallback.bind(parent);
        BlockTracer2.exit(4753);
        return ret;
    }

    @NonNull
    public static HomeCharacterLibraryCallback bind(@NonNull View rootView) {
        BlockTracer2.enter(4754);
        // id of the view currently looked up, reported when it is missing
        int id;
        id = R.id.title;
        LinearLayout title = ViewFinder.findChildViewById(rootView, R.id.title);
        if (title != null) {
            // id is advanced before each lookup; if title is found but the holder is missing, the
            // thrown message names view_status_bar_holder.
            id = R.id.view_status_bar_holder;
            View viewStatusBarHolder = ViewFinder.findChildViewById(rootView, R.id.view_status_bar_holder);
            if (viewStatusBarHolder != null) {
                HomeCharacterLibraryCallback ret = new HomeCharacterLibraryCallback(rootView, title,
                        viewStatusBarHolder);
                BlockTracer2.exit(4754);
                return ret;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4754);
        throw exception;
    }
}
