/*
 * Pairs a clip's output path with an optional imported-media result, which is null by default.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult

data class ClipResult(
    val outputPath: String,
    val importedMediaClipResult: ImportedMediaClipResult? = null
)
