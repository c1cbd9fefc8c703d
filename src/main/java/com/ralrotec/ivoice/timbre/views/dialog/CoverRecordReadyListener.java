package com.ralrotec.ivoice.timbre.views.dialog;

public interface CoverRecordReadyListener {
	/**
	 * Receives the record id plus the model id, name and source for cloning.
	 */
	void onCoverRecordReadyForClone(long musicRecordId, String modelId, String modelName, int source);
}
