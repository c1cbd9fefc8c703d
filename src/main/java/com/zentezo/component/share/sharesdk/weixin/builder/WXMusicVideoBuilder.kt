/*
 * Builds a WeChat music-video share request from either an LzMusicVideoKeyShare or a
 * WXMusicVideoKeyBean and delivers it to an IShareMsgBuildListener. makeMusicVideoReq dispatches
 * on the argument's type. The Lz route copies fields into a fresh WXMusicVideoKeyBean and, when no
 * local thumbnail exists but thumbPath is set, downloads it and resumes from the download
 * callback. The bean route fills a WXMusicVideoObject, validates it, then encodes the thumbnail on
 * the IO dispatcher before building the request on the main dispatcher. Bad input throws to the
 * caller synchronously, while failures inside the coroutine go to exceptionHandler.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzMusicVideoKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.JsonUtils
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXMusicVideoKeyBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * 微信 分享 音乐视频消息构建器
 */
object WXMusicVideoBuilder : WXBaseBuilder() {

    const val TAG = "WXMusicBuilder"

    /**
     * 封装缩略图为 byte 数组
     */
    private fun getThumb(bean: WXMusicVideoKeyBean?): ByteArray? {
        // Sources are tried in order: raw thumbData is returned unchanged, a bitmap is compressed
        // via getThumbImageData(…, 32768, 500, 500), and a file path is decoded first. Null
        // results when the bean is null, no source is set, or decoding fails.
        if (bean != null) {
            if (bean.thumbData != null) {
                return bean.thumbData
            } else if (bean.thumbBitmap != null) {
                return ShareBitmapUtils.getThumbImageData(bean.thumbBitmap, 32768, 500, 500)
            } else if (!bean.thumbPath.isNullOrBlank() && File(bean.thumbPath).exists()) {
                // decodeFile yields null for an unreadable or non-image file, which falls through
                // to the null return.
                val bitmap = BitmapFactory.decodeFile(bean.thumbPath)
                if (bitmap != null) {
                    return ShareBitmapUtils.getThumbImageData(bitmap, 32768, 500, 500)
                }
            }
        }
        return null
    }

    /**
     * 下载缩略图 返回数据
     */
    private fun downLoadImage(
        context: Context?, imgUrl: String?,
        repString: String?, bean: WXMusicVideoKeyBean?, listener: IShareMsgBuildListener?
    ) {
        // On success the bitmap, possibly null, becomes the bean's thumbnail and the build resumes
        // inside this callback.
        ShareBitmapUtils.downLoadImage(imgUrl, object : ImageDownLoadListener {
            override fun onResourceReady(imageUrl: String?, resultImg: Bitmap?) {
                bean?.thumbBitmap = resultImg
                makeMusicVideoReqByWXMusicVideoBean(context, bean, repString, listener)
            }

            override fun onException(imageUrl: String?, e: Exception?) {
                // On failure the listener receives the error message String, whereas success
                // passes a Req, so the listener must tell the two apart by type.
                listener?.buildFinish(e?.message)
            }
        })
    }


    private fun makeMusicVideoReqByLzKeyShare(
        context: Context?, lzMusicVideoKeyShare: LzMusicVideoKeyShare?,
        repString: String?, listener: IShareMsgBuildListener?
    ) {
        if (lzMusicVideoKeyShare == null) {
            val msg = "makeMusicVideoReq error lzMusicVideoKeyShare is NULL"
            ShareLogzUtil.logE(TAG, msg)
            throw Exception(msg)
        } else {
            // Fields are copied one by one; the share's text becomes the bean's description.
            val bean = WXMusicVideoKeyBean()
            bean.albumName = lzMusicVideoKeyShare.albumName
            bean.musicUrl = lzMusicVideoKeyShare.musicUrl
            bean.musicDataUrl = lzMusicVideoKeyShare.musicDataUrl
            bean.singerName = lzMusicVideoKeyShare.singerName
            bean.duration = lzMusicVideoKeyShare.duration
            bean.songLyric = lzMusicVideoKeyShare.songLyric
            bean.hdAlbumThumbFilePath = lzMusicVideoKeyShare.hdAlbumThumbFilePath
            bean.musicGenre = lzMusicVideoKeyShare.musicGenre
            bean.issueDate = lzMusicVideoKeyShare.issueDate
            bean.identification = lzMusicVideoKeyShare.identification
            bean.title = lzMusicVideoKeyShare.title
            bean.description = lzMusicVideoKeyShare.text
            // Example: thumbBitmap null and thumbPath a remote URL, so File(...).exists() is false
            // and the path is downloaded. If both are empty, building continues with no thumbnail
            // source. Otherwise both values are copied for getThumb.
            if ((lzMusicVideoKeyShare.thumbBitmap == null) &&
                (TextUtils.isEmpty(lzMusicVideoKeyShare.thumbPath) ||
                        !File(lzMusicVideoKeyShare.thumbPath).exists())
            ) {
                if (!TextUtils.isEmpty(lzMusicVideoKeyShare.thumbPath)) {
                    downLoadImage(context, lzMusicVideoKeyShare.thumbPath, repString, bean, listener)
                    return
                }
            } else {
                bean.thumbBitmap = lzMusicVideoKeyShare.thumbBitmap
                bean.thumbPath = lzMusicVideoKeyShare.thumbPath
            }
            // Reached when a local bitmap or file exists, or when no thumbnail was given at all.
            makeMusicVideoReqByWXMusicVideoBean(context, bean, repString, listener)
        }
    }


    private fun makeMusicVideoReqByWXMusicVideoBean(
        context: Context?, bean: WXMusicVideoKeyBean?,
        repString: String?, listener: IShareMsgBuildListener?
    ) {
        if (bean == null) {
            val msg = "makeMusicVideoReq error wxMusicVideoKeyBean is NULL"
            ShareLogzUtil.logE(TAG, msg)
            throw Exception(msg)
        } else {
            val mediaObject = WXMusicVideoObject().apply {
                musicUrl = bean.musicUrl
                musicDataUrl = bean.musicDataUrl
                songLyric = bean.songLyric
                // The HD album path is converted by getFileUri, which takes the context.
                hdAlbumThumbFilePath = WXBuilderUtils.getFileUri(context, bean.hdAlbumThumbFilePath)

                singerName = bean.singerName
                albumName = bean.albumName
                musicGenre = bean.musicGenre
                issueDate = bean.issueDate
                identification = bean.identification
                duration = bean.duration
            }
            // checkArgs is the WeChat SDK's own validation of the media object; failure throws to
            // the caller before any coroutine starts.
            if (mediaObject.checkArgs()) {
                val msg = WXMediaMessage().apply {
                    this.mediaObject = mediaObject
                    title = bean.title
                    description = bean.description
                    // messageExt only comes from a bean passed in directly; the Lz route never
                    // sets it.
                    this.messageExt = bean.messageExt
                }
                // A new scope is created per call and never cancelled; the main dispatcher means
                // buildFinish runs on the main thread.
                CoroutineScope(Dispatchers.Main).launch(exceptionHandler) {
                    // Thumbnail decoding and compression run on the IO dispatcher so the main
                    // thread does no bitmap work.
                    withContext(Dispatchers.IO) {
                        msg.thumbData = getThumb(bean)
                        if (msg.thumbData == null) {
                            val msg = "makeMusicVideoReq error thumbData is NUll"
                            ShareLogzUtil.logE(TAG, msg)
                            // Throwing here leaves the launch block, so exceptionHandler receives
                            // the error and the listener is never called.
                            throw Exception(msg)
                        }
                    }
                    val req = SendMessageToWX.Req().apply {
                        // The transaction is built from the fixed "musicVideo" type plus
                        // repString, and the scene is derived from the same repString.
                        transaction = WXBuilderUtils.buildShareTransaction(
                            "musicVideo", repString
                        )
                        message = msg
                        this.scene = WXBuilderUtils.getSceneType(repString)
                    }
                    // The whole request, thumbnail bytes included, is serialized to JSON for the
                    // warning log.
                    ShareLogzUtil.logW(TAG, JsonUtils.toJson(req))
                    if (msg.thumbData != null) {
                        listener?.buildFinish(req)
                    } else {
                        val msg = "makeMusicReq error thumbData is NUll"
                        ShareLogzUtil.logE(TAG, msg)
                        throw Exception(msg)
                    }
                }
            } else {
                val msg = "makeMusicVideoReq error checkArgs failed"
                ShareLogzUtil.logE(TAG, msg)
                throw Exception(msg)
            }
        }
    }

    /**
     * 构建分享视频请求参数
     * @param obj WXMusicVideoKeyBean or LzMusicVideoKeyShare
     */
    fun makeMusicVideoReq(
        context: Context?, obj: Any?,
        repString: String?, listener: IShareMsgBuildListener?
    ) {
        // Only the two supported bean types are accepted; null or any other type throws, so
        // callers must catch.
        if (obj == null) {
            val msg = "makeImageReq error param is NULL"
            ShareLogzUtil.logE(TAG, msg)
            throw Exception(msg)
        } else if (obj is LzMusicVideoKeyShare) {
            makeMusicVideoReqByLzKeyShare(context, obj, repString, listener)
        } else if (obj is WXMusicVideoKeyBean) {
            makeMusicVideoReqByWXMusicVideoBean(context, obj, repString, listener)
        } else {
            val msg = "makeMusicReq error param is Not WXMusicBean or LzKeyShare obj=$obj"
            ShareLogzUtil.logE(TAG, msg)
            throw Exception(msg)
        }
    }
}
