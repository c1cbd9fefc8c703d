package jsonutil

import app.util2.toJson as jsonOf

/** The shared Gson, under the name the diagnosis code imports it by. */
val gson get() = app.util2.gson

/** [any] as JSON; null becomes an empty object. */
fun toJson(any: Any?): String = any.jsonOf()
