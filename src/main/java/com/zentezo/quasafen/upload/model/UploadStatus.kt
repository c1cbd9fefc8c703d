/*
 * Lists the states an upload can be in. Every constant overrides message the same way: it stores a
 * code and text on itself and returns itself, so a status and its details come out of one
 * expression, as in FAIL.message(3, "timeout").
 */
package com.zentezo.quasafen.upload.model

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

enum class UploadStatus {
    INVALID {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12376)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12376)
            return this
        }
    },
    SUSPENDED {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12388)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12388)
            return this
        }
    },
    WAITING {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12392)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12392)
            return this
        }
    },
    UPLOADING {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12389)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12389)
            return this
        }
    },
    CANCELED {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12372)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12372)
            return this
        }
    },
    FAIL {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12375)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12375)
            return this
        }
    },
    SUCCESS {
        override fun message(code: Int, msg: String): UploadStatus {
            BlockTracer2.enter(12387)
            this.code = code
            this.msg = msg
            BlockTracer2.exit(12387)
            return this
        }
    };

    /**
     * Enum constants are singletons, so code and msg are shared by every holder of the same
     * constant. A later message call on that constant overwrites what an earlier call stored.
     */
    var code: Int = 0
    /**
     * Null until message is first called on this constant. After that it is never null again,
     * because message takes a non-null String.
     */
    var msg: String? = null

    /**
     * When arguments are omitted, the defaults of 0 and an empty string apply, so calling
     * message() resets both fields. Being internal, only code in this module can set a status's
     * details.
     */
    internal abstract fun message(code: Int = 0, msg: String = ""): UploadStatus
}
