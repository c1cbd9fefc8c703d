/*
 * Turns a text-share parameter into a WeChat SendMessageToWX.Req. makeTextReq accepts either the
 * unified LzTextKeyShare or a WXTextBean. An LzTextKeyShare is first copied into a WXTextBean,
 * with its scene remapped. Both paths end in makeTextReqByWXTextBean, which builds the
 * WXTextObject, wraps it in a WXMediaMessage and fills in the request. Every invalid input is
 * logged and then thrown as a plain Exception, so callers must catch it.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzTextKeyShare
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXTextBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject

/**
 * 微信任务封装  分享文本
 * 构造SendMessageToWX.Req
 */
object WXTextBuilder {
    const val TAG = "WXTextBuilder"

    /**
     * 创建文本分享参数请求
     */
    fun makeTextReq(param: Any?, shareKey: String?): SendMessageToWX.Req {
        if (param == null) {
            ShareLogzUtil.logE(TAG, "makeTextReq error param is NULL")
            throw Exception("makeTextReq error param is NULL")
        }
        // Dispatch is by runtime type, and any other type, such as a plain String, is rejected in
        // the else branch.
        val wxText: SendMessageToWX.Req = if (param is LzTextKeyShare) {
            makeTextReqByLzKeyShare(param, shareKey)
        } else if (param is WXTextBean) {
            makeTextReqByWXTextBean(param, shareKey)
        } else {
            val errorMsg = "makeTextReq error param is Not WXTextBean or LzKeyShare obj=$param"
            ShareLogzUtil.logE(TAG, errorMsg)
            throw Exception(errorMsg)
        }
        return wxText
    }

    /**
     * 通过统一的key分享类型进行构建
     */
    private fun makeTextReqByLzKeyShare(keyShare: LzTextKeyShare?, shareKey: String?): SendMessageToWX.Req {
        if (keyShare == null) {
            ShareLogzUtil.logE(TAG, "makeTextReq error keyShare is NULL")
            throw Exception("makeTextReq error keyShare is NULL")
        }
        val wxText = WXTextBean()
        wxText.text = keyShare.text
        wxText.title = keyShare.title
        wxText.targetUrl = keyShare.targetUrl
        // 统一场景值 -> 微信场景值
        when (keyShare.scene) {
            2 -> wxText.scene = 2
            3 -> wxText.scene = 1
            else -> wxText.scene = 0
        }
        return makeTextReqByWXTextBean(wxText, shareKey)
    }

    /**
     * 通过WXTextBean赋值去构建
     */
    private fun makeTextReqByWXTextBean(wxText: WXTextBean?, shareKey: String?): SendMessageToWX.Req {
        val errorMsg: String
        if (wxText == null) {
            ShareLogzUtil.logE(TAG, "makeTextReq error wxTextBean is NULL")
            throw  Exception("makeTextReq error wxTextBean is NULL")
        }
        ShareLogzUtil.logD(TAG, "wxTextBean=$wxText")
        val textObj = WXTextObject()
        textObj.text = wxText.text

        // checkArgs is the SDK object's own validation of the text, and failing it aborts before
        // any message is built.
        if (!textObj.checkArgs()) {
            errorMsg = "makeTextReq error checkArgs faile"
            ShareLogzUtil.logE(TAG, errorMsg)
            throw Exception(errorMsg)
        }
        val msg = WXMediaMessage(textObj)
        // A null title becomes an empty string rather than being left null on the message.
        if (wxText.title == null) {
            msg.title = ""
        } else {
            msg.title = wxText.title
        }
        msg.messageAction = wxText.targetUrl
        // When the description is null or empty, the share text also serves as the description.
        if (!TextUtils.isEmpty(wxText.description)) {
            msg.description = wxText.description
        } else {
            msg.description = wxText.text
        }
        val wxText = SendMessageToWX.Req()
        wxText.transaction = WXBuilderUtils.buildShareTransaction("text", shareKey)
        wxText.message = msg
        // The request's scene is derived from shareKey by WXBuilderUtils, not from the bean's
        // scene field.
        wxText.scene = WXBuilderUtils.getSceneType(shareKey)
        return wxText
    }
}
