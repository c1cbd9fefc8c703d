package com.zentezo.component.push.lzpushsdk.utils;

import com.google.gson.reflect.TypeToken;
import com.zentezo.component.push.lzpushsdk.config.PushAppConfig;

/**
 * Gson type token used to parse a PushAppConfig.
 */
public final class PushAppConfigTypeToken extends TypeToken<PushAppConfig> {
}
