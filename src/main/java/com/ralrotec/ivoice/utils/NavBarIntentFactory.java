/*
 * Builds an Intent that opens LZNavBarActivity from any Context.
 */
package com.ralrotec.ivoice.utils;

import android.content.Context;
import android.content.Intent;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.activities.LZNavBarActivity;

public abstract class NavBarIntentFactory {
	public static Intent createNavBarIntent(Context context) {
		BlockTracer2.enter(4210);
		Intent intent = new Intent();
		// Only when the caller is already an LZNavBarActivity: the reorder flag brings an existing
		// instance to the front instead of starting a new one.
		if (context instanceof LZNavBarActivity) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		intent.setClass(context, LZNavBarActivity.class);
		BlockTracer2.exit(4210);
		return intent;
	}
}
