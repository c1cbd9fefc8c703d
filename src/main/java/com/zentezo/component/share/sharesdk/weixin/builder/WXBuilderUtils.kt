/*
 * Helpers for WeChat sharing that build and recognise share transaction ids, map scene names to
 * scene codes, and turn a local file path into a Uri string for the WeChat package.
 * buildShareTransaction and isShareTransaction pair up: an id built with a key contains "_share_",
 * which the check looks for.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.content.Context
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.utils.UriUtils
import com.zentezo.component.share.sharesdk.weixin.bean.WXMsgBaseBean

object WXBuilderUtils {

    /**
     * With a null key the id is just the current millis, e.g. "123"; with key "a" and text "b" it
     * is "a123_share_b", and a null text is appended as "null".
     */
    fun buildShareTransaction(key:String?, text:String?): String {
        var transaction:String = ""
        if(key == null){
            transaction = System.currentTimeMillis().toString()
        }else{
            transaction += key
            transaction += System.currentTimeMillis().toString()
            transaction += "_share_"
            transaction += text
        }
        return transaction
    }

    fun isShareTransaction(transaction:String?):Boolean{
        if(TextUtils.isEmpty(transaction)){
            return false
        }
        // Matches "_share" case-sensitively anywhere, so keyed ids pass while a millis-only id
        // does not.
        return  transaction?.contains("_share", false) == true
    }

    /**
     * Null or unknown names fall back to the session scene, the same as "session".
     */
    fun getSceneType(sceneName:String?): Int {
        when(sceneName){
            "session" ->{
                return WXMsgBaseBean.SCENE_TYPE_SESSION
            }
            "moments" ->{
                return WXMsgBaseBean.SCENE_TYPE_TIMELINE
            }
            "favorite" ->{
                return WXMsgBaseBean.SCENE_TYPE_FAVORITE
            }
            else ->{
                return WXMsgBaseBean.SCENE_TYPE_SESSION
            }
        }
    }

    /**
     * 处理文件分享 转换为微信可访问的文件Uri
     */
    fun getFileUri(context: Context?, filePath:String?): String? {
        if(checkAndroidNotBelowN() && context != null){
            // Asks UriUtils for a Uri tied to the WeChat package; a null result or a null context
            // falls through to returning the raw path.
            val fileUri = UriUtils.getFileUri(context, filePath, "com.tencent.mm")
            if (fileUri != null) {
                return fileUri.toString()
            }
        }
        return filePath
    }

    /**
     * 检测手机 Android版本，始终视为不低于7.0
     */
    private fun checkAndroidNotBelowN():Boolean = true
}
