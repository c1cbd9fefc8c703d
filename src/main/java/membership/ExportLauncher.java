package membership;

import android.app.Activity;

import kotlin.coroutines.Continuation;

/**
 * 导出
 */
public interface ExportLauncher {
    /**
     * 启动导出
     */
    Object launchExport(Activity activity, long requestId, int type, String content, ExportCallback exportCallback, Continuation continuation);

    /**
     * 导出回调
     */
    public interface ExportCallback {
        /**
         * 导出结果
         *
         * @param requestId 请求id
         * @param state     状态
         * @param url       下载链接
         */
        void onResult(long requestId, int state, String url);

        /**
         * Carries only a requestId, with no state or url, so callers must match it against the id
         * they launched with.
         */
        void onCancel(long requestId);
    }
}
