/*
 * Extends the text share with a mutable list of image URLs for sharing several images; the list
 * starts empty.
 */
package com.zentezo.component.share.lzsharebase.bean

/**
 * @类描述：微信好友分享多图
 */
class LzMultiImageKeyShare : LzTextKeyShare() {
    var imageList: MutableList<String> = mutableListOf()//分享图片url列表
        set(value) {

            field = value
        }
}
