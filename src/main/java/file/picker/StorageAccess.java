package file.picker;

import android.content.Context;
import android.net.Uri;

/**
 * 外部存储文件的访问接口
 */
public interface StorageAccess {

    /**
     * 请求创建一个文件。
     *
     * @param context   上下文
     * @param container 文件信息
     */
    ScopedResult requestCreate(Context context,
                               FileItem container);

    /**
     * 请求写一个文件。
     *
     * @param context  上下文
     * @param uri      要写入的File uri
     * @param callback 请求结果的回调
     */
    ResultSummary requestWrite(Context context, Uri uri,
                               Callback callback);

    /**
     * 请求删除一个文件
     *
     * @param context   上下文
     * @param uri       要删除的File uri
     * @param container 文件信息
     */
    ResultSummary requestDelete(Context context, Uri uri,
                                FileItem container);

    /**
     * 请求结果的回调
     */
    interface Callback {

        /**
         * 请求完成的回调。
         *
         * @param summary 请求结果
         */
        void onComplete(ResultSummary summary);
    }
}
