package com.ralrotec.ivoice.common.utils

import android.content.Intent
import android.net.Uri
import app.common.AppContextHolder
import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.ToastUtils

/**
 * 应用市场跳转工具类
 *
 * 🎯 功能：跳转到应用市场详情页面
 * 🚀 核心特性：
 * 1. 自动检测已安装的应用市场
 * 2. 支持华为、小米、OPPO、vivo、应用宝等市场
 * 3. 优先使用市场 App，失败则使用网页版
 * 4. 无市场时使用浏览器打开商店页面
 */
object AppMarketJumper {

    /**
     * 跳转到应用市场详情页面
     *
     * @return 是否跳转成功
     */
    fun jumpToAnyMarket(): Boolean {

        // 1. 先尝试解析 intent 跳转（带 resolveActivity）
        if (jumpViaResolvedIntent()) {
            return true
        }
        // 2. 备选：尝试常见的应用商店
        if (jumpToMarket("com.tencent.android.qqdownloader")) {
            return true // 应用宝
        }
        if (jumpToMarket("com.wandoujia.phoenix2")) {
            return true // 豌豆荚
        }
        // 3. 最后：使用系统选择器
        return jumpWithChooser()
    }

    /**
     * 查找当前系统中安装的应用市场
     *
     * @return 市场包名，如果没有则返回 null
     */
    fun findInstalledMarket(): String? {
        val markets = arrayOf(
            "com.huawei.appmarket",   // 华为应用市场
            "com.xiaomi.market",      // 小米应用商店
            "com.oppo.market",        // OPPO 应用市场
            "com.bbk.appstore",       // vivo 应用商店
            "com.android.vending",    // Google Play
        )
        
        // The array order is the priority: the first installed entry wins, and null comes back
        // when none of them is installed.
        return markets.firstOrNull { isPackageInstalled(it) }
    }



    /**
     * 直接跳转到指定市场
     */
    fun jumpToMarket(marketPackage: String): Boolean {
        // Checking first avoids starting an intent pinned to a package that cannot receive it.
        if (!isPackageInstalled(marketPackage)) {
            return false
        }

        return try {
            // The details URI names this app's own package id, so the market opens this app's
            // page.
            val uri = Uri.parse("market://details?id=com.ralrotec.ivoice")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                setPackage(marketPackage)
                // startActivity from a non-Activity context needs NEW_TASK; without it the
                // platform throws, and the catch below would turn that into false.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            AppContextHolder.getContext().startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()

            false
        }
    }

    /**
     * 使用 PackageManager 解析最佳 intent
     */
    fun jumpViaResolvedIntent(): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=com.ralrotec.ivoice")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // 尝试设置已安装的市场包名（优化路由）
            val marketPackage = findInstalledMarket()
            if (marketPackage != null) {
                intent.setPackage(marketPackage)
            }
            
            // 尝试解析 intent
            val resolveInfo = intent.resolveActivity(AppContextHolder.getContext().packageManager)
            if (resolveInfo != null) {
                // 使用解析后的 activity
                AppContextHolder.getContext().startActivity(intent)

                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()

            false
        }
    }

    /**
     * 使用系统选择器（显示所有可用的市场）
     */
    fun jumpWithChooser(): Boolean {
        return try {
            val uri = Uri.parse("market://details?id=com.ralrotec.ivoice")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            // 检查是否有应用可以处理 market:// Intent
            val hasHandler = AppContextHolder.getContext().packageManager.queryIntentActivities(intent, 0).isNotEmpty()
            
            // queryIntentActivities with flags 0 lists every handler. An empty list sends the user
            // to the browser page, and the method returns false whether or not that page opened.
            if (!hasHandler) {

                openWebStore()
                return false
            }
            
            val chooser = Intent.createChooser(intent, ResourceUtils.getString4(R.string.text_common_appmarketjumputilkt_text_001))
            // createChooser builds a new Intent, so the chooser needs its own NEW_TASK flag.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            AppContextHolder.getContext().startActivity(chooser)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Only this exception path shows this toast; the no-handler path above relies on
            // openWebStore's toast.
            ToastUtils.showShortSafe(AppContextHolder.getContext(), ResourceUtils.getString4(R.string.text_common_appmarketjumputilkt_text_002))

            false
        }
    }

    /**
     * 打开网页版应用商店
     */
    fun openWebStore() {
        try {
            // 使用应用宝的网页地址（通用）
            val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.ralrotec.ivoice")
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            
            AppContextHolder.getContext().startActivity(intent)

            // The toast appears only after startActivity returned without throwing; any exception
            // skips it and is only printed.
            ToastUtils.showShortSafe(AppContextHolder.getContext(), ResourceUtils.getString4(R.string.text_common_appmarketjumputilkt_text_003))
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * 检查应用是否已安装
     */
    fun isPackageInstalled(packageName: String): Boolean {
        return try {
            // getApplicationInfo throws when the package is absent, so reaching the next line
            // means it is installed; any other exception is also read as not installed.
            AppContextHolder.getContext().packageManager.getApplicationInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }
}
