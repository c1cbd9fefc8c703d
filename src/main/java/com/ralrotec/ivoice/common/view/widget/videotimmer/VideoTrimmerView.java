/*
 * Plays a video through ExoPlayer above a horizontally scrolling strip of thumbnails, with a range
 * bar over the strip for choosing a start and end time that callers read back in ms. Times are
 * kept as absolute positions in the video, while the range bar works in ms relative to the strip's
 * scroll offset, scrollPos; msPerPixel and pixelsPerMs, fixed when the bar is built, convert
 * between pixels and ms. After setVideoSource, the first ready state runs onVideoPrepared, which
 * builds the bar, starts thumbnail extraction, scrolls the strip and then applies the default or
 * preset selection. While playing, a 33 ms handler loop moves a position icon and seeks back to
 * the selection start when the end is reached. Limits, presets and the default span are read once
 * the video is ready, so they are set before then; release stops the loop and drops the player.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickReporter;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralrotec.ivoice.common.R;
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FrameExtractor;
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.ThumbnailAdapter;
import com.ralrotec.ivoice.utils.FastClickGuard;
import com.ralrotec.ivoice.utils.ToastUtils;
import com.dorvinia.cylavik.lzlogan.Logz;

import jf.TaskRunner;

import density.DensityUtils;

import app.common.AppContextHolder;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Video trimmer view with timeline selection.
 */
public class VideoTrimmerView extends FrameLayout {

    private static final String TAG = VideoTrimmerView.class.getSimpleName();

    // 默认选中时长
    private static long DEFAULT_DURATION_MS = 8000;
    /**
     * 设置默认选中时长（超过 maxSelectionMs 时自动夹紧）
     */
    public void setDefaultSelectionDurationMs(long durationMs) {
        // Nonpositive values are ignored. The value is stored as given, and
        // getDefaultSelectionDurationMs clamps it against maxSelectionMs each time it is read, so
        // a later setSelectionLimits still takes effect.
        if (durationMs > 0) {
            defaultSelectionMs = durationMs;
        }
    }

    private Context context;

    private RelativeLayout surfaceContainer;

    private StyledPlayerView playerView;
    private SimpleExoPlayer player;

    private RecyclerView frameRecyclerView;
    ThumbnailAdapter frameAdapter;

    private FrameLayout seekBarLayout;
    private RangeSeekBarView rangeSeekBar;

    private ImageView playPauseIcon;
    private PositionIconView positionIcon;
    private FrameLayout positionIconContainer;  // 位置图标容器，接收拖动触摸

    // 位置图标偏移量
    private int positionIconOffset;

    /**
     * Both are zero until createRangeSeekBar sets them. msPerPixel turns a scroll offset of the
     * thumbnail list into ms of video; pixelsPerMs turns ms inside the visible selection window
     * into pixels on the range bar.
     */
    private float msPerPixel, pixelsPerMs;
    private Uri videoUri;
    private int videoWidth = 0;     // 视频宽度 px
    private int videoHeight = 0;    // 视频高度 px

    private int thumbFrameWidth = 0;
    /**
     * Replaced by the list's measured width when the range bar is built, if the list has been laid
     * out by then.
     */
    private int frameListWidth = FrameExtractor.contentWidth;       // 放帧列表内容的宽度

    private int videoDuration = 0;  // 视频时长 ms

    private boolean restoreState = false;

    /**
     * Absolute positions in the video. The range bar's values are relative to the part of the
     * video scrolled into view, so every conversion adds or subtracts scrollPos.
     */
    private long leftProgressPos, rightProgressPos;  // 视频裁剪时间轴左右的位置
    private long redProgressPos = 0;    // 红色进度条或图标的位置
    /**
     * Absolute ms of video at the left edge of the visible thumbnail list, derived from the list's
     * pixel offset times msPerPixel.
     */
    private long scrollPos = 0;     // 滑动的位置时间
    private int lastScrollX;        // 上次滑动的距离
    private int totalFrames;        // 要抽取的总帧数
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * view; it drives the 33 ms progress loop.
     */
    private Handler handler = new Handler();

    private int scrollThreshold;
    private boolean scrolling;

    /**
     * Package-visible because FrameTask increments it after each thumbnail is placed; reset to
     * zero at the start of each load.
     */
    int loadedFrameCount = 0; // 记录已加载的帧数
    /**
     * While true, togglePlayback and the position-icon drag both return early.
     */
    private boolean frameLoading = false;
    /**
     * Once set, onVideoPrepared does not load frames again.
     */
    private boolean loadComplete = false;

    // 拖拽时的快速定位支持
    private long lastSeekTimeMs = 0;
    /**
     * Set by any move on the range bar so the up handler knows a drag happened and resumes
     * playback.
     */
    private boolean seekPending = false;
    
    // 拖动位置图标相关
    private boolean draggingPosition = false;   // 是否正在拖动位置图标
    private boolean wasPlayingBeforeDrag = false; // 拖动前是否在播放
    private float lastTouchX = 0;               // 上次触摸的X坐标

    /**
     * Last seek target, or -1 once the progress loop sees the playhead at or past the left edge;
     * updateRedProgress uses it to hold the icon at the left edge while a seek is still landing.
     */
    private long pendingSeekMs = -1L;
    /**
     * True from a loading seek until the player next reports ready; while true,
     * setPlayPauseViewIcon does nothing, so the loading image stays.
     */
    private boolean seekLoading = false;
    /**
     * Read only by the ready handler, and only while seekLoading is set.
     */
    private boolean seekShouldPlay = false;
    /**
     * Makes onVideoPrepared run on the first ready state after each setVideoSource, not after
     * every seek.
     */
    private boolean playbackStarted = false;

    private long minShootTimeMs = 3000L;
    private long maxSelectionMs = 15000L;
    /**
     * 首次进入预览时的默认选中时长（默认 DEFAULT_DURATION_MS；可由业务覆写）
     */
    private long defaultSelectionMs = DEFAULT_DURATION_MS;
    /**
     * Both -1 means no preset; setPresetRange keeps them either both valid or both -1.
     */
    private long presetStartMs = -1L;
    private long presetEndMs = -1L;
    /**
     * Set when loadFrames scrolls the list itself; the next onScrolled clears it and applies the
     * selection using the updated scrollPos.
     */
    private boolean pendingScrollAdjust = false;

    private Animation playIconAnimation;
    /**
     * Captured on a range-bar press so the release can resume playback that the press paused.
     */
    private boolean resumePlayAfterSeek = false;

    private ValueAnimator animator;

    /**
     * Returns the default span capped by maxSelectionMs, falling back to DEFAULT_DURATION_MS when
     * the configured value is not positive. With 8000 and a 15000 cap it gives 8000; with a 5000
     * cap it gives 5000.
     */
    private long getDefaultSelectionDurationMs() {
        long defaultDuration = defaultSelectionMs > 0 ? defaultSelectionMs : DEFAULT_DURATION_MS;
        long maxSelectable = maxSelectionMs;
        if (maxSelectable < defaultDuration) {
            return maxSelectable;
        }
        return Math.min(defaultDuration, maxSelectable);
    }

    /**
     * Start offset that centers the default span inside a full selection window: with a 15000
     * window and an 8000 span it is (15000 - 8000) / 2 = 3500. Never negative.
     */
    private long getDefaultSelectionStartOffsetMs() {
        long maxSelectable = maxSelectionMs;
        long defaultDuration = getDefaultSelectionDurationMs();
        return Math.max(0, (maxSelectable - defaultDuration) / 2);
    }

    private boolean hasPresetSelection() {
        return (presetStartMs >= 0 && presetEndMs > presetStartMs);
    }

    /**
     * Deferring through the range bar's queue lets the selection be applied after the bar has been
     * laid out.
     */
    private void postSelectionInit() {
        if (rangeSeekBar == null) return;
        rangeSeekBar.post(this::applyDefaultSelection);
    }

    /**
     * Reposts itself until the range bar has a usable width, because pixel positions computed
     * before layout would not match the bar.
     */
    private void applyDefaultSelection() {
        if (rangeSeekBar == null) return;
        if (rangeSeekBar.getWidth() <= 0 || !rangeSeekBar.hasValidWidth()) {
            rangeSeekBar.post(this::applyDefaultSelection);
            return;
        }
        long maxSelectable = maxSelectionMs;
        long defaultDuration = getDefaultSelectionDurationMs();
        long defaultStart = getDefaultSelectionStartOffsetMs();
        long desiredStart;
        long desiredEnd;
        // The preset is absolute; for a video longer than the window it is shifted by the same
        // offset loadFrames scrolled by, giving bar-relative values. Example: a 60000 ms video,
        // 15000 window and preset 20000 to 26000 give offset 15500 and bar values 4500 to 10500.
        if (hasPresetSelection()) {
            long[] preset = computePresetRange();
            if (preset == null) return;
            long scrollOffset = computePresetOffset();
            desiredStart = preset[0];
            leftProgressPos = desiredStart;
            redProgressPos = desiredStart;
            desiredEnd = preset[1];
            rightProgressPos = desiredEnd;
            if (videoDuration > maxSelectable) {
                desiredStart -= scrollOffset;
                desiredEnd -= scrollOffset;
            }
        } else if (videoDuration > maxSelectable) {
            long start0 = defaultStart + (videoDuration - maxSelectable) / 2;
            leftProgressPos = start0;
            redProgressPos = start0;
            rightProgressPos = start0 + defaultDuration;
            desiredStart = defaultStart;
            desiredEnd = defaultStart + defaultDuration;
        } else if (videoDuration > defaultDuration) {
            desiredStart = (videoDuration - defaultDuration) / 2;
            leftProgressPos = desiredStart;
            redProgressPos = desiredStart;
            desiredEnd = (videoDuration - defaultDuration) / 2 + defaultDuration;
            rightProgressPos = desiredEnd;
        } else {
            desiredStart = 0;
            desiredEnd = 0;
        }

        rangeSeekBar.setSelectedTimes(desiredStart, desiredEnd);
        // Moves the preview frame to the new left edge without starting playback or showing the
        // loading image.
        seekTo((int) leftProgressPos, false, false);
        // 初始显示位置：对齐左侧选中位置（减去图标偏移）
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // Same placement as placePositionIcon: padding plus the bar-relative ms times pixelsPerMs,
        // shifted left by positionIconOffset.
        lp.leftMargin = (int) (FrameExtractor.padding + (leftProgressPos - scrollPos) * pixelsPerMs) - positionIconOffset;
        positionIcon.setLayoutParams(lp);
    }

    /**
     * Ms the thumbnail list should scroll so the preset sits centered in the window, clamped to 0
     * through duration minus window. Without a preset, or for a video that fits the window, it
     * falls back to the centered offset, which is 0 for a short video.
     */
    private long computePresetOffset() {
        long[] preset = computePresetRange();
        if (preset != null && videoDuration > maxSelectionMs) {
            long center = (preset[0] + preset[1]) / 2;
            long offset = center - maxSelectionMs / 2;
            return Math.max(0, Math.min(offset, Math.max(0, videoDuration - maxSelectionMs)));
        }
        return Math.max(0, (videoDuration - maxSelectionMs) / 2);
    }

    /**
     * Clamps the preset into the video and stretches the end so the span is at least
     * minShootTimeMs where the video is long enough: 5000 to 6000 with a 3000 minimum becomes 5000
     * to 8000. Returns null when there is no valid preset, no duration yet, or an empty clamped
     * span.
     */
    private long[] computePresetRange() {
        if (presetStartMs < 0 || presetEndMs <= presetStartMs || videoDuration <= 0) {
            return null;
        }
        long start = Math.max(0, Math.min(presetStartMs, videoDuration));
        long endRaw = Math.min(presetEndMs, videoDuration);
        long maxEnd = Math.min(videoDuration, start + minShootTimeMs);
        long end = Math.max(maxEnd, endRaw);
        if (end <= start) {
            return null;
        }
        return new long[]{start, end};
    }

    /**
     * Nonpositive arguments leave that limit unchanged, and the maximum is raised to at least the
     * minimum. The minimum is applied first, so the maximum is compared with the new value. The
     * range bar and frame sizing read them only when the bar is first built.
     */
    public void setSelectionLimits(long minShootMs, long maxSelectionMs) {
        if (minShootMs > 0) {
            minShootTimeMs = minShootMs;
        }
        if (maxSelectionMs > 0) {
            this.maxSelectionMs = Math.max(minShootTimeMs, maxSelectionMs);
        }
    }

    public void setPresetRange(long startMs, long endMs) {
        // An empty, reversed or negative range clears any earlier preset rather than keeping it.
        if (startMs < 0 || endMs <= startMs) {
            presetStartMs = -1;
            presetEndMs = -1;
        } else {
            presetStartMs = startMs;
            presetEndMs = endMs;
        }
    }

    public void setVideoSource(Uri videoUri) {
        // Resetting playbackStarted makes the next ready state call onVideoPrepared, which reads
        // the duration and builds the timeline. The player must not have been released yet.
        this.videoUri = videoUri;
        playbackStarted = false;
        // 设置视频源
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        player.setMediaItem(mediaItem);
        player.prepare();
    }

    /**
     * Receives bar-relative ms and turns them into absolute positions before acting on them.
     */
    private final RangeSeekBarView.OnRangeSeekBarChangeListener rangeSeekListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {
        /**
         * @param bar         拖动时间轴的控件
         * @param minValue    时间轴左侧位置 ms
         * @param maxValue    时间轴右侧位置 ms
         * @param action      当前拖动的状态（开始、停止、拖动中）
         * @param isMin       为 true 时按下左侧滑块会显示位置图标
         * @param pressedThumb 拖动的是 bar 左侧或右侧
         */
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin,
                                                RangeSeekBarView.Thumb pressedThumb) {
            if (player == null) return;

            // Adding scrollPos converts bar values to absolute ms; the red position snaps to the
            // new left edge on every event.
            leftProgressPos = minValue + scrollPos;
            redProgressPos = leftProgressPos;
            rightProgressPos = maxValue + scrollPos;

            switch (action) {
                // A press pauses playback and stops the progress loop, remembering whether it was
                // playing. The left thumb keeps the position icon at the left edge, shown only
                // when isMin is true; the right thumb hides the icon.
                case MotionEvent.ACTION_DOWN:
                    seekPending = false;
                    resumePlayAfterSeek = player.isPlaying();
                    if (pressedThumb == RangeSeekBarView.Thumb.MIN) {
                        rangeSeekBar.setTimeTextVisibility(true, false);
                        if (resumePlayAfterSeek) {
                            player.pause();
                            setPlayPauseViewIcon(false);
                        }
                        stopRedProgressAnimation();
                        positionIcon.setShowTimeText(false);
                        placePositionIcon(leftProgressPos);
                        if (isMin) positionIconContainer.setVisibility(View.VISIBLE);
                    } else {
                        rangeSeekBar.setTimeTextVisibility(false, true);
                        if (resumePlayAfterSeek) {
                            player.pause();
                            setPlayPauseViewIcon(false);
                        }
                        stopRedProgressAnimation();
                        positionIconContainer.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    seekPending = true;
                    long currentTime = System.currentTimeMillis();
                    // Seeks are throttled to one per 50 ms of wall-clock time so a fast drag does
                    // not issue a seek per touch event; the preview follows whichever thumb moves.
                    if (currentTime - lastSeekTimeMs >= 50) {
                        seekTo((int) ((pressedThumb == RangeSeekBarView.Thumb.MIN) ? leftProgressPos : rightProgressPos), false, false);
                        lastSeekTimeMs = currentTime;
                    }
                    if (pressedThumb == RangeSeekBarView.Thumb.MIN) {
                        placePositionIcon(leftProgressPos);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Release returns the preview to the left edge, then resumes through the play
                    // button if a drag happened or playback had been running. Going through
                    // performClick runs the same click guard and togglePlayback, which plays
                    // because the player is paused at this point.
                    boolean draggedBeforeUp = seekPending;
                    rangeSeekBar.setTimeTextVisibility(false, false);
                    placePositionIcon(redProgressPos);
                    positionIcon.setCurrentTimeMs(redProgressPos);
                    
                    seekTo((int) leftProgressPos, false, false);

                    // 拖动中或拖动前在播放时，通过点击恢复播放（放在 seek 之后）
                    if (draggedBeforeUp || resumePlayAfterSeek) {
                        resumePlayAfterSeek = false;
                        playPauseIcon.performClick();
                    }
                    seekPending = false;
                    // Resetting the throttle timestamp lets the next drag seek on its first move.
                    lastSeekTimeMs = 0;
                    break;
                default:
            }
            rangeSeekBar.setPositionsMs(leftProgressPos, rightProgressPos);
        }
    };

    /**
     * Scrolling the thumbnail strip pauses playback while the finger drags and resumes it when the
     * list comes to rest; onScrolled shifts the absolute selection along with the scroll.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "newState = " + newState);
            if (player == null) return;

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (rangeSeekBar != null) {
                    rangeSeekBar.setTimeTextVisibility(false, false);
                }
                // 滑动结束时的位置校准在 onScrolled 中完成（seekTo 内保护）
                if (player != null && !player.isPlaying()) {
                    if (playPauseIcon != null) {
                        // Resumes via the play button so the click guard and the frame-loading
                        // check apply; the button starts playback because the player is paused
                        // here.
                        playPauseIcon.performClick();
                    }
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (rangeSeekBar != null) {
                    rangeSeekBar.setTimeTextVisibility(true, true);
                }
                if (player.isPlaying()) {
                    player.pause();
                    setPlayPauseViewIcon(false);
                    stopRedProgressAnimation();
                }
                // Hidden during the drag because onScrolled does not move the icon.
                positionIconContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int scrollX = computeScrollOffset();

            // Changes below scrollThreshold pixels are ignored without updating lastScrollX, so
            // small moves add up until they cross it.
            if (Math.abs(lastScrollX - scrollX) < scrollThreshold) {
                scrolling = false;
                return;
            }
            scrolling = true;

            // At the start of the video only the bar positions are refreshed; unlike a nonzero
            // offset, no seek is issued.
            if (scrollX <= 0) {     // scrollX 不大于 0 则是滑动到视频开始位置
                scrollPos = 0;
                leftProgressPos = rangeSeekBar.getSelectedMinValue() + scrollPos;
                rightProgressPos = rangeSeekBar.getSelectedMaxValue() + scrollPos;
                redProgressPos = leftProgressPos;
                rangeSeekBar.setPositionsMs(leftProgressPos, rightProgressPos);
                rangeSeekBar.invalidate();
            } else {
                // Pixel offset to ms: with msPerPixel 15, a 200 px scroll puts the window start at
                // 3000 ms; the selection keeps its bar-relative span while its absolute times move
                // with the scroll.
                scrollPos = (long) (msPerPixel * scrollX);
                leftProgressPos = rangeSeekBar.getSelectedMinValue() + scrollPos;
                rightProgressPos = rangeSeekBar.getSelectedMaxValue() + scrollPos;
                Log.d(TAG, "onScrolled >>>> scrollX = " + scrollX + ", scrollPos = " + scrollPos + ", mLeftProgressPos = " + leftProgressPos);

                redProgressPos = leftProgressPos;
                seekTo(leftProgressPos, false, false);
                rangeSeekBar.setPositionsMs(leftProgressPos, rightProgressPos);
                rangeSeekBar.invalidate();
            }
            lastScrollX = scrollX;
            // The first onScrolled after the scroll in loadFrames applies the default or preset
            // selection, now that scrollPos matches that scroll.
            if (pendingScrollAdjust) {
                pendingScrollAdjust = false;
                postSelectionInit();
            }
        }
    };

    public VideoTrimmerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // An XML default span overrides the static default; zero or missing values are
            // ignored, and the typed array is recycled even if reading fails.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoTrimmerView, defStyleAttr, 0);
            try {
                int durationMs = typedArray.getInt(R.styleable.VideoTrimmerView_vtv_defaultSelectionDurationMs, 0);
                if (durationMs > 0) {
                    defaultSelectionMs = durationMs;
                }
            } finally {
                typedArray.recycle();
            }
        }
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view, this, true);

        surfaceContainer = findViewById(R.id.layoutSurfaceView);
        playerView = findViewById(R.id.playerView);
        playPauseIcon = findViewById(R.id.iconVideoPlay);
        seekBarLayout = findViewById(R.id.seekBarLayout);
        positionIcon = findViewById(R.id.positionIcon);
        positionIconContainer = findViewById(R.id.positionIconContainer);

        // 初始化位置图标偏移量
        positionIconOffset = DensityUtils.dpToPx(30);

        frameRecyclerView = findViewById(R.id.videoFramesRecyclerView);
        // computeScrollOffset relies on every item in this horizontal strip having the same width.
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new ThumbnailAdapter(this.context);
        frameRecyclerView.setAdapter(frameAdapter);
        frameRecyclerView.addOnScrollListener(scrollListener);

        // 配置 ExoPlayer
        DefaultRenderersFactory trackSelector = new DefaultRenderersFactory(getContext())
                .forceEnableMediaCodecAsynchronousQueueing()
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                .setAllowedVideoJoiningTimeMs(5000L);
        
        // 配置加载控制策略
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    300,    // minBufferMs
                    3000,   // maxBufferMs
                    200,    // bufferForPlaybackMs
                    300     // bufferForPlaybackAfterRebufferMs
                )
                .setTargetBufferBytes(30 * 1024 * 1024)    // 目标缓冲区大小 30MB
                .setPrioritizeTimeOverSizeThresholds(true)
                .setBackBuffer(500, false)  // 保留 500ms 回退缓冲
                .build();
        
        // 创建 ExoPlayer
        player = new SimpleExoPlayer.Builder(getContext(), trackSelector)
                .setLoadControl(loadControl)
                .setSeekParameters(SeekParameters.CLOSEST_SYNC)
                .setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                .build();
        
        // The player built above seeks to the nearest sync frame, so the position after a seek can
        // differ from the target; the ready handler logs that difference.
        playerView.setPlayer(player);
        playerView.setUseController(false); // 隐藏默认控制器
        playerView.setUseArtwork(false);    // 隐藏封面
        playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER); // 不显示缓冲指示器
        
        // 设置播放器监听器
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Logz.tag(TAG).i("onPlaybackStateChanged: " + playbackState);
                // Ready arrives after preparation and after every seek. The first ready after a
                // new source builds the timeline; a ready that ends a loading seek clears
                // seekLoading before touching the icon, since setPlayPauseViewIcon ignores calls
                // while it is set, then either starts playback and the progress loop or shows the
                // player's actual state.
                switch (playbackState) {
                    case Player.STATE_READY:
                        // 准备就绪
                        if (!playbackStarted) {
                            playbackStarted = true;
                            onVideoPrepared();
                        }
                        if (seekLoading) {
                            long currentPos = player.getCurrentPosition();
                            // The log is skipped for a seek to 0 or after the progress loop has
                            // cleared the target.
                            if (pendingSeekMs > 0) {
                                Logz.tag(TAG).i("onSeekComplete: target=" + pendingSeekMs + ", actual=" + currentPos + ", diff=" + (pendingSeekMs - currentPos));
                            }
                            seekLoading = false;
                            if (seekShouldPlay) {
                                if (!player.isPlaying()) {
                                    player.play();
                                }
                                startRedProgressAnimation();
                                setPlayPauseViewIcon(true);
                                seekShouldPlay = false;
                            } else {
                                setPlayPauseViewIcon(player.isPlaying());
                            }
                        }
                        break;
                    case Player.STATE_ENDED:
                        // 播放结束，重置到左边界
                        resetToLeftEdge();
                        break;
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Logz.tag(TAG).i("onVideoSizeChanged: width=" + videoSize.width + ", height=" + videoSize.height);
                // Zero sizes are ignored; a later valid report or the format read in
                // onVideoPrepared then supplies the dimensions used to size thumbnails.
                if (videoSize.width > 0 && videoSize.height > 0) {
                    videoWidth = videoSize.width;
                    videoHeight = videoSize.height;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Logz.tag(TAG).i("onIsPlayingChanged: " + isPlaying);
                // Only the start of playback is handled here; the progress loop ends itself when
                // it finds the player not playing.
                if (isPlaying) {
                    // 播放状态恢复，启动进度动画
                    startRedProgressAnimation();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                String videoMime = "unknown";
                // The format lookup is wrapped so a failure while describing the error does not
                // stop the log and the toast.
                try {
                    if (player.getVideoFormat() != null) {
                        videoMime = player.getVideoFormat().toString();
                    }
                } catch (Exception ignored) {}
                
                Logz.tag(TAG).e("onPlayerError: " + error.getMessage()
                        + ", errorCode=" + error.errorCode
                        + ", videoFormat=" + videoMime
                        + ", cause=" + (error.getCause() != null ? error.getCause().getClass().getName() : "null"));
                ToastUtils.showShortSafe(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.text_video_play_failed));
            }
        });
        
        setupListeners();
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        playPauseIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.setPendingView(v);
                // When the guard's check against 400 ms returns true the toggle is skipped, but
                // the pending click is reported on both paths.
                if (FastClickGuard.instance.isWithinInterval(v, 400)) {
                    ClickReporter.reportPendingClick(0);
                    return;
                }
                togglePlayback();
                ClickReporter.reportPendingClick(0);
            }
        });

        // 为位置图标容器设置触摸监听器
        positionIconContainer.setOnTouchListener((v, event) -> {
            return onPositionIconTouch(v, event);
        });
    }
    
    /**
     * 位置图标触摸事件处理
     */
    private boolean onPositionIconTouch(View v, MotionEvent event) {
        // No drag before the range bar exists, since pixelsPerMs is zero until then, nor while
        // thumbnails load or after release.
        if (rangeSeekBar == null || frameLoading || player == null) {
            return false;
        }
        
        switch (event.getAction()) {
            // A press outside the icon, or inside the left thumb's touch band, falls through to
            // return false, leaving the gesture to other handlers.
            case MotionEvent.ACTION_DOWN:
                // 检查是否点击在图标上
                if (isTouchOnPositionIcon(event.getRawX(), event.getRawY())) {
                    draggingPosition = true;
                    lastTouchX = event.getRawX();
                    
                    // 记录拖动前的播放状态
                    wasPlayingBeforeDrag = player.isPlaying();
                    if (wasPlayingBeforeDrag) {
                        player.pause();
                        setPlayPauseViewIcon(false);
                    }
                    stopRedProgressAnimation();
                    
                    // 显示时间文本
                    positionIcon.setCurrentTimeMs(redProgressPos);
                    positionIcon.setShowTimeText(true);
                    
                    // 请求父视图不拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
                
            case MotionEvent.ACTION_MOVE:
                if (draggingPosition) {
                    float deltaX = event.getRawX() - lastTouchX;
                    lastTouchX = event.getRawX();
                    
                    // 更新图标位置
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
                    // Moves by the raw screen delta since the last event, then clamps the margin
                    // to the pixel span of the current selection.
                    int newLeftMargin = lp.leftMargin + (int) deltaX;
                    
                    // 限制在时间轴选定区域内
                    int startX = (int) (FrameExtractor.padding + (leftProgressPos - scrollPos) * pixelsPerMs);
                    int endX = (int) (FrameExtractor.padding + (rightProgressPos - scrollPos) * pixelsPerMs);
                    int left = startX - positionIconOffset;
                    int right = endX - positionIconOffset;
                    
                    newLeftMargin = Math.max(left, Math.min(right, newLeftMargin));
                    lp.leftMargin = newLeftMargin;
                    positionIcon.setLayoutParams(lp);
                    
                    // 计算对应的时间并更新
                    long timeMs = (long) ((newLeftMargin + positionIconOffset - FrameExtractor.padding) / pixelsPerMs) + scrollPos;
                    // Inverse of the placement: time = (margin + offset - padding) / pixelsPerMs +
                    // scrollPos. With pixelsPerMs 0.05 and 100 px past the padding that is 2000 ms
                    // after scrollPos; the clamp absorbs rounding at the selection edges.
                    timeMs = Math.max(leftProgressPos, Math.min(rightProgressPos, timeMs));
                    positionIcon.setCurrentTimeMs(timeMs);
                    
                    // 快速定位（节流处理）
                    long currentTime = System.currentTimeMillis();
                    // Same 50 ms throttle as the range bar; redProgressPos follows only the seeks
                    // actually issued.
                    if (currentTime - lastSeekTimeMs >= 50) {
                        seekTo(timeMs, false, false);
                        redProgressPos = timeMs;
                        lastSeekTimeMs = currentTime;
                    }
                }
                // Move events are consumed here even when no drag is active.
                return true;
                
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the drag at the icon's final margin and resumes playback after
                // the seek, whatever the state before the drag.
                if (draggingPosition) {
                    draggingPosition = false;
                    positionIcon.setShowTimeText(false);
                    
                    // 计算最终位置
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
                    long timeMs = (long) ((lp.leftMargin + positionIconOffset - FrameExtractor.padding) / pixelsPerMs) + scrollPos;
                    timeMs = Math.max(leftProgressPos, Math.min(rightProgressPos, timeMs));
                    redProgressPos = timeMs;
                    
                    // 定位到最终位置并继续播放
                    seekWithPlayFlag(timeMs, true);
                    lastSeekTimeMs = 0; // 重置
                }
                return true;
        }
        return false;
    }

    /**
     * 判断触摸点是否落在位置图标上（左侧滑块附近的触摸交给滑块处理）
     */
    private boolean isTouchOnPositionIcon(float rawX, float rawY) {
        // A hidden icon cannot be grabbed.
        if (positionIconContainer.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (rangeSeekBar != null) {
            int[] seekBarLocation = new int[2];
            rangeSeekBar.getLocationOnScreen(seekBarLocation);
            // Screen x of the left thumb: the bar's screen left plus a fixed 52 dp inset plus the
            // left edge in pixels. Touches within 18 dp either side go to the thumb instead of the
            // icon.
            float leftThumbX = seekBarLocation[0] + DensityUtils.dpToPx(52) + (leftProgressPos - scrollPos) * pixelsPerMs;
            float thumbTouchRadius = DensityUtils.dpToPx(18);
            if (rawX >= leftThumbX - thumbTouchRadius && rawX <= leftThumbX + thumbTouchRadius) {
                return false;
            }
        }
        // The rest is a screen-coordinate bounds check on the icon.
        int[] iconLocation = new int[2];
        positionIcon.getLocationOnScreen(iconLocation);
        int left = iconLocation[0];
        int top = iconLocation[1];
        int right = positionIcon.getWidth() + left;
        int bottom = positionIcon.getHeight() + top;
        return rawX >= left && rawX <= right && rawY >= top && rawY <= bottom;
    }

    // Toggle play/pause and start animation updater
    private void togglePlayback() {
        // Ignored while thumbnails load; finishLoading re-enables it.
        if (frameLoading) return;
        if (player == null) return;
        
        // Captured before toggling so redProgressPos holds where playback pauses or resumes.
        redProgressPos = player.getCurrentPosition();
        if (player.isPlaying()) {
            player.pause();
            stopRedProgressAnimation();
            setPlayPauseViewIcon(false);
        } else {
            player.play();
            startRedProgressAnimation();
            setPlayPauseViewIcon(true);
        }
    }

    /**
     * 开始进度动画，带有边界检查
     */
    private void startRedProgressAnimation() {
        if (player == null || positionIcon == null || positionIconContainer == null) {
            return;
        }
        // Clears any earlier loop first so repeated starts do not stack updater chains.
        stopRedProgressAnimation();
        
        long currentPosition = player.getCurrentPosition();

        Logz.tag("sjy").i("checkVideoProgress(playingRedProgressAnimation) currentPosition = " + currentPosition
                + ", mRightProgressPos" + rightProgressPos
                + ", mLeftProgressPos=" + leftProgressPos
                + ", mRedProgressBarPos=" + redProgressPos);
        // A playhead still before the left edge marks the left edge as pending, so
        // updateRedProgress draws the icon at the left edge until playback gets within 500 ms of
        // it.
        if (currentPosition < leftProgressPos) {
            pendingSeekMs = leftProgressPos;
            Logz.tag("sjy").w("Play start position is before left boundary: current=" + currentPosition + ", left=" + leftProgressPos);
        }
        
        if (positionIconContainer.getVisibility() == View.GONE) {
            positionIconContainer.setVisibility(View.VISIBLE);
        }
        handler.post(progressUpdater);
    }

    /**
     * 使用 Handler 定时更新进度
     */
    private final Runnable progressUpdater = new Runnable() {
        // Runs one progress step; updateRedProgress reposts it every 33 ms while the player is
        // playing.
        @Override
        public void run() {
            updateRedProgress();
        }
    };

    // 停止进度动画
    private void stopRedProgressAnimation() {
        positionIcon.clearAnimation();
        // Removing queued callbacks breaks the self-reposting chain.
        handler.removeCallbacks(progressUpdater);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void onVideoPrepared() {
        if (player == null) return;
        
        ViewGroup.LayoutParams videoViewLayoutParams = playerView.getLayoutParams();
        
        // 获取视频尺寸（如果还没获取到）
        if (videoWidth <= 0 || videoHeight <= 0) {
            // Falls back to the current video format when onVideoSizeChanged has not supplied a
            // size, since the thumbnail width depends on the aspect ratio.
            if (player.getVideoFormat() != null) {
                videoWidth = player.getVideoFormat().width;
                videoHeight = player.getVideoFormat().height;
            }
        }
        
        // 获取视频时长
        videoDuration = (int) player.getDuration();

        // Normally starts at the left edge; a restore request seeks to the saved red position
        // instead and is consumed. Both seeks show the loading image until the next ready state.
        if (!getRestoreState()) {
            seekWithoutPlay((int) (redProgressPos = leftProgressPos));
        } else {
            setRestoreState(false);
            seekWithoutPlay((int) (redProgressPos));
        }

        // The bar must be built first: it sets totalFrames, thumbFrameWidth and msPerPixel, which
        // loadFrames reads.
        createRangeSeekBar();
        // 视频准备就绪后立即加载帧
        if (!loadComplete) {
            loadFrames(context, videoUri, totalFrames, 0, videoDuration);
        }
    }

    /**
     * 初始化滑动条状态
     */
    private void createRangeSeekBar() {
        // Built once; later ready states keep the existing bar and its scale.
        if (rangeSeekBar != null) return;

        int totalWidth = frameListWidth;
        if (frameRecyclerView != null && frameRecyclerView.getWidth() > 0) {
            totalWidth = frameRecyclerView.getWidth();
            frameListWidth = totalWidth;
        }

        leftProgressPos = 0;
        final int itemHeightPx = DensityUtils.dpToPx(42);
        // Thumbnail width follows the video's aspect ratio at a fixed 42 dp height, bounded to 30
        // through 150 dp, or a tenth of the list when the size is unknown. A 1920x1080 video with
        // a 126 px height gives 224 px.
        int itemWidthPx = (videoWidth > 0 && videoHeight > 0) 
            ? Math.max(DensityUtils.dpToPx(30), Math.min((int)(itemHeightPx * ((float)videoWidth / videoHeight)), DensityUtils.dpToPx(150)))
            : totalWidth / 10;
        float contentWidth = totalWidth * 1.0f;
        float idealTotalFrames = contentWidth / itemWidthPx;

        // Short video: the frames just fill the list and the selection spans the whole video. A
        // 1000 px list, 100 px frames and 10000 ms give 10 frames, msPerPixel 10 and pixelsPerMs
        // 0.1.
        if (videoDuration <= maxSelectionMs) {
            totalFrames = Math.round(idealTotalFrames);
            thumbFrameWidth = totalWidth / totalFrames;
            rightProgressPos = videoDuration;
        } else {
            // Long video: the strip becomes duration / window screens wide and the window shows
            // maxSelectionMs. 60000 ms, a 15000 window, 1000 px and 100 px frames give 40 frames,
            // a 4000 px strip, msPerPixel 15 and pixelsPerMs about 0.067.
            totalFrames = Math.round(videoDuration * 1.0f / (maxSelectionMs * 1.0f) * idealTotalFrames);
            float exactWidth = (videoDuration * 1.0f / maxSelectionMs) * contentWidth / totalFrames;
            thumbFrameWidth = (int) exactWidth;
            // Recomputed from the truncated frame width so msPerPixel matches the strip actually
            // laid out.
            contentWidth = thumbFrameWidth * totalFrames;
            rightProgressPos = maxSelectionMs;
        }

        rangeSeekBar = new RangeSeekBarView(context, leftProgressPos, rightProgressPos);
        rangeSeekBar.setSelectedMinValue(leftProgressPos);
        rangeSeekBar.setSelectedMaxValue(rightProgressPos);
        rangeSeekBar.setPositionsMs(leftProgressPos, rightProgressPos);
        rangeSeekBar.setMinShootTime(minShootTimeMs);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeSeekListener);
        seekBarLayout.addView(rangeSeekBar);

        // msPerPixel spans the whole strip, while pixelsPerMs maps the initial selection span onto
        // the visible width.
        msPerPixel = videoDuration * 1f / contentWidth;
        pixelsPerMs = totalWidth * 1f / (rightProgressPos - leftProgressPos);
    }

    /**
     * 加载视频缩略图
     */
    private void loadFrames(Context context, Uri videoUri, int totalFrames, long startMs, long endMs) {
        // Resetting the count and raising frameLoading block playback toggling and icon drags
        // until the load is finished through FrameTask and checkFrameLoadProgress.
        loadedFrameCount = 0;
        frameLoading = true;
        final boolean hasPreset = hasPresetSelection();
        
        // Item width and count go to the adapter before extraction so slots exist for thumbnails
        // arriving by index.
        if (thumbFrameWidth > 0) {
            frameAdapter.setItemWidth(thumbFrameWidth);
        }
        frameAdapter.setItemCount(totalFrames);
        
        int thumbHPx = DensityUtils.dpToPx(42);
        int thumbWPx = thumbFrameWidth > 0 ? thumbFrameWidth : frameListWidth / 10;
        
        FrameExtractor.extractFrames(context, videoUri, totalFrames, startMs, endMs, thumbWPx, thumbHPx,
            (bitmap, index) -> onFrameExtracted((Bitmap) bitmap, (Integer) index)
        );
        // For a video longer than the default span the list is scrolled: by the preset offset, or
        // so the video's midpoint sits at the list center. With 60000 ms, msPerPixel 15 and a 1000
        // px list that is 2000 - 500 = 1500 px, a 22500 ms offset, which is what
        // applyDefaultSelection assumes.
        if (endMs > getDefaultSelectionDurationMs()) {
            pendingScrollAdjust = true;
            int scrollByPx;
            if (hasPreset) {
                long offsetMs = computePresetOffset();
                scrollByPx = Math.max(0, (int) (offsetMs / msPerPixel));
            } else {
                int centerMs = (videoDuration / 2);
                int centerPx = (int) (centerMs / msPerPixel);
                scrollByPx = Math.max(0, centerPx - frameRecyclerView.getWidth() / 2);
            }
            frameRecyclerView.scrollBy(scrollByPx, 0);
            // With no scroll there is no offset to wait for, so the preset selection is applied
            // directly.
            if (hasPreset && scrollByPx == 0) {
                pendingScrollAdjust = false;
                postSelectionInit();
            }
        } else if (hasPreset) {
            pendingScrollAdjust = false;
            postSelectionInit();
        }
    }

    /**
     * 帧提取回调，交给 TaskRunner 更新帧列表
     */
    private void onFrameExtracted(Bitmap bitmap, Integer index) {
        // A null bitmap is dropped without being counted, so that load can then end only through
        // the fill check.
        if (bitmap == null) return;
        TaskRunner.post("", new FrameTask(this, index, bitmap), 0);
    }

    public void setRestoreState(boolean restoreState) {
        // When set before the video is prepared, onVideoPrepared seeks to redProgressPos instead
        // of the left edge and then clears the flag.
        this.restoreState = restoreState;
    }

    private boolean getRestoreState() {
        return restoreState;
    }

    private void placePositionIcon(long timeMs) {
        // 计算X坐标
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // With pixelsPerMs 0.1 and scrollPos 0, 2000 ms lands 200 px past the padding before the
        // offset shift.
        int x = (int) (FrameExtractor.padding + (timeMs - scrollPos) * pixelsPerMs);
        lp.leftMargin = x - positionIconOffset;
        positionIcon.setLayoutParams(lp);
    }

    private void seekWithoutPlay(long timeMs) {
        // A loading seek without play: the icon shows loading, and the ready handler restores play
        // or pause.
        seekTo(timeMs, false, true);
    }

    /**
     * 定位并显示加载图标，完成后按 shouldPlay 决定是否播放
     */
    private void seekWithPlayFlag(long timeMs, boolean shouldPlay) {
        seekTo(timeMs, shouldPlay, true);
    }

    private void seekTo(long timeMs, boolean shouldPlay, boolean showLoading) {
        if (player == null) return;
        
        // shouldPlay takes effect only with showLoading, since the ready handler reads it only
        // while seekLoading is set; quick seeks during drags do not start playback through it.
        // redProgressPos takes the target before the seek completes.
        pendingSeekMs = timeMs;
        seekShouldPlay = shouldPlay;
        if (showLoading) {
            seekLoading = true;
            showLoadingIcon();
        }
        player.seekTo(timeMs);
        // 注意：这里保持暂停状态，后续根据需要再启动播放
        
        redProgressPos = timeMs;
        Logz.tag("sjy").i("seekTo: target=" + timeMs + ", shouldPlayAfter=" + shouldPlay + ", showLoading=" + showLoading);
    }

    // 帧全部加载完，或已加载的帧铺满列表时结束加载状态
    void checkFrameLoadProgress() {
        // Called by FrameTask after each frame. While frames are still missing, the fill check is
        // posted to the view's queue to run later on the view's thread.
        if (loadedFrameCount >= totalFrames) {
            finishLoading();
        } else {
            post(this::finishFrameLoadIfFull);
        }
    }

    private void finishFrameLoadIfFull() {
        if (areFramesFilled()) {
            finishLoading();
        }
    }

    private boolean areFramesFilled() {
        if (frameRecyclerView == null || frameAdapter == null) return false;
        LinearLayoutManager lm = (LinearLayoutManager) frameRecyclerView.getLayoutManager();
        if (lm == null) return false;
        int rvWidth = frameRecyclerView.getWidth();
        int thumbW = thumbFrameWidth > 0 ? thumbFrameWidth : frameListWidth / 10;
        // Loaded frames plus both paddings against the list width: 100 px frames in a 1000 px list
        // end loading by the tenth frame, sooner once padding counts.
        int contentWidth = loadedFrameCount * thumbW + FrameExtractor.padding * 2;
        return contentWidth >= rvWidth;
    }

    /**
     * 根据第一个可见帧计算帧列表的横向滑动距离
     */
    private int computeScrollOffset() {
        LinearLayoutManager lm = (LinearLayoutManager) frameRecyclerView.getLayoutManager();
        if (lm == null) return 0;
        int position = lm.findFirstVisibleItemPosition();
        if (position == -1) return 0;
        View firstVisibleChild = lm.findViewByPosition(position);
        if (firstVisibleChild == null) return 0;
        // Assumes equal item widths: first visible item 15 at 100 px with left -30 gives 15 * 100
        // + 30 = 1530 px.
        return position * firstVisibleChild.getWidth() - firstVisibleChild.getLeft();
    }

    private void finishLoading() {
        // Can run more than once per load, from the count and from the fill check; each call only
        // resets flags and the play button.
        if (playIconAnimation != null) {
            playPauseIcon.clearAnimation();
            playIconAnimation.cancel();
            playIconAnimation = null;
        }
        frameLoading = false;
        loadComplete = true;
        // The icon update is skipped while a loading seek is pending; the ready handler sets it
        // then.
        setPlayPauseViewIcon(player != null && player.isPlaying());
        playPauseIcon.setEnabled(true);
    }

    private void showLoadingIcon() {
        playPauseIcon.setImageResource(R.drawable.icon_video_loading_52dp);
    }

    private void resetToLeftEdge() {
        // After playback ends, returns to the left edge paused with the loading image; the
        // play-icon call below does nothing while that seek loads, so the ready handler sets the
        // final icon.
        seekWithoutPlay(leftProgressPos);
        setPlayPauseViewIcon(false);
    }

    private void updateRedProgress() {
        if (player == null || positionIcon == null) return;
        // Not reposting while paused ends the loop; startRedProgressAnimation restarts it.
        if (!player.isPlaying()) return;
        
        // At or past the right edge checkVideoProgress restarts from the left and the loop stops
        // here; the ready handler restarts it once the seek lands.
        if (checkVideoProgress()) return;

        // 直接使用 getCurrentPosition() 并结合 pendingSeekMs 检查
        long position = player.getCurrentPosition();
        
        // 如果当前位置还在左边界之前，且离待处理的定位目标较远，则校正显示位置
        if (position < leftProgressPos && pendingSeekMs > 0 && position < pendingSeekMs - 500) {
            Logz.tag("sjy").w("Position correction needed: current=" + position + ", target=" + pendingSeekMs + ", left=" + leftProgressPos);
            position = leftProgressPos; // 校正到左边界
        } else if (position >= leftProgressPos && pendingSeekMs > 0) {
            // 已到达定位位置，清除待处理请求
            pendingSeekMs = -1;
        }
        
        redProgressPos = position;
        setProgressIconLeft(position);
        handler.postDelayed(progressUpdater, 33); // ~30fps
    }

    private void setProgressIconLeft(long positionMs) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) positionIcon.getLayoutParams();
        // Only the lower bound is clamped, so this method does not draw the icon left of the
        // selection.
        long clamped = positionMs > leftProgressPos ? positionMs : leftProgressPos;
        int x = (int) (FrameExtractor.padding + (clamped - scrollPos) * pixelsPerMs);
        lp.leftMargin = x - positionIconOffset;
        positionIcon.setLayoutParams(lp);
    }

    /**
     * 查看当前视频播放进度，如果到尽头了没有，就从选择框左边开始
     */
    private boolean checkVideoProgress() {
        if (player == null) return true; // 返回 true 表示不需要进一步处理

        long currentPosition = player.getCurrentPosition();
        boolean hasExceededRight = false;
        // Reaching the right edge loops playback: the icon jumps to the left edge and a loading
        // seek with play restarts there. Returning true tells updateRedProgress not to repost.
        if (currentPosition >= rightProgressPos) {
            Logz.tag("sjy").i("checkVideoProgress() currentPosition = " + currentPosition
                    + ", mRightProgressPos" + rightProgressPos
                    + ", mLeftProgressPos=" + leftProgressPos
                    + ", mRedProgressBarPos=" + redProgressPos);
            redProgressPos = leftProgressPos;
            stopRedProgressAnimation();
            setProgressIconLeft(redProgressPos);
            seekWithPlayFlag(leftProgressPos, true);
            hasExceededRight = true;

        }
        return hasExceededRight;
    }

    private void setPlayPauseViewIcon(boolean isPlaying) {
        // While a loading seek is pending the loading image wins over any play or pause request.
        if (seekLoading) return;
        playPauseIcon.setImageResource(isPlaying ? R.drawable.icon_video_pause_52dp : R.drawable.icon_video_play_52dp);
    }

    /**
     * Both getters return absolute video ms, not range-bar-relative values.
     */
    public long getTrimmerStartTime() {
        return leftProgressPos;
    }

    public long getTrimmerEndTime() {
        return rightProgressPos;
    }

    public void release() {
        // Ends the loading state, stops the progress loop, shuts down both task runners, then
        // releases the player; afterwards the null player makes the guarded methods return early.
        finishLoading();
        stopRedProgressAnimation();
        
        task.TaskRunner.shutdown("", true);
        TaskRunner.shutdown("");

        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void pausePlayback() {
        // The progress loop is stopped even when the player was already paused.
        if (player != null && player.isPlaying()) {
            player.pause();
            setPlayPauseViewIcon(false);
        }
        stopRedProgressAnimation();
    }

    public void syncPlayState() {
        // Realigns the progress loop and the play button with the player's actual state.
        if (player != null && player.isPlaying()) {
            startRedProgressAnimation();
            setPlayPauseViewIcon(true);
        } else {
            stopRedProgressAnimation();
            setPlayPauseViewIcon(false);
        }
    }

}
