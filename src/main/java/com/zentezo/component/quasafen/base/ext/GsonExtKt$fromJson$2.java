package com.zentezo.component.quasafen.base.ext;

import com.google.gson.reflect.TypeToken;

/**
 * fromJson 使用的类型标记
 */
public final class GsonExtKt$fromJson$2 extends TypeToken<Object> {}
