package com.ralrotec.ivoice.player;

/**
 * Declaration order fixes ordinals; ENDED and ERROR are separate final outcomes.
 */
public enum PlaybackState {
    IDLE, // 初始状态，未开始
    LOADING, // 加载中
    READY, // 已准备好
    PLAYING, // 播放中
    PAUSED, // 暂停
    ENDED, // 播放结束
    ERROR // 错误状态
}
