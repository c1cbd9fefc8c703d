package com.ralrotec.ivoice.boot.core;

/**
 * 启动步骤（阶段）。
 */

public abstract class BootStep {

}
