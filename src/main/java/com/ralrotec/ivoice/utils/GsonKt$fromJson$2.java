/*
 * Empty subclass of Gson's TypeToken over Object, adding no members.
 */
package com.ralrotec.ivoice.utils;

import com.google.gson.reflect.TypeToken;

public final class GsonKt$fromJson$2 extends TypeToken<Object> {
}
