/*
 * Holds placeholder text, defaulting to a string resource when omitted.
 */
package skeleton

import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R

data class SkeletonBean constructor(
    val text: String = ResourceUtils.getString(
        R.string.text_common_skeletonbean_text_001
    )
)
