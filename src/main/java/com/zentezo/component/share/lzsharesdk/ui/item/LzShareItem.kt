/*
 * Describes one cell of the share grid, deriving its sort position, title string, icon string,
 * background drawable and icon colour from a platform type number. All five fields are computed
 * once from the constructor argument, so assigning platform later leaves them unchanged. Each
 * companion lookup is a plain switch on the type, with a fallback for unlisted types.
 */
package com.zentezo.component.share.lzsharesdk.ui.item

import android.graphics.Color

import com.zentezo.component.share.lzsharesdk.R

/**
 * 分享按钮
 */
class LzShareItem(
    var platform: Int = -1
) {
    /**
     * These initializers run in declaration order during construction, after platform is assigned.
     */
    var index: Int = getIndexByPlatform(platform)
    var title: Int? = getTitleByPlatform(platform)
    var imageText: Int? = getImageTextByPlatform(platform)
    var backGroupResId: Int? = getBackGroupByPlatform(platform)
    var iconFontColor: Int = getTextColorPlatform(platform)

    companion object {
        //显示排序
        fun getIndexByPlatform(platform: Int): Int = when (platform) {
            // Gives the position used to sort the grid, from 1 to 16. Every unlisted type, such as
            // 1, 8 or 9, maps to 0 and therefore sorts first.
            4 -> 1
            0 -> 2
            2 -> 3
            3 -> 4
            5 -> 5
            7 -> 6
            6 -> 7
            10 -> 8
            11 -> 9
            13 -> 10
            14 -> 11
            12 -> 12
            18 -> 13
            19 -> 14
            20 -> 15
            15 -> 16
            else -> 0
        }

        /**
         * 不同平台的标题
         *
         * @return 标题的ResID
         */
        fun getTitleByPlatform(platform: Int): Int? = when (platform) {
            // Returns null for any type without a branch; 18, 19 and 20 share one title.
            0 -> R.string.lz_share_title_qq
            1 -> R.string.lz_share_title_weixin
            2 -> R.string.lz_share_title_sinaweibo
            3 -> R.string.lz_share_title_facebook
            8 -> R.string.lz_share_title_wechatmoments
            4 -> R.string.lz_share_title_qzone
            5 -> R.string.lz_share_title_instagram
            7 -> R.string.lz_share_title_whatsapp
            6 -> R.string.lz_share_title_androidshare
            10 -> R.string.lz_share_title_copy_url
            11 -> R.string.lz_share_title_line
            12 -> R.string.lz_share_title_twitter
            13 -> R.string.lz_share_title_messenger
            14 -> R.string.lz_share_title_snapchat
            15 -> R.string.lz_share_title_tiktok
            18, 19, 20 -> R.string.lz_share_title_douyin
            else -> null
        }

        /**
         * 不同平台的图标
         *
         * @return 图标的ResID
         */
        fun getImageTextByPlatform(platform: Int): Int? = when (platform) {
            // The resource ids here are strings, not drawables. Unlisted types return null, and
            // 18, 19 and 20 share one entry.
            0 -> R.string.lz_share_icon_qq_client
            1 -> R.string.lz_share_icon_weixin
            2 -> R.string.lz_share_icon_sinaweibo
            4 -> R.string.lz_share_icon_qzone
            5 -> R.string.lz_share_icon_instagram
            7 -> R.string.lz_share_icon_whatsapp
            6 -> R.string.lz_share_icon_androidshare
            3 -> R.string.lz_share_icon_facebook
            8 -> R.string.lz_share_icon_wechatmoments
            10 -> R.string.lz_share_icon_copy_url
            11 -> R.string.lz_share_icon_Line
            13 -> R.string.lz_share_icon_messenger
            14 -> R.string.lz_share_icon_snapchat
            15 -> R.string.lz_share_icon_tiktok
            18, 19, 20 -> R.string.lz_share_icon_douyin
            else -> null
        }

        /**
         * 不同平台的背景图标
         *
         * @return 背景图标的ResID
         */
        fun getBackGroupByPlatform(platform: Int): Int = when (platform) {
            // Unlike the two lookups above, this one always returns a drawable. Types 0 to 5, 7
            // and 8 get a filled circle, with 0, 3 and 7 sharing one and 1 and 5 sharing another.
            // Every other type falls to the stroke circle.
            0 -> R.drawable.lz_shape_40c4db_circle
            1 -> R.drawable.lz_shape_1ec659_circle
            2 -> R.drawable.lz_shape_fe5353_circle
            3 -> R.drawable.lz_shape_40c4db_circle
            4 -> R.drawable.lz_shape_ffc341_circle
            5 -> R.drawable.lz_shape_1ec659_circle
            7 -> R.drawable.lz_shape_40c4db_circle
            8 -> R.drawable.lz_shape_419c5d_circle
            6,
            10,
            11,
            12,
            13,
            14,
            15 -> R.drawable.lz_shape_androidshare_stroke_circle

            18,
            19,
            20 -> R.drawable.lz_shape_androidshare_stroke_circle
            else -> R.drawable.lz_shape_androidshare_stroke_circle
        }

        /**
         * 不同平台的图标颜色
         *
         * @return 图标文字的颜色值
         */
        fun  getTextColorPlatform(platform: Int): Int =
            when (platform) {
                // Types 6 and 10 to 14 get the dark grey and every other type gets white; the
                // colour string is parsed on each call.
                14 -> Color.parseColor("#66625b")
                11 -> Color.parseColor("#66625b")
                10 -> Color.parseColor("#66625b")
                6 -> Color.parseColor("#66625b")
                12 -> Color.parseColor("#66625b")
                13 -> Color.parseColor("#66625b")
                else -> Color.parseColor("#FFFFFF")
            }
    }
}
