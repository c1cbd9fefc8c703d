/*
 * Holds the extractors, muxer, track indices and temporary file path for one video trim, all as
 * public fields that trimming code fills in. cancel and releaseResources both mark the trimmer
 * cancelled and tear everything down. The muxer is stopped and then released, both extractors are
 * released, every track index returns to -1, and the temporary file is deleted.
 */
package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.LogUtil;

import java.io.File;

/**
 * 视频裁剪器
 */
public class VideoTrimmer {

    public static final String[] VIDEO_EXTENSIONS = {".mp4", ".mov", ".3gp", ".MP4", ".MOV", ".3GP"};

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 裁剪相关对象
    public MediaExtractor videoExtractor;
    public MediaExtractor audioExtractor;
    public MediaMuxer muxer;
    
    // 轨道索引
    public int videoTrackIndex = -1;
    public int audioTrackIndex = -1;

    /**
     * Set to true by cancel and by every releaseResources call, so it also reads true after a
     * normal cleanup.
     */
    public boolean cancelled = false;
    
    // 轨道索引（MediaMuxer）
    public int muxerVideoTrack = -1;
    public int muxerAudioTrack = -1;

    // 临时文件路径（用于清理）
    public String tempFilePath = null;

    /**
     * 取消裁剪
     */
    public void cancel() {
        BlockTracer2.enter(3446);
        cancelled = true;
        releaseResources();
        BlockTracer2.exit(3446);
    }
    
    /**
     * 删除临时文件
     */
    public final void deleteTempFile() {
        BlockTracer2.enter(3430);
        // The path is cleared even when delete fails, so a later call does not retry that file.
        if (tempFilePath != null && !tempFilePath.isEmpty()) {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                if (tempFile.delete()) {
                    Log.d("GoogleVideoTrimmer", "临时文件已删除：" + tempFilePath);
                } else {
                    Log.w("GoogleVideoTrimmer", "临时文件删除失败：" + tempFilePath);
                }
            }
            tempFilePath = null;
        }
        BlockTracer2.exit(3430);
    }
    
    /**
     * 释放资源
     */
    public final void releaseResources() {
        BlockTracer2.enter(3444);
        cancelled = true;
        
        if (muxer != null) {
            // Stop and release each have their own try block, so a failed stop still lets release
            // run.
            try {
                muxer.stop();
            } catch (Exception e) {
                // Muxer 停止失败
                LogUtil.logWarnWithTag("GoogleVideoTrimmer", "MediaMuxer停止失败", e);
            }
            try {
                muxer.release();
            } catch (Exception e) {
                LogUtil.logWarnWithTag("GoogleVideoTrimmer", "MediaMuxer释放失败", e);
            }
            // Fields are set to null after release, so repeated calls skip objects that are
            // already freed.
            muxer = null;
        }
        
        if (videoExtractor != null) {
            videoExtractor.release();
            videoExtractor = null;
        }
        
        if (audioExtractor != null) {
            audioExtractor.release();
            audioExtractor = null;
        }
        
        // 重置轨道索引
        videoTrackIndex = -1;
        // A value of -1 marks no selected track, the same value these fields start with.
        audioTrackIndex = -1;
        muxerVideoTrack = -1;
        muxerAudioTrack = -1;
        
        // 删除临时文件
        deleteTempFile();
        BlockTracer2.exit(3444);
    }
}
