/*
 * Reads one value from a properties file bundled in the app's assets and returns an empty string
 * when the key is absent or the file can't be read.
 */
package app.common.util

import android.content.Context
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.io.IOException
import java.util.Properties

object AssetConfigReader {
    /**
     * Read the key of the property file and get its value
     */
    fun readAssetProperty(context: Context?, metaKey: String?): String {
        BlockTracer2.enter(23828)
        val prop = Properties()
        try {
            val inputStream = context?.assets?.open("quick_in_config.properties")
            prop.load(inputStream)
            inputStream?.close()
        } catch (e: IOException) {
            // An IO failure is only logged, and the empty Properties then falls through to the
            // empty-string default below.
            PushLog.error(e)
        }
        val property = prop.getProperty(metaKey) ?: ""
        BlockTracer2.exit(23828)
        return property
    }
}
