/*
 * Reads and writes the privacy-acceptance flag in the "com.ralrotec.ivoice.startup" preferences,
 * which are opened once at class load.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import prefs.PreferenceStore;

public abstract class PrivacyPrefs {
	/**
	 * Opened once at class load.
	 */
	public static SharedPreferences prefs = PreferenceStore.getSharedPreferences("com.ralrotec.ivoice.startup", Context.MODE_PRIVATE);

	public static boolean hasAcceptedPrivacy() {
		BlockTracer2.enter(19277);
		// Returns false until setAcceptedPrivacy(true) has run.
		boolean r = prefs.getBoolean("has_accept_privacy_agreement", false);
		BlockTracer2.exit(19277);
		return r;
	}

	public static void setAcceptedPrivacy(boolean accepted) {
		BlockTracer2.enter(19276);
		// apply updates the in-memory value at once and writes to disk asynchronously, so a read
		// right after sees the new value.
		prefs.edit().putBoolean("has_accept_privacy_agreement", accepted).apply();
		BlockTracer2.exit(19276);
	}
}
