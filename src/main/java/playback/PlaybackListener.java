/*
 * Callback for player state changes and for progress given as current and total positions.
 */
package playback;

import com.ralrotec.ivoice.player.PlaybackState;

public interface PlaybackListener {

    void onChangeState(PlaybackState state);

    void onProgress(long now, long total);
}
