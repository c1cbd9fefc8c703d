/*
 * Returns a new MediaRecorder for the given Context each time it is called.
 */
package com.ralrotec.ivoice.timbre.utils.manager;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class MediaRecorderFactory {
	public static MediaRecorder createMediaRecorder(Context context) {
		return new MediaRecorder(context);
	}
}
