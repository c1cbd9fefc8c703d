/*
 * On creation, the activity registers itself with ActivityTaskManager, hands any intent data URI
 * to SchemeManager.openUri, and finishes at once if it is not its task's root. As task root, it
 * shows a countdown dialog when signing validation failed. Otherwise it runs the root check, which
 * only toasts and logs. It then starts the main navigation activity when none is tracked, or when
 * one is running and the intent carries data. It finishes itself in onPause and unregisters in
 * onDestroy.
 */
package com.ralrotec.ivoice.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.R;
import com.ralrotec.ivoice.boot.task.SigningValidateTask;
import com.ralrotec.ivoice.common.manager.ActivityTaskManager;
import com.ralrotec.ivoice.utils.DeviceRootChecker;
import com.ralrotec.ivoice.utils.ToastUtils;
import com.ralrotec.ivoice.utils.NavBarIntentFactory;
import com.ralrotec.ivoice.utils.scheme.SchemeManager;
import com.dorvinia.cylavik.lzlogan.Logz;

import java.util.Collection;

import app.common.ResourceUtils;

/**
 * 入口页：处理外部链接，校验通过后跳转到主页
 */
public final class EntryToNavActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each BlockTracer2.enter id is matched by an exit with the same id, so every early return
        // must call exit first.
        BlockTracer2.enter(20);
        super.onCreate(savedInstanceState);
        // This registration pairs with removeActivity in onDestroy, and the same manager is
        // queried below to find a running main page.
        ActivityTaskManager.getInstance().addActivity(this);
        // The link is handed over before the task-root check, so an instance that finishes right
        // away still passes its data on.
        handleShareIntent();
        // When not the root of its task, the activity closes without running the signing or root
        // checks and without starting the main page.
        if (!isTaskRoot()) {
            finish();
            BlockTracer2.exit(20);
            return;
        }

        //签名校验
        boolean isValid = SigningValidateTask.Companion.getValidated();
        if (!isValid) {
            // Failed validation shows only the countdown dialog; nothing is started from here.
            new SigningValidateTask.CountdownFragment().show(getSupportFragmentManager(), "ExitDialog");
        } else {
            //root检测
            if (DeviceRootChecker.INSTANCE.isDeviceRooted()) {
                // A rooted device only gets a toast and a log line; navigation continues either
                // way.
                ToastUtils.showShortSafe(getApplication(), ResourceUtils.getString(R.string.device_rooted__tip));
                Logz.Companion.tag("Root").i("rootcheck result: is true");
            } else {
                Logz.Companion.tag("Root").i("rootcheck result: is false");
            }

            Collection home = ActivityTaskManager.getInstance().getActivitiesByClassName(LZNavBarActivity.class.getName());
            // A null or empty result both mean no main page instance is tracked, so a new one is
            // started.
            if (home == null || home.isEmpty()) {
                Intent intent = NavBarIntentFactory.createNavBarIntent(this);
                // handleShareIntent runs a second time on this path; openUri only stores the link
                // again, which the main page opens once (LzNavBarMain.handleSchemeIntent).
                handleShareIntent();
                startActivity(intent);
            } else if (getIntent().getData() != null) {
                // The running main page is brought back (onNewIntent, then onResume), where it opens
                // the stored link (BaseActivity.handlePendingIntent).
                startActivity(NavBarIntentFactory.createNavBarIntent(this));
            }
        }
        BlockTracer2.exit(20);
    }

    public final void handleShareIntent() {
        BlockTracer2.enter(21);
        if (getIntent().getData() != null) {
            Logz.Companion.tag("sharecode").i("EntryToNavActivity:" + getIntent().getData());
            SchemeManager.INSTANCE.openUri(getIntent().getData());
        }
        BlockTracer2.exit(21);
    }
    @Override
    public void onDestroy() {
        BlockTracer2.enter(25);
        super.onDestroy();
        ActivityTaskManager.getInstance().removeActivity(this);
        BlockTracer2.exit(25);
    }

    @Override
    public void onPause() {
        BlockTracer2.enter(23);
        super.onPause();

        // Finishing on pause keeps this entry page out of the back stack once another activity
        // comes to the front.
        finish();
        BlockTracer2.exit(23);
    }

    @Override
    public void onResume() {
        BlockTracer2.enter(22);
        super.onResume();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BlockTracer2.exit(22);
    }

    @Override
    public void onStart() {
        BlockTracer2.enter(24);
        super.onStart();
        BlockTracer2.exit(24);
    }

}
