package com.ralrotec.ivoice.timbre.views.dialog;

/**
 * 对话框基类
 */
public abstract class BaseDialog {
}
