package com.zentezo.component.quasafen.base.ext;

import com.google.gson.reflect.TypeToken;

/**
 * fromJsonOrNull 使用的类型标记
 */
public final class GsonExtKt$fromJsonOrNull$2 extends TypeToken<Object> {}
