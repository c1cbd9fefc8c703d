package com.zentezo.component.quasafen.base.ext;

import com.google.gson.reflect.TypeToken;

/**
 * fromJson 使用的类型标记
 */
public final class GsonExtKt$fromJson$1 extends TypeToken<Object> {}
