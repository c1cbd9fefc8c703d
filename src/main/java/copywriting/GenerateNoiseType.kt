/*
 * Maps an integer type value to a localized label through ResourceUtils. Because the annotation is
 * retained only in source, nothing checks at runtime which values are passed in.
 */
package copywriting

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.R
import app.common.ResourceUtils

/**
 * 生成降噪类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class GenerateNoiseType {
    companion object Labels {
        fun getLabel(value: Int): String {
            BlockTracer2.enter(10139)
            // Values other than 1 and 2, negatives included, fall back to the same label as 0.
            val label = when (value) {
                0 -> ResourceUtils.getString(R.string.text_like_timbre)
                1 -> ResourceUtils.getString(R.string.text_works_generatenoisetype_text_001)
                2 -> ResourceUtils.getString(R.string.text_reduce_noise)
                else -> ResourceUtils.getString(R.string.text_like_timbre)
            }
            BlockTracer2.exit(10139)
            return label
        }
    }
}
