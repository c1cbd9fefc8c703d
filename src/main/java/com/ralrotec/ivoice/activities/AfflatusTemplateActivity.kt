/*
 * startWithTab hands GenerateVideoPageActivity.launch the default tab and null.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import com.ralrotec.ivoice.common.models.AfflatusTabBean

/**
 * 灵感模板列表页的入口：打开 GenerateVideoPageActivity，从默认分类开始。
 */
object AfflatusTemplateActivity {
    fun startWithTab(context: Context) {
        GenerateVideoPageActivity.launch(context, AfflatusTabBean.createDefault(), null)
    }
}
