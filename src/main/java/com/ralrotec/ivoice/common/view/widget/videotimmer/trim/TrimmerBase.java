package com.ralrotec.ivoice.common.view.widget.videotimmer.trim;

/**
 * 裁剪器基类
 */
public abstract class TrimmerBase {
}
