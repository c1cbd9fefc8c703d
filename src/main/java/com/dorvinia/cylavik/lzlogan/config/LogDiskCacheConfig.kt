/*
 * Holds log disk-cache settings that callers can only obtain through the nested Builder. The
 * Builder starts from fixed defaults, and chained setters override some of them. build() then
 * copies every value into a new config. Each setter returns the same Builder, so calls can be
 * chained in any order before build().
 */
package com.dorvinia.cylavik.lzlogan.config

/**
 * The private constructor forces creation through Builder, but the properties are internal vars,
 * so code in the same module can still change them after build.
 */
class LogDiskCacheConfig private constructor(
        internal var savePath: String? = null,
        internal var mDay: Long,
        internal var mMaxFile: Long,
        internal var mMinSDCard: Long,
        internal var fileCountPerDay: Int,
        internal var logFileSize: Int,
        internal var sdkUpload: Boolean,
        internal var sdkZipMax: Long,
        internal var sdkZipRPath: String?

) {

    /**
     * 默认配置 <br></br>
     * saveDay:7 <br></br>
     * maxFile:10 <br></br>
     * minSDCard:50
     */
    class Builder {

        /**
         * Stays null unless setLogDirOnDownload is called, and build passes it on unchanged, null
         * included.
         */
        private var savePath: String? = null

        private var mDay = 7L
        private var mMaxFile = 10L
        private var mMinSDCard = 50L
        private var appConfigFileNum = 10
        private var appConfigFileSize = 2097152//2 * 1024 * 1024  ~2M

        private var mSdkUpload = true

        private var sdkZipMax = 20971520L //20 * 1024 * 1024  ~20M

        private var sdkZipRPath: String? = null

        fun setSaveDay(day: Long): Builder {
            mDay = day
            return this
        }

        fun setMinSDCard(min: Long): Builder {
            mMinSDCard = min
            return this
        }

        fun setFileCountPerDay(fileNum: Int): Builder {
            appConfigFileNum = fileNum
            return this
        }

        /**
         * 1MB=1048576Byte(字节) 1Byte=8bit
         * @param fileSize in bytes
         */
        fun setFileSize(fileSize: Int): Builder {
            this.appConfigFileSize = fileSize
            return this
        }


        /**
         * 设置日志保存目录
         */
        fun setLogDirOnDownload(path: String?): Builder {
            this.savePath = path
            return this
        }

        /**
         * 设置SDKUpload 上传,默认是允许上传的
         */
        fun allowSDKUpload(sdkUpload: Boolean): Builder {
            mSdkUpload = sdkUpload
            return this
        }


        /**
         * 注意单位是bytes, 1MB = 1048576 bytes
         * [sdkZipMax]默认设置为20M 20971520 bytes
         */
        fun setSdkZipMax(sdkZipMax: Long): Builder {
            this.sdkZipMax = sdkZipMax
            return this
        }

        /**
         * 需要设置sdk放zip文件目录路径
         */
        fun setSdkZipRPath(zipPath: String): Builder {
            this.sdkZipRPath = zipPath
            return this
        }

        fun build(): LogDiskCacheConfig {
            // Arguments are positional and several neighbours share a type: the day, file, SD card
            // and zip values are Long, and the count and size are Int. Swapping two of them would
            // still compile.
            return LogDiskCacheConfig(savePath, mDay, mMaxFile,
                    mMinSDCard, appConfigFileNum, appConfigFileSize, mSdkUpload, sdkZipMax, sdkZipRPath)
        }
    }

}
