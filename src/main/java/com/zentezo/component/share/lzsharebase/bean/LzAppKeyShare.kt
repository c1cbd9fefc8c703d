package com.zentezo.component.share.lzsharebase.bean

/**
 * 分享应用实体
 */
class LzAppKeyShare : LzTextKeyShare()
