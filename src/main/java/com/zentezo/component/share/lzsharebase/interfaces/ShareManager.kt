package com.zentezo.component.share.lzsharebase.interfaces

/**
 * 分享管理类
 */
interface ShareManager
