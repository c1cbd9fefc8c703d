/*
 * Pins the font scale to 1.0 for the resources every subclass activity gets, so text size ignores
 * the system font setting.
 */
package com.geetest.onelogin.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class BaseActivity extends Activity {
    @Override
    public Resources getResources() {
        BlockTracer2.enter(30359);
        Configuration configuration = new Configuration();
        configuration.fontScale = 1.0f;
        // Builds a new configuration context on each call; only fontScale is overridden.
        Resources resources = createConfigurationContext(configuration).getResources();
        BlockTracer2.exit(30359);
        return resources;
    }
}
