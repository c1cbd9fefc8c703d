package com.ralrotec.ivoice.works.views.fragment

/**
 * 模板视频页的宿主回调：即 AfflatusTemplatePlaybackListener（GenerateVideoPageFragment 实现它）。
 */
typealias IGenerateVideo = AfflatusTemplatePlaybackListener
