package net.norvalia

/** One timed HTTP call to [host], as the diagnosis' HTTP stage reads it. */
class CallMetrics(val host: String) {
    var ip: String? = null
    /** Milliseconds from the start of the call to its answer or failure. */
    var time: Long = 0
    var code: Int = 0
    var errorMsg: String? = null
    var body: String? = null
    /** True once an answer came back, whatever its status code. */
    var success = false
}
