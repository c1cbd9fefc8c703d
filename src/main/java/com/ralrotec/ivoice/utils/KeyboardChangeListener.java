/*
 * Detects the soft keyboard showing and hiding from changes in a window's visible height. It
 * compares each layout pass with the last recorded height and treats a change of more than 200 px
 * as a show or hide. It also tracks the largest height seen and one earlier keyboard-open height,
 * so that a switch from a taller keyboard back to a shorter one is not reported as hidden. It
 * registers itself in the constructor, and detach must be called to unregister.
 */
package com.ralrotec.ivoice.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.dorvinia.cylavik.lzlogan.Logz;

/**
 * 软键盘监听
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public View rootView;

	public int lastVisibleHeight;// 上次可见高度
	public KeyboardCallback listener; // 可见高度变化监听器（外部类监听变化）
	public int previousRootHeight; // 当前软键盘收起前
	public int maxVisibleHeight; // 最大可见高度
	public boolean keyboardVisible = false;// 键盘是否显示

	public KeyboardChangeListener(Activity activity) {
		rootView = activity.getWindow().getDecorView();
		// Registers as soon as it is built. The listener stays attached until detach is called,
		// even if no callback is set.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void detach() {
		BlockTracer2.enter(19265);
		if (rootView != null) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		BlockTracer2.exit(19265);
	}

	public void setListener(KeyboardCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onGlobalLayout() {
		BlockTracer2.enter(19264);
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		final int visibleHeight = r.height();
		System.out.println("" + visibleHeight);
		// Tracks the tallest visible height seen, which is taken as the height with no keyboard.
		if (maxVisibleHeight < visibleHeight) {
			maxVisibleHeight = visibleHeight;
		}
		// The first layout only records a baseline and reports nothing.
		if (lastVisibleHeight == 0) {
			lastVisibleHeight = visibleHeight;
			BlockTracer2.exit(19264);
			return;
		}
		if (lastVisibleHeight == visibleHeight) {
			BlockTracer2.exit(19264);
			return;
		}
		// A drop of more than 200 px counts as the keyboard showing. The callback gets the size of
		// the drop.
		if (lastVisibleHeight - visibleHeight > 200) { //键盘显示
			//当前软键盘收起前可见高度
			if (keyboardVisible) {
				previousRootHeight = lastVisibleHeight;
			}
			keyboardVisible = true;
			if (null != listener) {
				listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
			}
			lastVisibleHeight = visibleHeight;
			BlockTracer2.exit(19264);
			return;
		}
		if (visibleHeight - lastVisibleHeight > 200) {
			// Rising back to the stored keyboard-open height, when that is still below the
			// maximum, is the taller keyboard shrinking back, not the keyboard closing. In the
			// example, 900 → 1200 sends no callback and clears the stored height. Later, 1200 →
			// 2000 calls hidden(800).
			if (previousRootHeight > 0 && previousRootHeight == visibleHeight && maxVisibleHeight != visibleHeight) {
				Logz.tag("KeyboardChangeListenerV2").i("=====> visibleHeight:" + visibleHeight + "preRootViewVisibleHeight:" + previousRootHeight + ",maxRootViewVisibleHeight:" + maxVisibleHeight);
				lastVisibleHeight = visibleHeight;
				previousRootHeight = 0;
				BlockTracer2.exit(19264);
				return;
			}
			keyboardVisible = false;
			if (null != listener) {
				listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
			}
			lastVisibleHeight = visibleHeight;
			BlockTracer2.exit(19264);
			return;
		}
		// Changes of 200 px or less leave lastVisibleHeight unchanged, so small shifts are always
		// measured against the older baseline.
		BlockTracer2.exit(19264);
	}

	public interface KeyboardCallback {
		public void onKeyboardShown(int offset);

		public void onKeyboardHidden(int offset);
	}
}
