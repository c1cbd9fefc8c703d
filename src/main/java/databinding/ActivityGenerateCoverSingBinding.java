/*
 * Gives the cover-sing page one object holding all of its views, each found once when bound. Both
 * inflate overloads end in bind, which passes the same view twice: once cast to LinearLayout as
 * the root, and once as the search root for the constructor. The constructor resolves each child
 * with find in field order. The synthesize button's views are resolved by GenerateVoiceFun inside
 * that button's own subtree. Any missing id stops binding with a NullPointerException, so a
 * half-filled binding is never returned.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.works.views.view.CoverSingMusicFlowTypeView;
import com.ralrotec.ivoice.works.views.view.CoverSingTimbreView;

/**
 * Holds the views of activity_generate_cover_sing (the cover or dubbing page: title, song and role
 * pickers, format, AI mark and the synthesize button), each looked up once in bind.
 */
public final class ActivityGenerateCoverSingBinding {
    private final LinearLayout rootView;
    public final ImageView ivBack;
    public final TextView tvTitle;
    public final TextView tvSongSelectTitle;
    public final CoverSingMusicFlowTypeView songTypeView;
    public final TextView tvRoleTitle;
    public final CoverSingTimbreView timbreView;
    public final View layoutNoise;
    public final TextView tvGenerateFormat;
    public final TextView tvVideoFormat;
    public final CheckBox cbAiMark;
    public final ImageView ivAiMarkHelp;
    public final TextView tvGetFreeTime;
    public final GenerateVoiceFun layoutGenerateVoiceFun;

    /**
     * Lookups run in field order, so a layout that lacks tvTitle fails before songTypeView is
     * searched, and the error names tvTitle's resource.
     */
    private ActivityGenerateCoverSingBinding(LinearLayout rootView, View view) {
        this.rootView = rootView;
        this.ivBack = (ImageView) find(view, R.id.ivBack);
        this.tvTitle = (TextView) find(view, R.id.tvTitle);
        this.tvSongSelectTitle = (TextView) find(view, R.id.tvSongSelectTitle);
        this.songTypeView = (CoverSingMusicFlowTypeView) find(view, R.id.songTypeView);
        this.tvRoleTitle = (TextView) find(view, R.id.tvRoleTitle);
        this.timbreView = (CoverSingTimbreView) find(view, R.id.timbreView);
        this.layoutNoise = find(view, R.id.layoutNoise);
        this.tvGenerateFormat = (TextView) find(view, R.id.tvGenerateFormat);
        this.tvVideoFormat = (TextView) find(view, R.id.tvVideoFormat);
        this.cbAiMark = (CheckBox) find(view, R.id.cbAiMark);
        this.ivAiMarkHelp = (ImageView) find(view, R.id.ivAiMarkHelp);
        this.tvGetFreeTime = (TextView) find(view, R.id.tvGetFreeTime);
        // The included button layout is found first and handed to GenerateVoiceFun, whose lookups
        // then search only beneath it.
        this.layoutGenerateVoiceFun = new GenerateVoiceFun(find(view, R.id.layoutGenerateVoiceFun));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Null parent and no attach: the root gets no container layout params.
     */
    public static ActivityGenerateCoverSingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGenerateCoverSingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the returned view the layout root rather than the
        // parent, and a given parent still sets the layout params. A true flag with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.activity_generate_cover_sing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityGenerateCoverSingBinding bind(View rootView) {
        // Throws ClassCastException unless the layout's top view is a LinearLayout.
        return new ActivityGenerateCoverSingBinding((LinearLayout) rootView, rootView);
    }

    /** The synthesize button: its background and text art, the remaining time and the cost. */
    public static final class GenerateVoiceFun {
        public final View root;
        public final ImageView btnGenerateAudioBg;
        public final ImageView btnGenerateAudioText;
        public final View clButtonText;
        public final TextView tvButtonText;
        public final ImageView ivRemainIcon;
        public final TextView tvRemainTime;
        public final TextView tvCost;
        public final TextView tvDetailLink;

        /**
         * Package-private, so only the outer binding builds it. Each lookup throws the same
         * missing-view error as the outer lookups.
         */
        GenerateVoiceFun(View root) {
            this.root = root;
            this.btnGenerateAudioBg = (ImageView) find(root, R.id.btnGenerateAudioBg);
            this.btnGenerateAudioText = (ImageView) find(root, R.id.btnGenerateAudioText);
            this.clButtonText = find(root, R.id.clButtonText);
            this.tvButtonText = (TextView) find(root, R.id.tvButtonText);
            this.ivRemainIcon = (ImageView) find(root, R.id.ivRemainIcon);
            this.tvRemainTime = (TextView) find(root, R.id.tvRemainTime);
            this.tvCost = (TextView) find(root, R.id.tvCost);
            this.tvDetailLink = (TextView) find(root, R.id.tvDetailLink);
        }
    }

    /** Throws with the id's name when the layout lacks the view. */
    private static View find(View rootView, int id) {
        // findViewById matches the given view itself or any descendant and returns the first hit.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
