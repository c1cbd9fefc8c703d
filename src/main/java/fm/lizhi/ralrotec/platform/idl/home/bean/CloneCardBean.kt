/*
 * Record of a card key, icon link and title, all non-null Strings.
 */
package fm.lizhi.ralrotec.platform.idl.home.bean

import com.zentezo.quasafen.lthrift.Struct

data class CloneCardBean(
    @JvmField var cardKey: String,
    @JvmField var iconUrl: String,
    @JvmField var title: String
) : Struct
