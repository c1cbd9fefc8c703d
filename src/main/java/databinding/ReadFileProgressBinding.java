/*
 * Binds read_file_progress: bind casts the root to FrameLayout, looks up five children through
 * find, and passes them to a constructor that only stores them. Because each lookup runs as an
 * argument expression, every child is found before any field is assigned, and a missing id aborts
 * the call. The root stays private and is read through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrotec.ivoice.files.R;

/**
 * Holds the views of read_file_progress (an imported file's icon, name, status and progress bar),
 * each looked up once in bind.
 */
public final class ReadFileProgressBinding {
    private final FrameLayout rootView;
    public final LinearLayout layoutContent;
    public final ImageView ivFileIcon;
    public final TextView tvFileName;
    public final TextView tvStatus;
    public final ProgressBar progressBar;

    /**
     * Takes views that are already resolved and does no checks of its own; bind is its only caller
     * here, and find never returns null, so no null child reaches it.
     */
    private ReadFileProgressBinding(FrameLayout rootView, LinearLayout layoutContent, ImageView ivFileIcon,
            TextView tvFileName, TextView tvStatus, ProgressBar progressBar) {
        this.rootView = rootView;
        this.layoutContent = layoutContent;
        this.ivFileIcon = ivFileIcon;
        this.tvFileName = tvFileName;
        this.tvStatus = tvStatus;
        this.progressBar = progressBar;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ReadFileProgressBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ReadFileProgressBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent only lends layout params here; the root joins parent only when attachToParent is
        // true, and that path requires parent to be non-null.
        View root = inflater.inflate(R.layout.read_file_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReadFileProgressBinding bind(View rootView) {
        return new ReadFileProgressBinding((FrameLayout) rootView,
                (LinearLayout) find(rootView, R.id.layout_content),
                (ImageView) find(rootView, R.id.iv_file_icon),
                (TextView) find(rootView, R.id.tv_file_name),
                (TextView) find(rootView, R.id.tv_status),
                (ProgressBar) find(rootView, R.id.progress_bar));
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // findViewById also matches the root itself when the root's id equals the one sought.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
