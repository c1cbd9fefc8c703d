package com.ralrotec.ivoice.works.utils

/**
 * 灵感模板的缓存：调用方以此名使用 AfflatusTemplateManager。
 */
typealias AfflatusTemplateCache = AfflatusTemplateManager
