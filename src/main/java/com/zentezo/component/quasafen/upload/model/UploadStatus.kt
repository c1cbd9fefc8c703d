/*
 * Lists the states of an upload task. Each state carries a mutable code and msg, which message()
 * sets before returning that same constant so calls can be chained.
 */
package com.zentezo.component.quasafen.upload.model

enum class UploadStatus {
    // 无效的任务
    INVALID {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 任务已暂停
    SUSPENDED {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 任务在待上传列表里
    WAITING {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 正在上传
    UPLOADING {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 已取消
    CANCELED {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 上传失败
    FAIL {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    },

    // 上传成功
    SUCCESS {
        override fun message(code: Int, msg: String?): UploadStatus {
            this.code = code
            this.msg = msg
            return this
        }
    };

    /**
     * Each enum constant is a single instance, so these fields are shared by everyone who holds
     * that constant. A message() call on FAIL changes code and msg for every reader of FAIL.
     */
    var code = 0
    var msg: String? = null

    /**
     * With the defaults, message() sets code to 0 and msg to an empty string, which clears details
     * left by an earlier call. All seven overrides have the same body.
     */
    internal abstract fun message(errCode: Int = 0, errMsg: String? = ""): UploadStatus
}
