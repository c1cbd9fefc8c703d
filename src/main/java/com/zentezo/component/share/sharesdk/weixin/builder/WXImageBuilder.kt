/*
 * Builds a WeChat image-share request (SendMessageToWX.Req) and hands it to
 * IShareMsgBuildListener.buildFinish. makeImageReq accepts either an LzImageKeyShare, which is
 * first converted into a WXImageBean, or a WXImageBean directly. makeImageReqWXImageBean then
 * fills a WXImageObject, a WXMediaMessage with a thumbnail, and the request on a
 * Default-dispatcher coroutine. When the bean's imagePath does not name an existing local file,
 * the finished request is passed to downLoadImage, which fetches the image, saves it to the image
 * cache and completes the request. Errors before the coroutine starts are thrown to the caller,
 * while errors inside coroutines go to exceptionHandler.
 */
package com.zentezo.component.share.sharesdk.weixin.builder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.zentezo.component.share.lzsharebase.bean.LzImageKeyShare
import com.zentezo.component.share.lzsharebase.interfaces.IShareMsgBuildListener
import com.zentezo.component.share.lzsharebase.interfaces.ImageDownLoadListener
import com.zentezo.component.share.lzsharebase.utils.CachePathUtils
import com.zentezo.component.share.lzsharebase.utils.ShareBitmapUtils
import com.zentezo.component.share.lzsharebase.utils.ShareLogzUtil
import com.zentezo.component.share.sharesdk.weixin.bean.WXImageBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object WXImageBuilder : WXBaseBuilder() {

    const val TAG = "WXImageBuilder"

    /**
     * Finishes a request whose image was not on disk. req already holds message, and message holds
     * imageObj, so setting the path and thumbData here changes the req that buildFinish receives.
     * A download failure is reported as buildFinish(exception?.message), which may be null, and
     * nothing is thrown.
     */
    private fun downLoadImage(
        context: Context,
        url: String,
        req: SendMessageToWX.Req,
        message: WXMediaMessage?,
        imageObj: WXImageObject?,
        versionValid: Boolean,
        listener: IShareMsgBuildListener?
    ) = ShareBitmapUtils.downLoadImage(url, object : ImageDownLoadListener {
        override fun onResourceReady(fileImageUrl: String?, bitmap: Bitmap?) {
            // The callback starts its own coroutine, so the exception at the checkArgs failure
            // reaches exceptionHandler rather than ShareBitmapUtils.
            CoroutineScope(Dispatchers.Default).launch(exceptionHandler) {
                var imagePath: String? = ""
                withContext(Dispatchers.IO) {
                    imagePath = ShareBitmapUtils.saveBitmap(
                        bitmap, CachePathUtils.imgCachePath(context)
                    )
                }
                // When versionValid is true, a URI from WXBuilderUtils.getFileUri is stored;
                // otherwise the raw cache path is stored.
                if (versionValid) {
                    imageObj?.imagePath = WXBuilderUtils.getFileUri(context, imagePath)
                } else {
                    imageObj?.imagePath = imagePath
                }
                ShareLogzUtil.logD("imagePath file:${imageObj?.imagePath}")
                // A thumbnail already set by the caller is kept; only a missing one is made from
                // the downloaded bitmap.
                if (message?.thumbData == null) {
                    withContext(Dispatchers.IO) {
                        message?.thumbData = ShareBitmapUtils.getThumbImageData(bitmap, 32768, 500, 500)
                    }
                }
                // The `!!` means a null imageObj throws NullPointerException here instead of
                // taking the error branch.
                if (imageObj?.checkArgs()!!) {
                    listener?.buildFinish(req)
                } else {
                    ShareLogzUtil.logE(TAG, "makeImageReq error checkArgs faile")
                    throw Exception("makeImageReq error checkArgs faile")
                }
            }
        }

        override fun onException(errorMessage: String?, exception: Exception?) {
            listener?.buildFinish(exception?.message)
        }
    })

    private fun makeImageReqByLzKeyShare(
        context: Context,
        share: LzImageKeyShare?,
        scene: String,
        versionValid: Boolean,
        listener: IShareMsgBuildListener?
    ) {
        // A null share throws before any coroutine is launched, so the exception reaches the
        // caller of makeImageReq.
        share ?: let {
            ShareLogzUtil.logE("WXTextBuilder", "makeImageReq error keyShare is NULL")
            throw Exception("makeImageReq error keyShare is NULL")
        }
        val bean = WXImageBean()
        bean.title = share.title
        bean.targetUrl = share.targetUrl
        bean.imagePath = share.imageUrl
        bean.bitmap = share.bitmap
        // Maps the share scene code: 3 becomes timeline, 2 becomes favorite, and any other value,
        // including unknown codes, becomes session.
        when (share.scene) {
            3 -> {
                bean.scene = SendMessageToWX.Req.WXSceneTimeline
            }
            2 -> {
                bean.scene = SendMessageToWX.Req.WXSceneFavorite
            }
            else -> {
                bean.scene = SendMessageToWX.Req.WXSceneSession
            }
        }
        return makeImageReqWXImageBean(context, bean, scene, versionValid, listener)
    }

    private fun makeImageReqWXImageBean(
        context: Context,
        bean: WXImageBean?,
        scene: String,
        versionValid: Boolean,
        listener: IShareMsgBuildListener?
    ) {
        var errMsg: String
        // A null bean is logged and thrown synchronously; past this point bean is known to be
        // non-null.
        bean?.apply {
            ShareLogzUtil.logD(TAG, "WXImageBean=${this@apply}")
        } ?: let {
            errMsg = "makeImageReq error wxImageBean is NULL"
            ShareLogzUtil.logE(TAG, errMsg)
            throw Exception(errMsg)
        }
        CoroutineScope(Dispatchers.Default).launch(exceptionHandler) {
            // Without a bitmap, imagePath is used only if that file exists; otherwise the object's
            // path stays unset until the download step fills it. With a bitmap, the bitmap is
            // saved to the cache on IO and that saved path is used instead.
            val imageObj = if (bean.bitmap == null) {
                // 使用WXImageObject(String imagePath)
                val imageObj = WXImageObject()
                val bitmapPath = bean.imagePath
                if (!bitmapPath.isNullOrBlank()) {
                    val file = File(bean.imagePath)
                    if (file.exists()) {
                        if (versionValid) {
                            imageObj.imagePath = WXBuilderUtils.getFileUri(context, bean.imagePath)
                        } else {
                            imageObj.imagePath = bean.imagePath
                        }
                    }
                }
                imageObj // 判断如果图片不存在, fall to下载图片方法.
            } else {
                var imagePath: String? = ""
                val imageObj = WXImageObject()
                withContext(Dispatchers.IO) {
                    imagePath = ShareBitmapUtils.saveBitmap(
                        bean.bitmap, CachePathUtils.imgCachePath(context)
                    )
                }
                if (versionValid) {
                    // TODO 确定下FileProvider的配置
                    imageObj.imagePath = WXBuilderUtils.getFileUri(context, imagePath)
                } else {
                    imageObj.imagePath = imagePath
                }
                imageObj
            }
            val message = WXMediaMessage().apply {
                this.mediaObject = imageObj
                title = bean.title ?: ""
                messageAction = bean.targetUrl
                if (!TextUtils.isEmpty(bean.description)) {
                    this.description = bean.description
                }
            }
            // Thumbnail sources are tried in order: bean.thumbData, then the bean's bitmap, then
            // the file decoded from imagePath.
            if (bean.thumbData != null) {
                message.thumbData = bean.thumbData
            }
            if (message.thumbData == null && bean.bitmap != null) {
                withContext(Dispatchers.IO) {
                    val data = ShareBitmapUtils.getThumbImageData(bean.bitmap, 32768, 500, 500)
                    message.thumbData = data
                }
            }

            // 二级缩略图计算
            if (message.thumbData == null) {
                bean.imagePath.takeIf {
                    !it.isNullOrBlank()
                }?.let { File(bean.imagePath) }?.run {
                    if (exists()) {
                        // decodeFile can return null for a file that is not a readable image,
                        // which leaves thumbData null.
                        val newBitmap = BitmapFactory.decodeFile(bean.imagePath)
                        if (newBitmap != null) {
                            withContext(Dispatchers.IO) {
                                val data = ShareBitmapUtils.getThumbImageData(newBitmap, 32768, 500, 500)
                                message.thumbData = data
                            }
                        }
                    }
                }
            }

            // The request is built before the existence check so that downLoadImage can complete
            // the same req, message and imageObj.
            val req = SendMessageToWX.Req().apply {
                transaction = WXBuilderUtils.buildShareTransaction("img", scene)
                this.message = message
                this.scene = WXBuilderUtils.getSceneType(scene)
            }

            //延迟下载图片
            bean.imagePath.takeIf {
                !it.isNullOrBlank()
            }?.let { File(bean.imagePath) }?.run {
                // A non-blank imagePath that is not an existing local file, such as a remote URL,
                // triggers a download. This happens even when a bitmap was supplied, and the
                // download then replaces the path saved from that bitmap.
                if (!exists()) {
                    downLoadImage(context, bean.imagePath!!, req, message, imageObj, versionValid, listener)
                    // Returning skips the checkArgs below; downLoadImage performs its own check
                    // and calls buildFinish.
                    return@launch
                }
            }

            // With a null bitmap and a blank imagePath, imageObj reaches this check with no path
            // set.
            if (imageObj.checkArgs()) {
                listener?.buildFinish(req)
            } else {
                errMsg = "makeImageReq error checkArgs faile"
                ShareLogzUtil.logE(TAG, errMsg)
                throw Exception(errMsg)
            }
        }
    }

    /**
     * Public entry point. It dispatches on the runtime type of param; both accepted types end in
     * makeImageReqWXImageBean, and the listener is called asynchronously.
     */
    fun makeImageReq(
        context: Context,
        param: Any?,
        scene: String,
        versionValid: Boolean,
        listener: IShareMsgBuildListener?
    ) {
        // The scene is stored on the builder before param is validated, so it stays set even when
        // this call throws.
        this.scene = scene
        param ?: let {
            ShareLogzUtil.logE(TAG, "makeImageReq error param is NULL")
            throw Exception("makeImageReq error param is NULL")
        }
        // LzImageKeyShare is checked first. Any type other than it or WXImageBean is logged and
        // thrown.
        if (param is LzImageKeyShare) {
            return makeImageReqByLzKeyShare(context, param, scene, versionValid, listener)
        }
        if (param !is WXImageBean) {
            val msg = "makeImageReq error param is Not WXImageBean or LzKeyShare obj=$param"
            ShareLogzUtil.logE(TAG, msg)
            throw Exception(msg)
        }
        return makeImageReqWXImageBean(context, param, scene, versionValid, listener)
    }
}
