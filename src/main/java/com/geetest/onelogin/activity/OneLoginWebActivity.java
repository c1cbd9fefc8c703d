/*
 * start puts the clause, url and nav flag into the intent, and onCreate reads them back to build
 * the page in code. The optional title sits above a web view that takes the rest of the height.
 * Back steps through the web history before leaving, and onDestroy destroys the web view.
 */
package com.geetest.onelogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The one-click login page's protocol page: the clause's title (when the nav view shows) over a
 * web view of its url.
 */
public class OneLoginWebActivity extends BaseActivity {
    private static final String EXTRA_CLAUSE = "clause";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_NAV = "showNavView";

    private WebView webView;

    public static void start(Activity activity, String clause, String url, boolean showNavView) {
        Intent intent = new Intent(activity, OneLoginWebActivity.class);
        intent.putExtra(EXTRA_CLAUSE, clause);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_NAV, showNavView);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // With no extra the default is true, so the title shows.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_NAV, true)) {
            TextView title = new TextView(this);
            title.setText(getIntent().getStringExtra(EXTRA_CLAUSE));
            // Tapping the title closes the page.
            title.setOnClickListener(v -> finish());
            root.addView(title);
        }
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this view, not in another app.
        webView.setWebViewClient(new WebViewClient());
        // Zero height with weight 1 gives the web view all the height the title leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing url leaves the web view blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the web view's resources before the activity is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
