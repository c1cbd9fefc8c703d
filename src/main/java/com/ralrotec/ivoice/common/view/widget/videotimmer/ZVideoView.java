/*
 * Extends VideoView with an opt-in frame-accurate seek and records the video's pixel size when a
 * URI is set. seekTo always delegates to seekPrecise with precise false, so ordinary seeks keep
 * VideoView's own behaviour; only direct callers of seekPrecise with true get
 * MediaPlayer.SEEK_CLOSEST on API 26 and above. That path uses the player handed in through
 * setMediaPlayer, otherwise reads VideoView's private mMediaPlayer field by reflection, and any
 * failure ends in the plain seek.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import java.lang.reflect.Field;

/**
 * 高精度的video view
 */
public class ZVideoView extends VideoView {

    public static final String TAG = "ZVideoView";

    public int fallbackWidth = 480;
    public int fallbackHeight = 480;
    /**
     * Start at 1 and keep their previous values if metadata cannot be read or parsed.
     */
    public int videoWidth = 1;
    public int videoHeight = 1;

    /**
     * Set only through setMediaPlayer; until then precise seeks go through reflection.
     */
    public MediaPlayer mediaPlayer;

    public ZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void seekTo(int msec) {
        // 默认不使用高精度模式，走父类的 seek
        seekPrecise(msec, false);
    }


    public void seekPrecise(int msec, boolean precise) {
        // SEEK_CLOSEST and the two-argument MediaPlayer.seekTo exist only from API 26, so both
        // conditions are needed for the precise path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && precise) {
            try {
                // API 26+：使用 MediaPlayer 的高精度 seek
                if (mediaPlayer != null) {
                    // CLOSEST 模式：定位到最接近的帧，精度高，速度稍慢
                    mediaPlayer.seekTo(msec, MediaPlayer.SEEK_CLOSEST);
                } else {
                    // 如果 mediaPlayer 为 null，尝试通过反射调用
                    seekByReflection(msec, MediaPlayer.SEEK_CLOSEST);
                }
            } catch (Exception e) {
                // 如果调用失败，回退到父类方法
                Log.w(TAG, "Precise seek failed, fallback to default: " + e.getMessage());
                super.seekTo(msec);
            }
        } else {
            // API < 26 或未要求高精度：使用父类的 seekTo 方法
            super.seekTo(msec);
        }
    }

    /**
     * 通过反射调用 MediaPlayer.seekTo(long msec, int mode)
     */
    public final void seekByReflection(int msec, int seekMode) {
        try {
            // 尝试获取 mMediaPlayer 字段
            Field mediaPlayerField = VideoView.class.getDeclaredField("mMediaPlayer");
            mediaPlayerField.setAccessible(true);
            MediaPlayer player = (MediaPlayer) mediaPlayerField.get(this);

            if (player != null) {
                // 调用 seekTo(long msec, int mode)
                java.lang.reflect.Method seekToMethod = MediaPlayer.class.getMethod("seekTo", long.class, int.class);
                seekToMethod.invoke(player, (long) msec, seekMode);
            } else {
                // 回退到父类方法
                super.seekTo(msec);
            }
        } catch (Exception e) {
            // 反射失败，回退到父类方法
            Log.w(TAG, "Reflection seek failed: " + e.getMessage());
            super.seekTo(msec);
        }
    }

    @Override
    public void setVideoURI(Uri uri) {
        // The superclass receives the URI first, so playback setup happens even when metadata
        // extraction below fails.
        super.setVideoURI(uri);
        if (uri == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                // Integer.parseInt also throws NumberFormatException for a null value, so a
                // missing key leaves the fields unchanged; if height parses but width does not,
                // only videoHeight is updated.
                videoHeight = Integer.parseInt(height);
                videoWidth = Integer.parseInt(width);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Release sits in finally so the retriever is freed on both success and failure.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setMediaPlayer(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }
}
