/*
 * Builds a WeChat video share request and hands it to the listener, either at once or after
 * background work. makeVideoReq accepts either an LzVideoKeyShare, which is first copied into a
 * WXVideoBean, or a WXVideoBean itself. It checks the video URLs, then builds the message in a
 * main-thread coroutine and attaches a thumbnail. Thumbnail bytes are produced on the IO
 * dispatcher. Bad input throws straight to the caller, but errors raised inside the coroutine go
 * to exceptionHandler instead. The listener receives the finished request, or an error message if
 * the thumbnail download fails.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzVideoKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXVideoBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 构造视频分享的对象
 */
object WXVideoBuilder : WXBaseBuilder() {

    const val TAG = "WXVideoBuilder"

    /**
     * 下载图片
     */
    private fun downLoadImage(
        imagePath: String,
        req: SendMessageToWX.Req,
        message: WXMediaMessage?,
        listener: IShareMsgBuildListener?,
    ) {
        ShareBitmapUtils.downLoadImage(
            imagePath, object : ImageDownLoadListener {

                override fun onException(url: String?, exception: java.lang.Exception?) {
                    // On download failure the listener gets the exception's message, which may be
                    // null, instead of a request, so buildFinish must cope with both kinds of
                    // argument.
                    listener?.buildFinish(exception?.message)
                }

                override fun onResourceReady(url: String?, bitmap: Bitmap?) {
                    // message is the same object already set as req.message, so filling its
                    // thumbData here completes the request that is then passed on.
                    CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                        withContext(Dispatchers.IO) {
                            message?.thumbData = ShareBitmapUtils.getThumbImageData(
                                bitmap,
                                32768,
                                500,
                                500
                            )
                        }
                        listener?.buildFinish(req)
                    }
                }

            }
        )
    }

    private fun makeVideoReqByLzKeyShare(
        share: LzVideoKeyShare?,
        scene: String,
        listener: IShareMsgBuildListener?
    ) {
        // A null share throws synchronously, before any coroutine starts.
        if (share == null) {
            ShareLogzUtil.logE("WXTextBuilder", "makeVideoReq error keyShare is NULL")
            throw Exception("makeVideoReq error keyShare is NULL")
        }
        val wxVideoBean = WXVideoBean()
        wxVideoBean.title = share.title
        wxVideoBean.targetUrl = share.targetUrl
        wxVideoBean.videoUrl = share.videoUrl
        wxVideoBean.thumbPath = share.thumbPath
        // An empty thumbPath falls back to imageUrl. If that value is not an existing local file,
        // it later reaches the download step instead.
        if (TextUtils.isEmpty(wxVideoBean.thumbPath)) {
            wxVideoBean.thumbPath = share.imageUrl
        }
        wxVideoBean.thumbBitmap = share.thumbBitmap
        wxVideoBean.description = share.text
        // share.scene is mapped as follows: 2 becomes favourites, 3 becomes the timeline, and any
        // other value becomes a chat session.
        wxVideoBean.scene = when (share.scene) {
            2 -> SendMessageToWX.Req.WXSceneFavorite
            3 -> SendMessageToWX.Req.WXSceneTimeline
            else -> SendMessageToWX.Req.WXSceneSession
        }
        makeVideoReqByWXVideoBean(wxVideoBean, scene, listener)
    }

    /**
     * 根据 bean 创建分享到微信的 SendMessageToWX.Req
     * @param wxVideoBean 要分享的视频对象包装 bean
     * @param scene 要分享的场景
     * @param listener 由于某些参数需要耗时获取所以构造成功后通过此回调通知结果
     */
    private fun makeVideoReqByWXVideoBean(
        wxVideoBean: WXVideoBean?,
        scene: String,
        listener: IShareMsgBuildListener?
    ) {
        wxVideoBean?.let {
            ShareLogzUtil.logD(TAG, "wxVideoBean=$wxVideoBean")
            val video = WXVideoObject()
            video.videoUrl = it.videoUrl
            video.videoLowBandUrl = it.videoLowBandUrl
            // If checkArgs rejects the URLs, the method throws here, synchronously, and the
            // listener is never called.
            if (!video.checkArgs()) {
                val errMsg = "makeVideoReq error checkArgs faile"
                ShareLogzUtil.logE(TAG, errMsg)
                throw Exception(errMsg)
            }

            val msg = WXMediaMessage()
            msg.mediaObject = video
            msg.title = it.title ?: ""
            if (!TextUtils.isEmpty(it.description)) {
                msg.description = it.description
            }
            // Thumbnail sources are tried in a fixed order: ready bytes, then the bitmap, then a
            // local file, then a download. Each later step runs only while thumbData is still
            // null, so the first source that works wins.
            CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                if (it.thumbData != null) {
                    msg.thumbData = it.thumbData
                }

                if (msg.thumbData == null && it.thumbBitmap != null) {
                    withContext(Dispatchers.IO) {
                        msg.thumbData = ShareBitmapUtils.getThumbImageData(
                            it.thumbBitmap,
                            32768,
                            500,
                            500
                        )
                    }
                }

                // The File exists check separates local paths from remote ones. If decodeFile
                // returns null, thumbData stays null and the same path goes on to the download
                // step below.
                if (msg.thumbData == null && !it.thumbPath.isNullOrBlank()
                    && File(it.thumbPath!!).exists()
                ) {
                    withContext(Dispatchers.IO) {
                        val bitmap = BitmapFactory.decodeFile(it.thumbPath)
                        if (bitmap != null) {
                            msg.thumbData = ShareBitmapUtils.getThumbImageData(
                                bitmap,
                                32768,
                                500,
                                500
                            )
                        }
                    }
                }
                val req = SendMessageToWX.Req()
                // The transaction string is built from the fixed type "video" and the scene
                // string, and the request scene also comes from that string.
                req.transaction =
                    WXBuilderUtils.buildShareTransaction("video", scene)
                req.message = msg
                req.scene = WXBuilderUtils.getSceneType(scene)
                if (msg.thumbData == null && !it.thumbPath.isNullOrBlank()) {//下载缩略图
                    // return@launch ends the coroutine here, so buildFinish is called later by the
                    // download callbacks rather than below.
                    downLoadImage(it.thumbPath!!, req, msg, listener)
                    return@launch
                }
                // With no thumbnail and no path, the exception is thrown inside the coroutine. It
                // goes to exceptionHandler, not the caller, and the listener is not notified.
                if (msg.thumbData == null) {
                    val errMsg = "makeVideoReq error thumbData is NUll"
                    ShareLogzUtil.logE("WXMusicBuilder", errMsg)
                    throw Exception(errMsg)
                } else {
                    listener?.buildFinish(req)
                }
            }
        } ?: let {
            val errMsg = "makeVideoReq error wxVideoBean is NULL"
            ShareLogzUtil.logE(TAG, errMsg)
            throw Exception(errMsg)
        }
    }

    /**
     * 构造分享视频的对象
     * @param param 要分享的对象，LzVideoKeyShare 或 WXVideoBean
     * @param scene 要分享的场景
     * @param listener 由于某些参数需要耗时获取所以构造成功后通过此回调通知结果
     */
    fun makeVideoReq(
        param: Any?,
        scene: String,
        listener: IShareMsgBuildListener?
    ) {
        // A null param throws to the caller right away.
        if (param == null) {
            ShareLogzUtil.logE(TAG, "makeVideoReq error param is NULL")
            throw Exception("makeVideoReq error param is NULL")
        }

        // Only these two types are accepted. Anything else throws, and the log and exception
        // message include the object's toString.
        when (param) {
            is LzVideoKeyShare -> {
                makeVideoReqByLzKeyShare(param, scene, listener)
            }
            is WXVideoBean -> {
                makeVideoReqByWXVideoBean(param, scene, listener)
            }
            else -> {
                val errMsg =
                    "makeVideoReq error param is Not WXVideoBean or LzKeyShare obj=$param"
                ShareLogzUtil.logE(TAG, errMsg)
                throw Exception(errMsg)
            }
        }
    }

}
