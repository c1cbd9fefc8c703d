package com.ralrotec.ivoice.timbre.views.fragment;

public interface ClipResultListener {
	/**
	 * Has a single method, so a lambda can implement it.
	 */
	void onClipResult(ClipResult result);
}
