/*
 * Record describing a function card: key, texts, icon link, expanded flag and action link.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * Fields are var, so isExpanded can be changed in place.
 */
data class FunctionCardBean(
    @JvmField var cardKey: String,
    @JvmField var title: String,
    @JvmField var subtitle: String,
    @JvmField var iconUrl: String,
    @JvmField var isExpanded: Boolean,
    @JvmField var actionUrl: String
) : Struct
