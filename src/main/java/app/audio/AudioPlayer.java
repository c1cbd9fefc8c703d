package app.audio;

import android.app.Activity;
import android.content.Context;

import playback.PlaybackListener;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface AudioPlayer {
	void loadAudio(Context context, String url, String uniqueTag);
	void playAudio(Context context, String url, String uniqueTag);
	void stop();
	boolean isPrepared();
	String getPlayerId();
	void addListener(PlaybackListener listener);
	void removeListener(PlaybackListener listener);
	String getSource();
	long getCurrentPosition();
	long getDuration();
	void seekTo(long position);
	void pause();
	boolean isPlaying();
	boolean isBuffering();
	void resume();
	boolean isActivityAllowed(Activity activity);

	public abstract class AudioPlayerDefaults {

		/**
		 * Fills in defaults for playAudio. When bit 4 of mask is set, the third argument becomes
		 * null. A non-null obj always throws before any playback call.
		 */
		public static void playAudio(AudioPlayer audioPlayer, Context context, String url, String uniqueTag, int mask, Object obj) {
			BlockTracer2.enter(19587);
			if (obj != null) {
				UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playAudio");
				BlockTracer2.exit(19587);
				throw unsupportedOperationException;
			}
			// Only bit 4 is checked; all other bits leave uniqueTag as given.
			if ((mask & 4) != 0) {
				uniqueTag = null;
			}
			audioPlayer.playAudio(context, url, uniqueTag);
			BlockTracer2.exit(19587);
		}
	}
}
