/*
 * Wraps the activity_webview layout: a ConstraintLayout root holding a top bar with back, more and
 * title views, plus an LJavaScriptWebView for content. inflate creates the layout, and bind
 * resolves the five children in order. bind throws a NullPointerException naming the first child
 * that is absent.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView;
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView;

import views.ViewFinder;

public final class WebViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivBack;

    public final ImageView ivMore;

    /**
     * Also a ConstraintLayout, looked up by its own ID like the other children and separate from
     * rootView.
     */
    public final ConstraintLayout topBar;

    public final MediumTextView tvTitle;

    public final LJavaScriptWebView webviewContent;

    public WebViewBinding(ConstraintLayout rootView, ImageView ivBack,
            ImageView ivMore, ConstraintLayout topBar,
            MediumTextView tvTitle, LJavaScriptWebView webviewContent) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivMore = ivMore;
        this.topBar = topBar;
        this.tvTitle = tvTitle;
        this.webviewContent = webviewContent;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        BlockTracer2.enter(18798);
        WebViewBinding inflate = inflate(inflater, null, false);
        BlockTracer2.exit(18798);
        return inflate;
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        BlockTracer2.enter(18799);
        // attachToRoot is false so the layout root is returned. A parent passed here only
        // contributes layout parameters until addView attaches the root.
        View root = inflater.inflate(R.layout.activity_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        WebViewBinding bind = bind(root);
        BlockTracer2.exit(18799);
        return bind;
    }

    public static WebViewBinding bind(View rootView) {
        BlockTracer2.enter(18800);
        int id;
        missingId:
        {
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewFinder.find(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.ivMore;
            ImageView ivMore = (ImageView) ViewFinder.find(rootView, id);
            if (ivMore == null) {
                break missingId;
            }
            id = R.id.topBar;
            ConstraintLayout topBar = (ConstraintLayout) ViewFinder.find(rootView, id);
            if (topBar == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            MediumTextView tvTitle = (MediumTextView) ViewFinder.find(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            // The field name and the ID differ here. The view is found by R.id.webview_content, so
            // that is the name an error would report.
            id = R.id.webview_content;
            LJavaScriptWebView webviewContent = (LJavaScriptWebView) ViewFinder.find(rootView, id);
            if (webviewContent == null) {
                break missingId;
            }
            // Reached only after all five lookups return non-null. The root cast still needs a
            // ConstraintLayout root.
            WebViewBinding webViewBinding = new WebViewBinding((ConstraintLayout) rootView, ivBack, ivMore, topBar, tvTitle, webviewContent);
            BlockTracer2.exit(18800);
            return webViewBinding;
        }
        // For example, with topBar absent, ivBack and ivMore resolve and the break leaves id at
        // R.id.topBar. The message then ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        NullPointerException exception = new NullPointerException("Missing required view with ID: ".concat(missingId));
        BlockTracer2.exit(18800);
        throw exception;
    }
}
