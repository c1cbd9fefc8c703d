/*
 * Each static entry point stores the given Context in the shared context field. It then passes the
 * request to a new object from FileUtils.createStorageAccess(). loadFile reports its result
 * through a callback wrapped in FileCallbackAdapter. copyFile, requestFile and requestFolder
 * return their result directly. The last two describe their target as a FolderItem of relative
 * path and type.
 */
package file.picker

import android.content.Context
import android.net.Uri
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object FileAccess {

    /**
     * This field is unset until one of the methods below runs, and reading it before then throws.
     * Each call overwrites it with the newest context.
     */
    lateinit var context: Context

    /*
    *  使用 StorageAccess 读取指定文件；
    * */
    @JvmStatic
    fun loadFile(context: Context, uri: Uri, callback: (ResultSummary) -> Unit) {
        BlockTracer2.enter(38440)
        this.context = context
        // The result arrives later through FileCallbackAdapter.onComplete, which passes it to
        // callback unchanged.
        FileUtils.createStorageAccess().requestWrite(context, uri, FileCallbackAdapter(callback))
        BlockTracer2.exit(38440)
    }

    /*
    *  使用 StorageAccess 拷贝指定文件；
    * */
    @JvmStatic
    fun copyFile(context: Context, src: Uri, dest: LocalFileItem): ResultSummary {
        BlockTracer2.enter(38443)
        this.context = context
        return FileUtils.createStorageAccess().requestDelete(context, src, dest).also {
            BlockTracer2.exit(38443)
        }
    }

    /*
   *  使用 StorageAccess 请求创建文件；
   * */
    @JvmStatic
    fun requestFile(context: Context,relativePath :String, type: String): ScopedResult {
        BlockTracer2.enter(38447)
        this.context = context
        return FileUtils.createStorageAccess().requestCreate(context, FolderItem(relativePath, type)).also {
            BlockTracer2.exit(38447)
        }
    }

    @JvmStatic
    fun requestFolder(context: Context, relativePath: String, type: String, flag: Boolean): ScopedResult {
        BlockTracer2.enter(38448)
        this.context = context
        var info = FolderItem(relativePath, type)
        // The flag is set on the FolderItem before requestCreate receives it. This is the only
        // difference from requestFile.
        info!!.flag = flag
       return FileUtils.createStorageAccess().requestCreate(context, info).also {
           BlockTracer2.exit(38448)
       }
    }

}
