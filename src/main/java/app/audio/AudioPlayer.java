package app.audio;

import android.app.Activity;
import android.content.Context;

import playback.PlaybackListener;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public interface AudioPlayer {
	void loadAudio(Context context, String url, String str);
	void playAudio(Context context, String url, String str);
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
		 * Fills in defaults for playAudio. When bit 4 of i is set, the third argument becomes
		 * null. A non-null obj always throws before any playback call.
		 */
		public static void playAudio(AudioPlayer audioPlayer, Context context, String str, String str2, int i, Object obj) {
			BlockTracer2.enter(19587);
			if (obj != null) {
				UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: playAudio");
				BlockTracer2.exit(19587);
				throw unsupportedOperationException;
			}
			// Only bit 4 is checked; all other bits leave str2 as given.
			if ((i & 4) != 0) {
				str2 = null;
			}
			audioPlayer.playAudio(context, str, str2);
			BlockTracer2.exit(19587);
		}
	}
}
