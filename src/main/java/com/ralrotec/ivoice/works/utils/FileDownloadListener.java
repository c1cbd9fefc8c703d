package com.ralrotec.ivoice.works.utils;

public interface FileDownloadListener {
    /**
     * 下载状态变化
     */
    void onStatusChanged(AfflatusFileDownloadStatus status);

    /**
     * 下载进度
     *
     * @param readFileIndex 文件索引
     * @param curByteSize   当前已下载的字节数
     * @param totalByteSize 总字节数
     */
    void onProgress(int readFileIndex, long curByteSize, long totalByteSize);

    /**
     * dispatchProgress has an empty body, so calling it never reaches the listener's onProgress.
     */
    abstract class ProgressNotifier {

        /**
         * 默认实现：不做任何处理
         */
        public static void dispatchProgress(FileDownloadListener listener, int readFileIndex, long curByteSize, long totalByteSize) {
        }
    }
}
