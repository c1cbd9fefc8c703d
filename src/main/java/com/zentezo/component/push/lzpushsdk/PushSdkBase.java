package com.zentezo.component.push.lzpushsdk;

/**
 * An empty abstract class with no members, state or behavior.
 */
public abstract class PushSdkBase {
}
