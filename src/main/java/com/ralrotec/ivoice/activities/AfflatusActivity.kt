package com.ralrotec.ivoice.activities

/**
 * 承接首页灵感模板点击的 Activity（LZNavBarActivity 实现 AfflatusTemplateListener）。
 */
typealias AfflatusActivity = AfflatusTemplateListener
