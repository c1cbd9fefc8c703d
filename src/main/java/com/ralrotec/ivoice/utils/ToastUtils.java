/*
 * Toast helpers that can be called from any thread. The "Safe" methods show the toast at once on
 * the main thread, or post it to the main looper otherwise. Every path ends in showToastNow, which
 * keeps one shared Toast and cancels the previous one before showing a new one. On API 25 it hands
 * off to ToastCompat instead. The short aliases at the end all go through the short-duration safe
 * path.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.lzlogan.Logz;

import app.common.DebugBuild;
import app.common.ResourceUtils;

public abstract class ToastUtils {
	public static boolean enabled = DebugBuild.enabled;
	/**
	 * Shared by every call and only touched on the main thread, which the Safe methods ensure.
	 */
	public static Toast toast;

	public static void showToast(Context context, String msg, int duration) {
		BlockTracer2.enter(19275);
		// Does no thread check. Callers off the main thread should use showShortSafe or
		// showLongSafe.
		showToastNow(context, msg, duration);
		BlockTracer2.exit(19275);
	}

	public static boolean isMainThread() {
		BlockTracer2.enter(19274);
		boolean isMain = Looper.myLooper() == Looper.getMainLooper();
		BlockTracer2.exit(19274);
		return isMain;
	}

	public static void showLongSafe(Context context, String msg) {
		BlockTracer2.enter(19268);
		if (isMainThread()) {
			showToastNow(context, msg, Toast.LENGTH_LONG);
		} else {
			// Captures context and msg, so the toast shows on a later main-loop turn.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BlockTracer2.enter(19266);
					ToastUtils.showToast(context, msg, Toast.LENGTH_LONG);
					BlockTracer2.exit(19266);
				}
			});
		}
		BlockTracer2.exit(19268);
	}

	public static void showShortResSafe(Context context, int resId) {
		BlockTracer2.enter(19270);
		// Resolves the resource id before the thread check, so the lookup runs on the calling
		// thread.
		showShortSafe(context, ResourceUtils.getString4(resId));
		BlockTracer2.exit(19270);
	}

	public static void showShortSafe(Context context, String msg) {
		BlockTracer2.enter(19271);
		if (isMainThread()) {
			showToastNow(context, msg, Toast.LENGTH_SHORT);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BlockTracer2.enter(19267);
					ToastUtils.showToast(context, msg, Toast.LENGTH_SHORT);
					BlockTracer2.exit(19267);
				}
			});
		}
		BlockTracer2.exit(19271);
	}

	public static void showToastNow(Context context, String msg, int duration) {
		BlockTracer2.enter(19272);
		// A null context is logged and ignored rather than thrown.
		if (context == null) {
			Logz.tag("LZToastUtils").e("showToast but context is null");
			BlockTracer2.exit(19272);
			return;
		}
		// API 25 alone goes through ToastCompat, and the shared toast field is left untouched.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			ToastCompat.showToast(context.getApplicationContext(), msg, duration);
		} else {
			if (toast == null) {
				// Uses the application context, so the toast does not keep a reference to the
				// caller's Activity.
				toast = Toast.makeText(context.getApplicationContext(), msg, duration);
			} else {
				// Cancels the previous toast so a new message replaces it at once instead of
				// waiting in the queue.
				toast.cancel();
				toast = Toast.makeText(context.getApplicationContext(), msg, duration);
			}
			toast.show();
		}
		BlockTracer2.exit(19272);
	}

	/**
	 * Unlike the three-argument showToast, this overload is short and checks the thread.
	 */
	public static void showToast(Context context, String msg) {
		showShortSafe(context, msg);
	}

	public static void showShort(Context context, String msg) {
		showShortSafe(context, msg);
	}

	public static void show(Context context, String msg) {
		showShortSafe(context, msg);
	}

	public static void show(Context context, int resId) {
		showShortResSafe(context, resId);
	}

	public static void showText(Context context, String msg) {
		showShortSafe(context, msg);
	}

	public static void showRes(Context context, int resId) {
		showShortResSafe(context, resId);
	}

	public static void showErrorToast(Context context, String msg) {
		showShortSafe(context, msg);
	}
}
