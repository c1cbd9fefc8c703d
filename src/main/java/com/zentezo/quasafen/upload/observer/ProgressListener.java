package com.zentezo.quasafen.upload.observer;

import observer.ProgressObserver;

/**
 * Narrows ProgressObserver to uploads; sizes are reported per file path.
 */
public interface ProgressListener extends ProgressObserver {
   /**
    * 上传进度
    * @param path
    * @param totalSize
    * @param uploadSize
    */
   @Override
   void onProgress(String path, long totalSize, long uploadSize);
}
