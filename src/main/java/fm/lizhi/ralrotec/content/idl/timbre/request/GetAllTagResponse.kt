/*
 * Wraps a non-null list of TagGroupBean, each group holding its own tag list.
 */
package fm.lizhi.ralrotec.content.idl.timbre.request

import fm.lizhi.ralrotec.content.idl.timbre.bean.TagGroupBean
import com.zentezo.quasafen.lthrift.Struct

data class GetAllTagResponse (
    @JvmField var tagList: List<TagGroupBean>
) : Struct
