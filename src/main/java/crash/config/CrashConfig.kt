/*
 * Holds crash-collection settings as one mutable object whose fields start at their defaults and
 * change through chained with-methods, each of which stores a value and returns the same instance.
 * Several numeric with-methods raise input below a floor before storing it. The is-prefixed
 * properties read fields back, and the set-prefixed methods forward to the matching with-method,
 * so both spellings share one code path. Fields such as recordEnabled, memoryLimit and flushCount
 * have a private setter and no method here that writes them, so they keep their defaults. The
 * directory and processName fields can also be assigned directly.
 */
package crash.config

import com.zentezo.component.tekiapm.crash.TombstoneListener

/**
 * 崩溃收集配置类
 */
class CrashConfig {

    /**
     * 是否记录崩溃（默认 true）
     */
    var recordEnabled: Boolean = true
        /**
         * Nothing in this class writes recordEnabled or the five flags after it, so they stay true
         * for every instance.
         */
        private set
    
    /**
     * 是否收集 Java 崩溃（默认 true）
     */
    var javaEnabled: Boolean = true
        private set
    
    /**
     * 是否收集 ANR 错误（默认 true）
     */
    var anrEnabled: Boolean = true
        private set
    
    /**
     * 是否收集 Native 崩溃（默认 true）
     */
    var nativeEnabled: Boolean = true
        private set
    
    /**
     * 是否收集设备信息（默认 true）
     */
    var deviceEnabled: Boolean = true
        private set
    
    /**
     * 是否收集 CPU 使用情况（默认 true）
     */
    var cpuEnabled: Boolean = true
        private set
    
    /**
     * 是否收集堆栈上下文（默认 true）
     */
    var stackEnabled: Boolean = true
        private set
    
    /**
     * 最大日志大小限制（默认 200）
     */
    var memoryLimit: Int = 200
        /**
         * No method here changes memoryLimit, so it stays 200. The same holds for maxLineLength,
         * flushCount, threadBatch and memoryBatch, which keep their defaults.
         */
        private set
    
    /**
     * 记录到文件（默认 true）
     */
    var fileEnabled: Boolean = true
        private set
    
    /**
     * 写入超时时间（毫秒，默认 5000）
     */
    var writeTimeoutMillis: Int = 5000
        private set
    
    /**
     * 自定义错误处理器
     */
    var errorHandler: TombstoneListener? = null
        /**
         * errorHandler and errorReporter are separate fields set by separate methods, and setting
         * one leaves the other unchanged.
         */
        private set
    
    /**
     * 上传前是否检查网络（默认 true）
     */
    var networkCheck: Boolean = true
        private set
    
    /**
     * 最大行长度（默认 200）
     */
    var maxLineLength: Int = 200
        private set
    
    /**
     * 是否进行上传操作（默认 true）
     */
    var uploadEnabled: Boolean = true
        private set
    
    /**
     * 最小线程数（默认 10）
     */
    var minThreads: Int = 10
        private set
    
    /**
     * 单次批量写入数量（默认 50）
     */
    var batchSize: Int = 50
        private set
    
    /**
     * 允许记录的 Tag 列表（默认 null）
     */
    var allowedTags: Array<String>? = null
        private set
    
    /**
     * 磁盘缓存目录（默认空字符串）
     */
    var directory: String = ""
    
    /**
     * 是否开启控制台调试信息（默认 false）
     */
    var debugEnabled: Boolean = false
        private set
    
    /**
     * 进程名称（默认 null）
     */
    var processName: String? = null
    
    /**
     * 错误回调
     */
    var errorReporter: TombstoneListener? = null
        private set
    
    /**
     * 磁盘最大文件数量（默认 0）
     */
    var maxFileCount: Int = 0
        private set
    
    /**
     * 磁盘最大日志大小（默认 0）
     */
    var logSizeLimit: Int = 0
        private set
    
    /**
     * 缓冲区大小（默认 128）
     */
    var bufferSize: Int = 128
        private set
    
    /**
     * 是否启用压缩（默认 true）
     */
    var compressEnabled: Boolean = true
        private set
    
    /**
     * 日志计数触发强制写入（默认 50）
     */
    var flushCount: Int = 50
        private set
    
    /**
     * 采样率（默认 0）
     */
    var sampleRate: Int = 0
        private set
    
    /**
     * 忽略的包名列表（默认 null）
     */
    var ignoredPackages: Array<String>? = null
        private set
    
    /**
     * 是否采集线程信息（默认 true）
     */
    var threadEnabled: Boolean = true
        private set
    
    /**
     * 支持采集的线程数量上限（默认 10）
     */
    var maxThreadCount: Int = 10
        private set
    
    /**
     * 线程数量检测批量（默认 50）
     */
    var threadBatch: Int = 50
        private set
    
    /**
     * 内存检测批量（默认 50）
     */
    var memoryBatch: Int = 50
        private set
    
    // ===== Builder 方法 =====
    
    fun withProcessName(processName: String?): CrashConfig {
        this.processName = processName
        // processName also has a public setter, so plain assignment reaches the same field without
        // this method. Null is stored as given.
        return this
    }
    
    fun withErrorHandler(handler: TombstoneListener?): CrashConfig {
        this.errorHandler = handler
        return this
    }
    
    fun withSampleRate(sampleRate: Int): CrashConfig {
        // Negative input is raised to 0, so -5 stores 0. There is no upper limit, so 150 stays
        // 150.
        this.sampleRate = if (sampleRate < 0) 0 else sampleRate
        return this
    }
    
    fun withIgnoredPackages(ignoredPackages: Array<String>?): CrashConfig {
        this.ignoredPackages = ignoredPackages
        return this
    }
    
    fun withMinThreads(minThreads: Int): CrashConfig {
        // Floor of 1: 0 or -3 stores 1, while 4 stays 4.
        this.minThreads = if (minThreads < 1) 1 else minThreads
        return this
    }
    
    fun withUploadEnabled(uploadEnabled: Boolean): CrashConfig {
        this.uploadEnabled = uploadEnabled
        return this
    }
    
    fun withDirectory(dir: String): CrashConfig {
        // directory also has a public setter, so assigning it directly has the same effect as this
        // call.
        this.directory = dir
        return this
    }
    
    fun withWriteTimeoutMillis(writeTimeoutMillis: Int): CrashConfig {
        // Negative timeouts become 0, so -100 stores 0, while 3000 stays 3000.
        this.writeTimeoutMillis = if (writeTimeoutMillis < 0) 0 else writeTimeoutMillis
        return this
    }
    
    fun withErrorReporter(errorReporter: TombstoneListener?): CrashConfig {
        this.errorReporter = errorReporter
        return this
    }
    
    fun withAllowedTags(allowedTags: Array<String>?): CrashConfig {
        this.allowedTags = allowedTags
        return this
    }
    
    fun withLogSizeLimit(logSizeLimit: Int): CrashConfig {
        // Same floor of 0 as sampleRate: -1 stores 0.
        this.logSizeLimit = if (logSizeLimit < 0) 0 else logSizeLimit
        return this
    }
    
    fun withStackEnabled(stackEnabled: Boolean): CrashConfig {
        this.stackEnabled = stackEnabled
        return this
    }
    
    fun withMaxThreadCount(maxThreadCount: Int): CrashConfig {
        // Floor of 1, as in withMinThreads: 0 stores 1.
        this.maxThreadCount = if (maxThreadCount < 1) 1 else maxThreadCount
        return this
    }
    
    fun withThreadEnabled(threadEnabled: Boolean): CrashConfig {
        this.threadEnabled = threadEnabled
        return this
    }
    
    fun withMaxFileCount(maxFileCount: Int): CrashConfig {
        // Same floor of 0 as sampleRate: -1 stores 0.
        this.maxFileCount = if (maxFileCount < 0) 0 else maxFileCount
        return this
    }
    
    fun withBufferSize(bufferSize: Int): CrashConfig {
        // Same floor of 0 as sampleRate: -1 stores 0.
        this.bufferSize = if (bufferSize < 0) 0 else bufferSize
        return this
    }
    
    fun withDebugEnabled(debugEnabled: Boolean): CrashConfig {
        this.debugEnabled = debugEnabled
        return this
    }
    // ===== The names TKCrashTracer reads and chains =====

    val isRecordEnabled: Boolean get() = recordEnabled
    /**
     * These read-only views return the backing fields on each access, so they reflect later with-
     * or set-calls.
     */
    val isJavaEnabled: Boolean get() = javaEnabled
    val isAnrEnabled: Boolean get() = anrEnabled
    val isNativeEnabled: Boolean get() = nativeEnabled
    val isDeviceEnabled: Boolean get() = deviceEnabled
    val isCpuEnabled: Boolean get() = cpuEnabled
    val isStackEnabled: Boolean get() = stackEnabled
    val isFileEnabled: Boolean get() = fileEnabled
    val isNetworkCheck: Boolean get() = networkCheck
    val isUploadEnabled: Boolean get() = uploadEnabled
    val isDebugEnabled: Boolean get() = debugEnabled
    val isCompressEnabled: Boolean get() = compressEnabled
    val isThreadEnabled: Boolean get() = threadEnabled
    /**
     * Reads errorReporter only; errorHandler has no alias here.
     */
    val errorReporterHook: TombstoneListener? get() = errorReporter

    /**
     * Each set-method returns its with-method's result, so chaining and any clamping behave the
     * same under either name.
     */
    fun setUploadEnabled(uploadEnabled: Boolean): CrashConfig = withUploadEnabled(uploadEnabled)
    fun setIgnoredPackages(ignoredPackages: Array<String>?): CrashConfig = withIgnoredPackages(ignoredPackages)
    fun setThreadEnabled(threadEnabled: Boolean): CrashConfig = withThreadEnabled(threadEnabled)
    fun setAllowedTags(allowedTags: Array<String>?): CrashConfig = withAllowedTags(allowedTags)
    fun setStackEnabled(stackEnabled: Boolean): CrashConfig = withStackEnabled(stackEnabled)
    fun setDebugEnabled(debugEnabled: Boolean): CrashConfig = withDebugEnabled(debugEnabled)
    fun setProcessName(processName: String?): CrashConfig = withProcessName(processName)
    fun setDirectory(dir: String): CrashConfig = withDirectory(dir)

    fun withBatchSize(batchSize: Int): CrashConfig {
        // Stores the value unchanged. No floor is applied, so -1 is kept as -1.
        this.batchSize = batchSize
        return this
    }
}
