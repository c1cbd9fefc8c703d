/*
 * Callback that receives a new upload status for a file path.
 */
package com.zentezo.quasafen.upload.observer;

import com.zentezo.quasafen.upload.model.UploadStatus;

public interface StatusObserver {

   /**
    * 上传状态
    */
   void onChange(String path, UploadStatus uploadStatus);
}
