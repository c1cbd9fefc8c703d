/*
 * Maps a share Component, matched by case-insensitive name, to two results: an integer platform
 * type code, and the fully qualified class name of an inject implementation.
 * getPlatformTypeByComponentName turns a component and a scene string into a code.
 * getInjectClassByComponentName returns a class name only when three things hold: the type is that
 * platform's code or -2, the scene text fits, and the component carries whatever extra key the
 * platform's helper checks; otherwise it returns null. Everything here is constant, so no state
 * carries over between calls.
 */
package com.zentezo.component.share.lzsharebase.constant

import android.text.TextUtils
import com.zentezo.component.basetool.env.Component

class FlashConfig {
    companion object {
        const val CONFIG_FILE_NAME: String = "share.env"

        @JvmStatic
        fun getInjectClassByComponentName(
            component: Component,
            type: Int,
            sceneType: String? = ""
        ): String? {
            // Branches are tried in order and names compare ignoring case, so "WECHAT" and
            // "wechat" reach the same helper; only the WeChat, QQ, Douyin and Tiktok helpers
            // receive sceneType, and an unknown name yields null.
            return when {
                component.name.equals("Wechat", true) -> {
                    getWXInject(component, type, sceneType)
                }

                component.name.equals("QQ", true) -> {
                    getQQInject(component, type, sceneType)
                }

                component.name.equals("SinaWeibo", true) -> {
                    getWeiBoInject(component, type)
                }

                component.name.equals("Facebook", true) -> {
                    getFaceBookInject(component, type)
                }

                component.name.equals("Instagram", true) -> {
                    getInstagramInject(component, type)
                }

                component.name.equals("Android", true) -> {
                    getAndroidInject(component, type)
                }

                component.name.equals("WhatsApp", true) -> {
                    getWhatsAppInject(component, type)
                }

                component.name.equals("Line", true) -> {
                    getLineInject(component, type)
                }

                component.name.equals("SnapChat", true) -> {
                    getSnapChatInject(component, type)
                }

                component.name.equals("Twitter", true) -> {
                    getTwitterInject(component, type)
                }

                component.name.equals("Messenger", true) -> {
                    getMessengerInject(component, type)
                }

                component.name.equals("Douyin", true) -> {
                    getDouYinInject(component, type, sceneType)
                }

                component.name.equals("Tiktok", true) -> {
                    getTiktokInject(component, type, sceneType)
                }

                else -> null
            }
        }

        /**
         * 获取对应关系
         */
        @JvmStatic
        fun getPlatformTypeByComponentName(
            component: Component,
            sceneType: String? = ""
        ): Int {
            // These codes are the values the inject helpers below accept; for example, Wechat with
            // "moments" gives 8, which getWXInject pairs with a "moments" scene.
            return when {
                // Because of the sceneType != null guard, Wechat with a null scene matches no
                // branch and falls through to -1, while an empty scene enters here and gets the
                // default 1.
                component.name.equals("Wechat", true) && sceneType != null -> {
                    when {
                        // Substring checks run in order, so a scene such as "session_moments"
                        // gives 1, not 8.
                        sceneType.contains("session", true) -> {
                            1
                        }

                        sceneType.contains("moments", true) -> {
                            8
                        }

                        sceneType.contains("favorite", true) -> {
                            9
                        }

                        else -> {
                            1
                        }
                    }
                }

                component.name.equals("QQ", true) && sceneType != null -> {
                    when {
                        // "qq" is tested before "qzone"; "qzone" alone does not contain "qq", but
                        // a scene like "qq_qzone" yields 0.
                        sceneType.contains("qq", true) -> {
                            0
                        }

                        sceneType.contains("qzone", true) -> {
                            4
                        }

                        else -> {
                            0
                        }
                    }
                }

                // From here through Messenger the scene is ignored and each name has one fixed
                // code.
                component.name.equals("SinaWeibo", true) -> {
                    2
                }

                component.name.equals("Facebook", true) -> {
                    3
                }

                component.name.equals("Instagram", true) -> {
                    5
                }

                component.name.equals("Android", true) -> {
                    6
                }

                component.name.equals("WhatsApp", true) -> {
                    7
                }

                component.name.equals("Line", true) -> {
                    11
                }

                component.name.equals("Twitter", true) -> {
                    12
                }

                component.name.equals("Snapchat", true) -> {
                    14
                }

                component.name.equals("Messenger", true) -> {
                    13
                }

                // Any Douyin scene without "publish" or "edit" gets 20, an empty one included;
                // getDouYinInject accepts 20 only together with a "contacts" scene.
                component.name.equals("Douyin", true) && sceneType != null -> {
                    when {
                        sceneType.contains("publish", true) -> {
                            18
                        }

                        sceneType.contains("edit", true) -> {
                            19
                        }

                        else -> {
                            20
                        }
                    }
                }

                // Tiktok gets 15 for any non-null scene, whatever its text; a null scene falls
                // through to -1.
                component.name.equals("Tiktok", true) && sceneType != null -> {
                    15
                }

                else -> {
                    -1
                }
            }
        }

        /**
         * The Line, SnapChat, Twitter, Messenger and Instagram helpers need no component extras:
         * they return the class name when the type is -2 or the platform's own code, and null
         * otherwise.
         */
        private fun getLineInject(
            component: Component,
            type: Int
        ): String? {
            return when (type) {
                -2, 11 -> "com.zentezo.component.share.sharesdk.line.inject.LineShareInject"
                else -> null
            }
        }

        private fun getSnapChatInject(
            component: Component,
            type: Int
        ): String? {
            return when (type) {
                -2, 14 -> "com.zentezo.component.share.sharesdk.snapchat.inject.SnapChatShareInject"
                else -> null
            }
        }

        private fun getTwitterInject(
            component: Component,
            type: Int
        ): String? {
            return when (type) {
                -2, 12 -> "com.zentezo.component.share.sharesdk.twitter.inject.TwitterShareInject"
                else -> null
            }
        }

        private fun getMessengerInject(
            component: Component,
            type: Int
        ): String? {
            return when (type) {
                -2, 13 -> "com.zentezo.component.share.sharesdk.messenger.inject.MessengerShareInject"
                else -> null
            }
        }

        private fun getInstagramInject(
            component: Component,
            type: Int
        ): String? {
            return when (type) {
                -2, 5 -> "com.zentezo.component.share.sharesdk.instagram.inject.InstagramShareInject"
                else -> null
            }
        }

        private fun getWhatsAppInject(
            component: Component,
            type: Int
        ): String? {
            var injectName: String? = null
            // A WhatsApp inject is offered only when the "appPackName" extra is non-empty;
            // TextUtils.isEmpty treats null and "" alike, so a missing extra gives null for every
            // type.
            if (!TextUtils.isEmpty(component.getExtra<String>("appPackName"))) {
                when (type) {
                    -2, 7 -> {
                        injectName = "com.zentezo.component.share.sharesdk.android.inject.WhatsAppShareInject"
                    }
                }
            }
            return injectName
        }

        private fun getAndroidInject(
            component: Component,
            type: Int
        ): String? {
            var injectName: String? = null
            // Same gate as WhatsApp: Android shares need "appPackName" and then accept type -2 or
            // 6.
            if (!TextUtils.isEmpty(component.getExtra<String>("appPackName"))) {
                when (type) {
                    -2, 6 -> {
                        injectName = "com.zentezo.component.share.sharesdk.android.inject.AndroidShareInject"
                    }
                }
            }
            return injectName
        }

        /**
         * 获取微信分享注入实现类
         */
        private fun getWXInject(
            component: Component,
            type: Int,
            sceneType: String? = ""
        ): String? {
            var injectName: String? = null
            // A null scene returns null before the appId check; an empty scene gets past this but
            // matches no branch below.
            if (sceneType == null) {
                return injectName
            }
            // All three WeChat scenes resolve to the same class, so the branch only decides
            // whether the type agrees with the scene; for example, "moments" with type 1 gives
            // null, while type -2 fits any listed scene.
            if (!TextUtils.isEmpty(component.getExtra<String>("appId"))) {
                when {
                    sceneType.contains("session", true) && (type == -2 || type == 1) -> {
                        injectName = "com.zentezo.component.share.sharesdk.weixin.inject.WeiXinShareInject"
                    }

                    sceneType.contains("moments", true) && (type == -2 || type == 8) -> {
                        injectName = "com.zentezo.component.share.sharesdk.weixin.inject.WeiXinShareInject"
                    }

                    sceneType.contains("favorite", true) && (type == -2 || type == 9) -> {
                        injectName = "com.zentezo.component.share.sharesdk.weixin.inject.WeiXinShareInject"
                    }

                    else -> {}
                }
            }
            return injectName
        }

        /**
         * 获取QQ分享注入实现类
         * 目前只支持纯QQ分享和只对QZone分享
         */
        private fun getQQInject(
            component: Component,
            type: Int,
            sceneType: String? = ""
        ): String? {
            var injectName: String? = null
            if (sceneType == null) {
                return injectName
            }

            // Unlike WeChat, the two QQ scenes resolve to different classes; "qq" is checked
            // first, so with type -2 a scene containing both words picks QQShareInject.
            if (!TextUtils.isEmpty(component.getExtra<String>("appId"))) {
                when {
                    sceneType.contains("qq", true) && (type == -2 || type == 0) -> {
                        injectName = "com.zentezo.component.share.sharesdk.qq.inject.QQShareInject"
                    }

                    sceneType.contains("qzone", true) && (type == -2 || type == 4) -> {
                        injectName = "com.zentezo.component.share.sharesdk.qq.inject.QZoneShareInject"
                    }

                    else -> {}
                }
            }
            return injectName
        }

        /**
         * 获取微博分享注入实现类
         */
        private fun getWeiBoInject(
            component: Component,
            type: Int
        ): String? {
            var injectName: String? = null
            // Weibo is gated by the "appKey" extra rather than "appId", and accepts type -2 or 2.
            if (!TextUtils.isEmpty(component.getExtra<String>("appKey"))) {
                when (type) {
                    -2, 2 -> {
                        injectName = "com.zentezo.component.share.sharesdk.sina.inject.SinaShareInject"
                    }
                }
            }
            return injectName
        }

        /**
         * 获取FaceBook分享注入实现类
         */
        private fun getFaceBookInject(
            component: Component,
            type: Int
        ): String? {
            var injectName: String? = null
            // Facebook needs a non-empty "appId" extra and type -2 or 3.
            if (!TextUtils.isEmpty(component.getExtra<String>("appId"))) {
                when (type) {
                    -2, 3 -> {
                        injectName = "com.zentezo.component.share.sharesdk.facebook.inject.FacebookShareInject"
                    }
                }
            }
            return injectName
        }

        private fun getDouYinInject(
            component: Component,
            type: Int,
            sceneType: String? = ""
        ): String? {
            var injectName: String? = null
            if (sceneType == null) {
                return injectName
            }
            // Douyin checks the "clientKey" extra; publish, edit and contacts all map to one
            // class, each paired with its own code (18, 19 or 20) or with -2.
            if (!TextUtils.isEmpty(component.getExtra<String>("clientKey"))) {
                when {
                    sceneType.contains("publish", true) && (type == -2 || type == 18) -> {
                        injectName = "com.zentezo.component.share.sharesdk.douyin.inject.DouYinShareInject"
                    }

                    sceneType.contains("edit", true) && (type == -2 || type == 19) -> {
                        injectName = "com.zentezo.component.share.sharesdk.douyin.inject.DouYinShareInject"
                    }

                    sceneType.contains("contacts", true) && (type == -2 || type == 20) -> {
                        injectName = "com.zentezo.component.share.sharesdk.douyin.inject.DouYinShareInject"
                    }

                    else -> {}
                }
            }
            return injectName
        }

        private fun getTiktokInject(
            component: Component,
            type: Int,
            sceneType: String? = ""
        ): String? {
            var injectName: String? = null
            if (sceneType == null) {
                return injectName
            }
            if (!TextUtils.isEmpty(component.getExtra<String>("clientKey"))) {
                when {
                    // Only a scene containing "publish" can yield the Tiktok class, and only for
                    // type -2 or 15; any other scene leaves the result null.
                    sceneType.contains("publish", true) -> {
                        when (type) {
                            -2, 15 -> {
                                injectName = "com.zentezo.component.share.sharesdk.tiktok.inject.TikTokShareInject"
                            }
                        }
                    }
                }
            }
            return injectName
        }
    }
}
