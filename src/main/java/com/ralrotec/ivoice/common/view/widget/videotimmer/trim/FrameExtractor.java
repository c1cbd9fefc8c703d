/*
 * Produces evenly spaced, scaled thumbnail bitmaps for a time range of a video and hands each one
 * to a callback with its slot index as soon as it is decoded. extractFrames splits the slots at
 * the middle index into two TaskRunner tasks, each opening its own MediaMetadataRetriever, so the
 * middle slot is requested first and the two halves then fill outward from it. The class also
 * exposes static pixel sizes derived from the screen width, computed once when the class loads.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import callback.ResultCallback;

import task.TaskRunner;

import app.common.ScreenUtils;

import density.DensityUtils;

/**
 * 视频帧抽取工具类
 * 通过 MediaMetadataRetriever 从视频中提取指定时间范围内的帧（Bitmap）
 * 并通过回调逐帧返回，中间帧优先加载（先加载中间帧，再加载其余帧）
 * 使用 TaskRunner 异步执行抽取任务
 */
public abstract class FrameExtractor {

    // ==================== 静态布局参数 ====================

    /** 屏幕宽度（像素） */
    public static final int screenWidth = ScreenUtils.getScreenWidth();
    /** 左右内边距（18dp 对应的像素） */
    public static final int padding = DensityUtils.dpToPx(18);
    /** 内容区域宽度 = 屏幕宽度 - 120dp */
    public static final int contentWidth = screenWidth - DensityUtils.dpToPx(120);

    /** 每个 item 的宽度 = (屏幕宽度 - 左右 padding) / 15 */
    public static final int itemWidth = (screenWidth - padding * 2) / 15;

    /** 50dp 对应的像素 */
    public static final int handleWidth = DensityUtils.dpToPx(50);

    /** 42dp 对应的像素 */
    public static final int handleHeight = DensityUtils.dpToPx(42);

    // ==================== 核心方法：提取视频帧 ====================

    /**
     * 抽取视频帧
     * <p>
     * 工作流程：
     * 1. 计算目标帧间隔 targetFrameStep = (endMs - startMs) / (totalFrameCount - 1)
     * 2. 通过 TaskRunner 提交两个并行任务：
     *    - 前半部分任务：先提取中间帧，再从中间帧往前（倒序）提取帧
     *    - 后半部分任务：从中间帧的下一帧开始往后（正序）提取帧
     * 3. 每提取到一帧画面，立即通过 callback 回调返回 Bitmap 和帧索引（无需等待所有帧提取完成）
     *
     * @param context     Android Context，用于创建 MediaMetadataRetriever
     * @param videoUri    视频文件的 Uri
     * @param totalFrameCount 目标缩略图总数量（也是最终提取的帧数量）
     * @param startMs     起始时间（毫秒）
     * @param endMs       结束时间（毫秒）
     * @param outWidth    输出 Bitmap 的目标宽度（px）
     * @param outHeight   输出 Bitmap 的目标高度（px）
     * @param callback    帧提取回调，每提取到一帧时回调 onResult(bitmap, frameIndex)
     *                    注意：frameIndex 从 0 开始，表示目标帧数组中的位置索引
     */
    public static void extractFrames(Context context, Uri videoUri, int totalFrameCount, long startMs, long endMs, int outWidth, int outHeight, ResultCallback callback) {
        // 计算目标帧列表的中间索引
        int middleFrameIndex = totalFrameCount / 2;
        // 目标帧之间的时间步长（毫秒），用于将时间轴等分
        long targetFrameStep = (endMs - startMs) / (totalFrameCount - 1);

        // ===== 前半部分任务：先提取中间帧，再往前提取（倒序） =====
        TaskRunner.submit(new TaskRunner.FrameTask("", 0L, "") {
            // Decodes the middle slot, then slots middleFrameIndex-1 down to 0, reusing one
            // retriever. Example: totalFrameCount 15, startMs 0, endMs 14000 gives targetFrameStep
            // 1000 and middleFrameIndex 7, so this task requests 7000 ms, then 6000 ms down to 0
            // ms, while the second task covers slots 8 to 14. The step uses integer division, so
            // endMs 1000 with 4 slots gives 333 and the last slot lands at 999 ms. totalFrameCount
            // must be at least 2, since 1 makes the step's divisor zero.
            @Override
            public void execute() {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, videoUri);

                    // 中间帧
                    Bitmap middleFrame = retriever.getFrameAtTime((startMs + targetFrameStep * middleFrameIndex) * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // A null frame means nothing was decoded at that time; the slot is skipped and
                    // no callback fires for it, so whatever the caller shows there stays.
                    if (middleFrame != null) {
                        try {
                            // Scaling stretches to the exact output size without filtering
                            // (false); if it throws, the unscaled bitmap is still delivered.
                            middleFrame = Bitmap.createScaledBitmap(middleFrame, outWidth, outHeight, false);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        callback.onResult(middleFrame, middleFrameIndex);
                    }

                    for (int i = middleFrameIndex - 1; i >= 0; i--) {
                        // Milliseconds become the microseconds getFrameAtTime expects;
                        // OPTION_CLOSEST_SYNC returns a sync frame near that time, so neighbouring
                        // slots on a short range may show the same picture.
                        long timeUs = (startMs + targetFrameStep * i) * 1000;
                        Bitmap frame = retriever.getFrameAtTime(timeUs,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            try {
                                frame = Bitmap.createScaledBitmap(frame, outWidth, outHeight, false);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            callback.onResult(frame, i);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including setDataSource on an unreadable Uri, ends this task's
                    // remaining slots and is passed to the default uncaught-exception handler
                    // instead of being rethrown.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } finally {
                    // 确保释放 MediaMetadataRetriever 资源
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });

        // ===== 后半部分任务：从中间帧的下一帧开始往后提取（正序） =====
        // 例如 totalFrameCount=15 时，从 realFrameIndex=8 开始，到 realFrameIndex=14 结束
        // 提取时间 = startMs + realFrameIndex * targetFrameStep
        TaskRunner.submit(new TaskRunner.FrameTask("", 0L, "") {
            // Decodes slots middleFrameIndex+1 through totalFrameCount-1 with a separate
            // retriever; with an even count such as 4 the middle is 2, so the first task handles
            // 2, 1 and 0 and this one only 3. Callbacks from both tasks run on whatever thread
            // TaskRunner executes them on, so a receiver that updates views has to move the result
            // to the UI thread itself.
            @Override
            public void execute() {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(context, videoUri);

                    for (int i = middleFrameIndex + 1; i < totalFrameCount; i++) {
                        // 计算当前帧的时间（毫秒转微秒，MediaMetadataRetriever 需要微秒）
                        long timeUs = (startMs + targetFrameStep * i) * 1000;
                        // 获取指定时间戳的帧画面（OPTION_CLOSEST_SYNC：查找最近的关键帧）
                        Bitmap frame = retriever.getFrameAtTime(timeUs,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        if (frame != null) {
                            try {
                                // 将帧 Bitmap 缩放到目标尺寸
                                frame = Bitmap.createScaledBitmap(frame, outWidth, outHeight, false);
                            } catch (Throwable e) {
                                // 缩放失败时使用原始 Bitmap
                                e.printStackTrace();
                            }
                            // 立即回调，将帧和索引传递给调用方（无需等待全部帧提取完成）
                            callback.onResult(frame, i);
                        }
                    }
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } finally {
                    // 确保释放 MediaMetadataRetriever 资源
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
