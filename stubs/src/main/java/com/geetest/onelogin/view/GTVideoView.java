// Stand-in for geetest's one-click login SDK video view (a sign-in service, not rebuilt): a plain view.
package com.geetest.onelogin.view;

import android.content.Context;
import android.view.View;

public class GTVideoView extends View {
    public GTVideoView(Context context) {
        super(context);
    }
}
