/*
 * Empty subclass of Gson's TypeToken over Object, adding no members.
 */
package com.ralrotec.ivoice.utils;

import com.google.gson.reflect.TypeToken;

public final class GsonKt$fromJsonOrNull$1 extends TypeToken<Object> {
}
