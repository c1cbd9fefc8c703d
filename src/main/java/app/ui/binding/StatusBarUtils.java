/*
 * Inflates the util_status_bar layout into a parent and binds three children under it: an
 * ImageView, a LinearLayout and a status-bar holder view, with the parent kept as rootView. bind
 * can also run on any view that already holds these ids. It checks btn_set, title and
 * view_status_bar_holder in that order and throws a NullPointerException naming the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;

import viewutil.ViewFinder;

/**
 * View binding for the util_status_bar layout.
 */
public final class StatusBarUtils {
    @NonNull
    public final View rootView;

    @NonNull
    public final ImageView btnSet;

    @NonNull
    public final LinearLayout title;

    @NonNull
    public final View viewStatusBarHolder;

    public StatusBarUtils(
        @NonNull View rootView,
        @NonNull ImageView btnSet,
        @NonNull LinearLayout title,
        @NonNull View viewStatusBarHolder
    ) {
        this.rootView = rootView;
        this.btnSet = btnSet;
        this.title = title;
        this.viewStatusBarHolder = viewStatusBarHolder;
    }

    @NonNull
    public static StatusBarUtils inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        BlockTracer2.enter(4751);
        // The @NonNull annotation does not stop a null at runtime, so this check throws with the
        // message "parent" before anything is inflated.
        if (parent == null) {
            NullPointerException exception = new NullPointerException("parent");
            BlockTracer2.exit(4751);
            throw exception;
        }
        // The two-argument inflate attaches the views into parent, which is why parent, not the
        // returned view, is handed to bind.
        inflater.inflate(R.layout.util_status_bar, parent);
        StatusBarUtils ret = StatusBarUtils.bind(parent);
        BlockTracer2.exit(4751);
        return ret;
    }

    @NonNull
    public static StatusBarUtils bind(@NonNull View rootView) {
        BlockTracer2.enter(4752);
        // id of the view currently looked up, reported when it is missing
        int id;
        id = R.id.btn_set;
        ImageView btnSet = ViewFinder.findChildViewById(rootView, R.id.btn_set);
        if (btnSet != null) {
            // Example: with btn_set present and title missing, id is R.id.title when the checks
            // fall through, so the message ends with id/title.
            id = R.id.title;
            LinearLayout title = ViewFinder.findChildViewById(rootView, R.id.title);
            if (title != null) {
                id = R.id.view_status_bar_holder;
                View viewStatusBarHolder = ViewFinder.findChildViewById(rootView, R.id.view_status_bar_holder);
                if (viewStatusBarHolder != null) {
                    StatusBarUtils ret = new StatusBarUtils(rootView, btnSet, title, viewStatusBarHolder);
                    BlockTracer2.exit(4752);
                    return ret;
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(4752);
        throw exception;
    }
}
