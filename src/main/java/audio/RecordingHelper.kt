/*
 * Supplies recording and playback dependencies: a lazily resolved player session, plus
 * RecordManager instances built from a TimbreCloneConfig. Both create methods differ only in the
 * config they build, and both go through createRecordManagerFromConfig. initialize passes the
 * context to the session's initExoPlayer.
 */
package audio

import android.content.Context
import clone.TimbreCloneConfig
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.timbre.utils.manager.RecordManager
import app.audio.TimbrePlayerManager

/**
 * 录制相关依赖的入口
 */
object RecordingHelper {
    /**
     * Resolved on the first read of session or getSession; later reads return the same object.
     */
    private val resolvedSession: TimbrePlayerManager by lazy { getSessionHolder() }
    private val permissionManager: PermissionHelper by lazy { getManagerInstance() }

    /** The player session that the clone result screen plays the new timbre through. */
    @get:JvmName("sessionValue")
    val session: TimbrePlayerManager
        get() = resolvedSession


    /**
     * 创建录制管理器
     *
     * saveDir - 保存目录
     */
    fun createDefaultRecordManager(saveDir: String): RecordManager {
        val config = TimbreCloneConfig.create(saveDir)
        return createRecordManagerFromConfig(config)
    }

    /**
     * 创建带时长限制录制管理器
     * 创建带最长录制时长 的录制管理器
     * saveDir - 保存目录
     */
    fun createRecordManagerWithMaxDuration(saveDir: String): RecordManager {
        // Per the doc comment, the second argument is the maximum recording duration.
        val config = TimbreCloneConfig.create(saveDir, 30000L)
        return createRecordManagerFromConfig(config)
    }

    /**
     * Each call builds a new RecordManager, and nothing is cached.
     */
    fun createRecordManagerFromConfig(config: TimbreCloneConfig): RecordManager {
        return RecordManager(config)
    }

    /**
     * JvmStatic lets Java callers invoke RecordingHelper.initialize directly.
     */
    @JvmStatic
    fun initialize(context: Context) {
        getSession().initExoPlayer(context)
    }

    fun getSession(): TimbrePlayerManager {
        return resolvedSession
    }

    private fun getSessionHolder(): TimbrePlayerManager {
        return TimbrePlayerManager
    }

    private fun getManagerInstance(): PermissionHelper {
        return PermissionHelper
    }
}
