/*
 * Binds the splash ad dialog, a FrameLayout root whose three children are each found once. Both
 * inflate overloads end in bind. bind looks up the children in order through find and hands them
 * to the private constructor. A missing id stops binding with a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotec.ivoice.R;

/**
 * Holds the views of dialog_splash_ad (the splash ad's picture, skip countdown and call to action),
 * each looked up once in bind.
 */
public final class DialogSplashAdBinding {
    private final FrameLayout rootView;
    public final ImageView imageView;
    public final TextView tvSplashSkip;
    public final TextView tvSplashCta;

    private DialogSplashAdBinding(FrameLayout rootView, ImageView imageView, TextView tvSplashSkip, TextView tvSplashCta) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tvSplashSkip = tvSplashSkip;
        this.tvSplashCta = tvSplashCta;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogSplashAdBinding inflate(LayoutInflater inflater) {
        // Null parent and no attach: the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static DialogSplashAdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the returned view the layout root. addView then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.dialog_splash_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogSplashAdBinding bind(View rootView) {
        // The root cast requires a FrameLayout. imageView is checked first, then the skip text and
        // the call-to-action text.
        return new DialogSplashAdBinding((FrameLayout) rootView,
                (ImageView) find(rootView, R.id.imageView),
                (TextView) find(rootView, R.id.tv_splash_skip),
                (TextView) find(rootView, R.id.tv_splash_cta));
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
