/*
 * Holds a file's Int type plus non-null path and name strings.
 */
package fm.lizhi.ralrotec.content.idl.extract.request

import com.zentezo.quasafen.lthrift.Struct

data class SubmitExtractionRequest (
    var fileType: Int,
    var filePath: String,
    var fileName: String,
) : Struct
