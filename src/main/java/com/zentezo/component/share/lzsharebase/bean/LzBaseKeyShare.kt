package com.zentezo.component.share.lzsharebase.bean

/**
 * 按类型分享的实体
 */
interface LzBaseKeyShare
