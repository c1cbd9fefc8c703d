/*
 * Builds a WeChat webpage share request from either an LzWebpageKeyShare or a WXWebpageBean and
 * passes it to a listener. makeWebReq dispatches on the argument's type, and the key-share path
 * copies its fields into a WXWebpageBean before joining the bean path. The bean path fills a
 * WXMediaMessage around a WXWebpageObject, then in a Main-dispatcher coroutine looks for a
 * thumbnail in order: ready thumbData, thumbBitmap, a local file at thumbPath, and finally a
 * download of thumbPath. The listener gets buildFinish with the request on success, or with the
 * exception message when the download fails.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import com.zentezo.component.share.lzsharebase.bean.LzWebpageKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXWebpageBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WXWebBuilder : WXBaseBuilder() {
    const val TAG = "WXWebBuilder"
    /**
     * Fetches the image at url and sets msg's thumbData from it. Because req already holds msg as
     * its message, the request carries the new thumbnail without being rebuilt. On download
     * failure the listener gets the exception's message, which may be null, instead of a request.
     */
    private fun downLoadImage(
        url: String?,
        req: SendMessageToWX.Req?,
        msg: WXMediaMessage?,
        listener: IShareMsgBuildListener?
    ) {
        ShareBitmapUtils.downLoadImage(
            url,
            object : ImageDownLoadListener {
                override fun onException(downUrl: String?, e: Exception?) {
                    listener?.buildFinish(e?.message)
                }

                override fun onResourceReady(downUrl: String?, bitmap: Bitmap?) {
                    CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                        withContext(Dispatchers.IO) {
                            msg?.apply {
                                thumbData = ShareBitmapUtils.getThumbImageData(
                                    bitmap,
                                    32768,
                                    500,
                                    500
                                )
                            }

                        }
                        // This runs after withContext returns, so the listener only sees req once
                        // thumbData has been set.
                        listener?.buildFinish(req)
                    }
                }
            }
        )
    }

    /**
     * A null keyShare throws straight to the caller, since nothing has been launched yet.
     */
    private fun makeWebReqByLzKeyShare(
        keyShare: LzWebpageKeyShare?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        if (keyShare == null) {
            ShareLogzUtil.logE("WXTextBuilder", "makeWebReq error keyShare is NULL")
            throw java.lang.Exception("makeWebReq error keyShare is NULL")
        }
        val wxWebpageBean = WXWebpageBean()
        with(wxWebpageBean) {
            title = keyShare.title
            targetUrl = keyShare.targetUrl
            webpageUrl = keyShare.webpageUrl
            thumbPath = keyShare.thumbPath
            // When thumbPath is empty, imageUrl is used instead, so a remote image can still reach
            // the download step later.
            if (TextUtils.isEmpty(thumbPath)) {
                thumbPath = keyShare.imageUrl
            }
            thumbBitmap = keyShare.thumbBitmap
            description = keyShare.text
            // Maps the key-share scene to the WeChat scene value
            when(keyShare.scene){
                2->{
                    this.scene = 2
                }
                3->{
                    this.scene = 1
                }
                else->{
                    this.scene = 0
                }
            }
        }
        makeWebReqByWXWebpageBean(wxWebpageBean, scene, listener)
    }

    /**
     * The null check and checkArgs throw synchronously to the caller. Everything after the launch
     * reports through the listener or exceptionHandler.
     */
    private fun makeWebReqByWXWebpageBean(
        wxWebpageBean: WXWebpageBean?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        if (wxWebpageBean == null) {
            ShareLogzUtil.logE(TAG, "makeWebReq error wxWebpageBean is NULL")
            throw Exception("makeWebReq error wxWebpageBean is NULL")
        }
        ShareLogzUtil.logD("WXImageBuilder", "wxWebpageBean=$wxWebpageBean")

        val webpage = WXWebpageObject()
        webpage.webpageUrl = wxWebpageBean.webpageUrl
        // checkArgs is the WeChat SDK's own validation of the webpage object. webpageUrl is the
        // only field set on it here.
        if (!webpage.checkArgs()) {
            ShareLogzUtil.logE(TAG, "shareImage error checkArgs faile")
            throw Exception("shareImage error checkArgs faile")
        }
        val msg = WXMediaMessage()
        msg.mediaObject = webpage

        with(msg) {
            // A null title becomes an empty string. An empty description leaves the message's
            // description unset.
            if (wxWebpageBean.title == null) {
                title = ""
            } else {
                title = wxWebpageBean.title
            }
            if (!TextUtils.isEmpty(wxWebpageBean.description)) {
                description = wxWebpageBean.description
            }
        }

        // From here on the work runs in a new coroutine, so makeWebReq returns before the request
        // exists, and any throw below goes to exceptionHandler rather than to the caller.
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            // The first source that yields thumbData wins. For example, a bean with both a
            // thumbBitmap and an existing thumbPath file uses the bitmap, and the file is skipped.
            if (wxWebpageBean.thumbData != null) {
                msg.thumbData = wxWebpageBean.thumbData
            }
            if (msg.thumbData == null && wxWebpageBean.thumbBitmap != null) {
                withContext(Dispatchers.IO) {
                    msg.thumbData = ShareBitmapUtils.getThumbImageData(
                        wxWebpageBean.thumbBitmap,
                        32768,
                        500,
                        500
                    )
                }
            }
            // A thumbPath that is a URL fails the exists() check, so it falls through to the
            // download branch.
            if (msg.thumbData == null && !wxWebpageBean.thumbPath.isNullOrBlank() && File(
                    wxWebpageBean.thumbPath
                ).exists()
            ) {
                withContext(Dispatchers.IO) {
                    val bitmapPath = BitmapFactory.decodeFile(wxWebpageBean.thumbPath)
                    msg.thumbData = ShareBitmapUtils.getThumbImageData(
                        bitmapPath,
                        32768,
                        500,
                        500
                    )
                }
            }
            val req = SendMessageToWX.Req()
            with(req) {
                // The transaction is built from the "img" tag and the scene string.
                transaction = WXBuilderUtils.buildShareTransaction("img", scene)
                message = msg
                this.scene = WXBuilderUtils.getSceneType(scene)
            }

            when {
                // This case also covers a path that existed as a file but gave no thumbData, so
                // that path is handed to the downloader too.
                msg.thumbData == null && !wxWebpageBean.thumbPath.isNullOrBlank() -> {
                    downLoadImage(wxWebpageBean.thumbPath, req, msg, listener)
                }
                // The thumbnail is already present, so the request is delivered at once on the
                // main dispatcher.
                msg.thumbData != null -> {
                    listener?.buildFinish(req)
                }
                else -> {
                    ShareLogzUtil.logE(
                        "WXMusicBuilder",
                        "makeMusicReq error thumbData is NUll"
                    )
                    // This is reached when there is no thumbData and no path to try. The throw
                    // goes to exceptionHandler, and buildFinish is not called from this code.
                    throw Exception("makeMusicReq error thumbData is NUll")
                }
            }
        }
    }

    /**
     * Public entry point. Only an LzWebpageKeyShare or a WXWebpageBean is accepted. A null or any
     * other type throws to the caller before any coroutine starts.
     */
    fun makeWebReq(
        param: Any?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        if (param == null) {
            ShareLogzUtil.logE("WXVideoBuilder", "makeWebReq error param is NULL")
            throw Exception("makeWebReq error param is NULL")
        }

        when (param) {
            is LzWebpageKeyShare -> {
                makeWebReqByLzKeyShare(param, scene, listener)
            }
            is WXWebpageBean -> {
                makeWebReqByWXWebpageBean(param, scene, listener)
            }
            else -> {
                ShareLogzUtil.logE(
                    TAG,
                    "makeWebReq error param is Not WXWebpageBean or LzKeyShare obj=$param"
                )
                throw Exception("makeWebReq error param is Not WXWebpageBean or LzKeyShare obj=$param")
            }
        }
    }

}
