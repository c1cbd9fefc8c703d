/*
 * Builds a WeChat SendMessageToWX.Req that carries a WXMusicObject, from either an LzMusicKeyShare
 * or a WXMusicBean, and hands it to an IShareMsgBuildListener. makeMusicReq picks a path by
 * argument type, and the key-share path first converts its input into a WXMusicBean. The bean path
 * validates the music URLs and fills the message, then finds a thumbnail in a main-dispatcher
 * coroutine, doing bitmap work on IO. If no thumbnail can be made locally but a thumbPath exists,
 * the image is downloaded and buildFinish fires from the download callback. Argument errors throw
 * to the caller, while errors thrown inside the coroutine go to exceptionHandler.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzMusicKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXMusicBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WXMusicBuilder : WXBaseBuilder() {
    const val TAG = "WXMusicBuilder"

    /**
     * Last step for thumbnails that are not local files. On success the bitmap is converted on IO
     * and buildFinish(req) runs on main. On failure buildFinish gets only the exception message,
     * possibly null, so listeners must handle both a request and a string.
     */
    private fun downLoadImage(
        imageUrl: String?,
        req: SendMessageToWX.Req,
        message: WXMediaMessage?,
        listener: IShareMsgBuildListener?
    ) {
        ShareBitmapUtils.downLoadImage(imageUrl, object : ImageDownLoadListener {
            override fun onResourceReady(url: String?, resource: Bitmap?) {
                CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                    withContext(Dispatchers.IO) {
                        message?.thumbData = ShareBitmapUtils.getThumbImageData(resource, 32768, 500, 500)
                    }
                    listener?.buildFinish(req)
                }
            }

            override fun onException(url: String?, e: Exception?) {
                listener?.buildFinish(e?.message)
            }
        })
    }

    /**
     * Only the key share's fields are copied into the bean. The scene string parameter is passed
     * through unchanged, and it alone sets req.scene later, not the bean's scene.
     */
    private fun makeMusicReqByLzKeyShare(
        keyShare: LzMusicKeyShare?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        if (null == keyShare) {
            ShareLogzUtil.logE(
                "WXTextBuilder", "makeMusicReqByLzKeyShare error keyShare is NULL"
            )
            throw Exception("makeMusicReqByLzKeyShare error keyShare is NULL")
        }
        val wxMusicBean = WXMusicBean().apply {
            description = keyShare.text
            title = keyShare.title
            targetUrl = keyShare.targetUrl
            thumbPath = keyShare.thumbPath
            // An empty thumbPath falls back to imageUrl. A remote URL placed here fails the File
            // check later and is downloaded instead.
            if (TextUtils.isEmpty(thumbPath)) {
                thumbPath = keyShare.imageUrl
            }
            thumbBitmap = keyShare.thumbBitmap
            // With targetUrl "page" and musicUrl "stream", musicUrl becomes "page" and
            // musicDataUrl becomes "stream". With only musicUrl "stream", musicUrl is "stream" and
            // musicDataUrl stays unset. With neither, both stay unset and checkArgs decides.
            if (!keyShare.targetUrl.isNullOrBlank() && !keyShare.musicUrl.isNullOrBlank()) {
                musicUrl = keyShare.targetUrl
                musicDataUrl = keyShare.musicUrl
            } else if (!keyShare.musicUrl.isNullOrBlank()) {
                musicUrl = keyShare.musicUrl
            } else if (!keyShare.targetUrl.isNullOrBlank()) {
                musicUrl = keyShare.targetUrl
            }
            // key-share scene 2 is favorite, 3 is timeline, anything else is session
            when (keyShare.scene) {
                2 -> {
                    this.scene = SendMessageToWX.Req.WXSceneFavorite
                }
                3 -> {
                    this.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                else -> {
                    this.scene = SendMessageToWX.Req.WXSceneSession
                }
            }
        }
        makeMusicReqByWXMusicBean(wxMusicBean, scene, listener)

    }

    private fun makeMusicReqByWXMusicBean(
        wxMusicBean: WXMusicBean?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        // The same variable holds whichever error text is thrown, including the one inside the
        // coroutine.
        var exceptionStr: String
        if (wxMusicBean == null) {
            exceptionStr = "makeMusicReq error wxMusicBean is NULL"
            ShareLogzUtil.logE(TAG, exceptionStr)
            throw Exception(exceptionStr)
        }
        ShareLogzUtil.logD(TAG, "wxMusicBean=${wxMusicBean}")
        val music = WXMusicObject()
        music.musicUrl = wxMusicBean.musicUrl
        music.musicDataUrl = wxMusicBean.musicDataUrl
        music.musicLowBandDataUrl = wxMusicBean.musicLowBandDataUrl
        music.musicLowBandUrl = wxMusicBean.musicLowBandUrl
        // Validation runs before the coroutine starts, so an invalid music object throws straight
        // to the caller.
        if (!music.checkArgs()) {
            exceptionStr = "makeMusicReq error checkArgs faile"
            ShareLogzUtil.logE(TAG, exceptionStr)
            throw Exception(exceptionStr)
        }
        val msg = WXMediaMessage()
        msg.mediaObject = music
        // A null title becomes an empty string, while an empty description is simply not set.
        if (wxMusicBean.title == null) msg.title = "" else msg.title = wxMusicBean.title
        if (!TextUtils.isEmpty(wxMusicBean.description)) {
            msg.description = wxMusicBean.description
        }
        // Thumbnail sources are tried in order: ready bytes, then thumbBitmap, then a decodable
        // local file at thumbPath. Each later source runs only while msg.thumbData is still null.
        CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
            if (wxMusicBean.thumbData != null) {
                msg.thumbData = wxMusicBean.thumbData
            }
            if (msg.thumbData == null && wxMusicBean.thumbBitmap != null) {
                withContext(Dispatchers.IO) {
                    msg.thumbData =
                        ShareBitmapUtils.getThumbImageData(wxMusicBean.thumbBitmap, 32768, 500, 500)
                }
            }
            if (msg.thumbData == null && !wxMusicBean.thumbPath.isNullOrBlank()) {
                // The existence check keeps URLs and missing paths out of decodeFile, leaving them
                // to the download branch.
                if (File(wxMusicBean.thumbPath ?: "").exists()) {
                    withContext(Dispatchers.IO) {
                        // An unreadable file yields a null bitmap, which leaves thumbData null and
                        // leads to a download of thumbPath.
                        val bitmap = BitmapFactory.decodeFile(wxMusicBean.thumbPath)
                        if (bitmap != null) {
                            msg.thumbData =
                                ShareBitmapUtils.getThumbImageData(bitmap, 32768, 500, 500)
                        }
                    }
                }
            }
            val req = SendMessageToWX.Req()
            req.transaction = WXBuilderUtils.buildShareTransaction("music", scene)
            req.message = msg
            req.scene = WXBuilderUtils.getSceneType(scene)

            // Branch order matters. A missing thumbnail with a non-blank thumbPath is downloaded,
            // and a present thumbnail finishes at once. A missing thumbnail with no path throws
            // inside the coroutine, so the listener is never called.
            when {
                msg.thumbData == null && !wxMusicBean.thumbPath.isNullOrBlank() -> {
                    downLoadImage(wxMusicBean.thumbPath, req, msg, listener)
                }
                msg.thumbData != null -> {
                    listener?.buildFinish(req)
                }
                else -> {
                    exceptionStr = "makeMusicReq error thumbData is NUll"
                    ShareLogzUtil.logE(TAG, exceptionStr)
                    throw Exception(exceptionStr)
                }
            }
        }
    }

    /**
     * This is the public entry point. A null argument or any type other than the two supported
     * ones throws at once, with nothing sent to the listener.
     */
    fun makeMusicReq(
        param: Any?,
        scene: String?,
        listener: IShareMsgBuildListener?
    ) {
        when (param) {
            null -> {
                ShareLogzUtil.logE(
                    TAG, "makeImageReq error param is NULL"
                )
                throw Exception("makeImageReq error param is NULL")
            }
            is LzMusicKeyShare -> {
                makeMusicReqByLzKeyShare(param, scene, listener)
            }
            is WXMusicBean -> {
                makeMusicReqByWXMusicBean(param, scene, listener)
            }
            else -> {
                val exceptionStr = "makeMusicReq error param is Not WXMusicBean or LzKeyShare obj=${param}"
                ShareLogzUtil.logE(TAG, exceptionStr)
                throw Exception(exceptionStr)
            }
        }
    }
}
