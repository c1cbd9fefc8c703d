package com.ralrotec.ivoice.timbre.views.dialog;

public interface CoverRecordReadyListener {
	/**
	 * Receives the character id and the recorded take (path, file extension, duration) for cloning.
	 */
	void onCoverRecordReadyForClone(long characterId, String filePath, String extension, long durationMs);
}
