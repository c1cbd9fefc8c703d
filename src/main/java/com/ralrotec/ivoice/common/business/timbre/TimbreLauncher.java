/*
 * Starts the timbre-apply flow for a given broadcast and timbre id, using a caller-supplied scan
 * result launcher.
 */
package com.ralrotec.ivoice.common.business.timbre;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

public interface TimbreLauncher {

    void launchTimbreApply(@NonNull FragmentActivity activity, androidx.activity.result.ActivityResultLauncher scanLauncher, @NonNull String broadcastId, long timbreId);
}
