/*
 * Builds WeChat SDK requests for mini programs: either a launch request that opens one, or a
 * SendMessageToWX request that shares one to a chat. The public entry takes an
 * LzMiniProgramKeyShare, which is copied into a WXMiniProgramBean, or takes a bean directly, and
 * then routes on isOpen. Launch requests reach the listener's buildFinish synchronously. Share
 * requests reach it only after a coroutine on Main has resolved thumbnail data. Bad input throws
 * an Exception instead of notifying the listener.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzMiniProgramKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXMiniProgramBean
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WXMiniBuilder : WXBaseBuilder() {
    const val TAG = "WXMiniBuilder"
    /**
     * Fetches the image at imageUrl through ShareBitmapUtils and fills message.thumbData before
     * reporting req. On failure the listener gets the exception's message string, which may be
     * null, rather than a request, so buildFinish receivers must handle both kinds of argument.
     */
    private fun downLoadImage(imageUrl: String?, req: SendMessageToWX.Req, message: WXMediaMessage?, listener: IShareMsgBuildListener?) {
        ShareBitmapUtils.downLoadImage(imageUrl, object : ImageDownLoadListener {
            override fun onException(model: String?, exception: Exception?) {
                listener?.buildFinish(exception?.message)
            }

            override fun onResourceReady(model: String?, resource: Bitmap?) {
                CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                    withContext(Dispatchers.IO) {
                        // Sets thumbData on the same message object already attached to req, so
                        // req carries the thumbnail when it is handed to the listener.
                        message?.thumbData = ShareBitmapUtils.getThumbImageData(resource, 1024 * 32, 500, 500)
                    }
                    listener?.buildFinish(req)
                }
            }
        })
    }

    /**
     * Copies the key share into a bean, mapping imageUrl to imagePath and text to description.
     * Scene, thumbData and bitmap stay unset, so on the share path the thumbnail can only come
     * from imagePath.
     */
    private fun makeMiniProgramReqByLzKeyShare(keyShare: LzMiniProgramKeyShare?, shareId: String?, isOpen: Boolean, listener: IShareMsgBuildListener?) {
        if (keyShare == null) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error keyShare is NULL")
            // Thrown synchronously, before any listener call.
            throw Exception("makeMiniProgramReq error keyShare is NULL")
        }
        val wxMiniProgramBean = WXMiniProgramBean().apply {
            webpageUrl = keyShare.webpageUrl
            userName = keyShare.userName
            miniprogramType = keyShare.miniprogramType
            path = keyShare.path
            imagePath = keyShare.imageUrl
            title = keyShare.title
            description = keyShare.text
        }
        if (isOpen)
            makeOpenMiniProgramReq(wxMiniProgramBean, listener)
        else
            makeShareMiniProgramReq(wxMiniProgramBean, shareId, listener)
    }

    /**
     * Uses only miniprogramType, userName and path, and calls buildFinish on the caller's thread
     * without any coroutine.
     */
    private fun makeOpenMiniProgramReq(wxMiniProgramBean: WXMiniProgramBean?, listener: IShareMsgBuildListener?) {
        if (wxMiniProgramBean == null) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error  WXMiniProgramBean NULL")
            throw Exception("makeMiniProgramReq error  WXMiniProgramBean NULL")
        }
        ShareLogzUtil.logD(TAG, "wxMiniProgramBean=$wxMiniProgramBean")
        val launchMiniProgram = WXLaunchMiniProgram.Req().apply {
            miniprogramType = wxMiniProgramBean.miniprogramType
            userName = wxMiniProgramBean.userName
            path = wxMiniProgramBean.path
        }

        // A request rejected by the SDK's checkArgs throws rather than being reported through the
        // listener.
        if (!launchMiniProgram.checkArgs()) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error checkArgs faile")
            throw Exception("makeMiniProgramReq error checkArgs faile")
        }
        listener?.buildFinish(launchMiniProgram)
    }


    /**
     * Builds a chat share message; the listener is notified later from a coroutine, never before
     * this method returns.
     */
    private fun makeShareMiniProgramReq(wxMiniProgramBean: WXMiniProgramBean?, shareId: String?, listener: IShareMsgBuildListener?) {
        if (wxMiniProgramBean == null) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error  WXMiniProgramBean NULL")
            throw Exception("makeMiniProgramReq error  WXMiniProgramBean NULL")
        }
        ShareLogzUtil.logD(TAG, "wxMiniProgramBean=$wxMiniProgramBean")
        // 初始化一个 WXMiniProgramObject，填充小程序原始id
        val miniProgramObj = WXMiniProgramObject().apply {
            webpageUrl = wxMiniProgramBean.webpageUrl // 兼容低版本的网页链接
            // Substitutes a fixed default link when the bean's webpageUrl is null or empty.
            if (webpageUrl.isNullOrEmpty()) {
                webpageUrl = "http://www.site.example"
            }
            miniprogramType = wxMiniProgramBean.miniprogramType// 正式版:0，测试版:1，体验版:2
            userName = wxMiniProgramBean.userName// 小程序原始id
            path = wxMiniProgramBean.path //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        }
        if (!miniProgramObj.checkArgs()) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error checkArgs faile")
            throw Exception("makeMiniProgramReq error checkArgs faile")
        }
        val msg = WXMediaMessage().apply {
            mediaObject = miniProgramObj
            // A null title becomes an empty string, while an empty description leaves the
            // message's description untouched.
            if (wxMiniProgramBean.title == null) {
                title = ""
            } else {
                title = wxMiniProgramBean.title
            }
            if (!TextUtils.isEmpty(wxMiniProgramBean.description)) {
                description = wxMiniProgramBean.description
            }
        }
        val request = SendMessageToWX.Req().apply {
            // The transaction tag combines the "miniProgram" type with shareId.
            transaction = WXBuilderUtils.buildShareTransaction("miniProgram", shareId)
            message = msg
        }
        // Any other scene only logs a warning, because the next line forces WXSceneSession
        // regardless.
        if (wxMiniProgramBean.scene != SendMessageToWX.Req.WXSceneSession) {
            ShareLogzUtil.logW(TAG, "目前小程序分享不支持分享到朋友圈或者收藏")
        }
        request.scene = SendMessageToWX.Req.WXSceneSession
        try {
            if (wxMiniProgramBean.thumbData != null) {
                msg.thumbData = wxMiniProgramBean.thumbData
            }

        } catch (e: Exception) {
            ShareLogzUtil.logE("WXVideoBuilder", e)
        }

        // Thumbnail sources are tried in order: explicit thumbData, then bitmap, then a local file
        // at imagePath, then a download of imagePath. Each step runs only while thumbData is still
        // null. Example: with no thumbData, no bitmap and an imagePath naming a missing file,
        // exists() is false, so the string is passed to downLoadImage.
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            if (msg.thumbData == null && wxMiniProgramBean.bitmap != null) {
                withContext(Dispatchers.IO) {
                    msg.thumbData = ShareBitmapUtils.getThumbImageData(wxMiniProgramBean.bitmap, 1024 * 32, 500, 500)
                }
            }
            if (msg.thumbData == null && !wxMiniProgramBean.imagePath.isNullOrBlank() && File(wxMiniProgramBean.imagePath!!).exists()) {
                withContext(Dispatchers.IO) {
                    // decodeFile yields null for an unreadable image, which leaves thumbData null,
                    // so the same path is then tried as a download.
                    BitmapFactory.decodeFile(wxMiniProgramBean.imagePath)?.let {
                        msg.thumbData = ShareBitmapUtils.getThumbImageData(it, 1024 * 32, 500, 500)
                    }
                }
            }
            if (msg.thumbData == null && !TextUtils.isEmpty(wxMiniProgramBean.imagePath)) {
                // In this branch the listener is notified from the download callback rather than
                // here.
                downLoadImage(wxMiniProgramBean.imagePath, request, msg, listener)
            } else if (msg.thumbData != null) {
                listener?.buildFinish(request)
            } else {
                ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error thumbData is NUll")
                // The throw happens inside the launched coroutine, so it reaches exceptionHandler
                // and not the caller of makeMiniProgramReq.
                throw Exception("makeMiniProgramReq error thumbData is NUll")
            }
        }
    }

    /**
     * Public entry that dispatches on the runtime type of param; a null param throws before any
     * dispatch.
     */
    fun makeMiniProgramReq(param: Any?, shareId: String?, isOpen: Boolean, listener: IShareMsgBuildListener?) {
        if (param == null) {
            ShareLogzUtil.logE("WXMiniBuilder", "makeMiniProgramReq error param is NULL")
            throw Exception("makeMiniProgramReq error param is NULL")
        }
        when (param) {
            is LzMiniProgramKeyShare ->
                makeMiniProgramReqByLzKeyShare(param, shareId, isOpen, listener)
            is WXMiniProgramBean -> {
                if (isOpen)
                    makeOpenMiniProgramReq(param, listener)
                else
                    makeShareMiniProgramReq(param, shareId, listener)
            }
            else -> {
                // The message embeds param's toString output to identify the rejected object.
                val errMsg = "makeMiniProgramReq error param is Not WXMiniProgramBean or LzKeyShare obj=$param"
                ShareLogzUtil.logE("WXMiniBuilder", errMsg)
                throw Exception(errMsg)
            }
        }
    }
}
