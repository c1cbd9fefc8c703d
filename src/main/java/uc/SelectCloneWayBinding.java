package uc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.R;

/**
 * Holds the views of select_clone_way (the clone way sheet: record, upload a file, pick from the
 * album, cancel), each looked up once in bind.
 */
public final class SelectCloneWayBinding {
    public final LinearLayout rootView;

    public final TextView btnCloneTimbre;

    public final TextView btnUploadFile;

    public final TextView btnAlbum;

    public final TextView btnCancel;

    private SelectCloneWayBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.btnCloneTimbre = (TextView) find(rootView, R.id.btnCloneTimbre);
        this.btnUploadFile = (TextView) find(rootView, R.id.btnUploadFile);
        this.btnAlbum = (TextView) find(rootView, R.id.btnAlbum);
        this.btnCancel = (TextView) find(rootView, R.id.btnCancel);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SelectCloneWayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.select_clone_way, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelectCloneWayBinding bind(View rootView) {
        return new SelectCloneWayBinding((LinearLayout) rootView);
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
