/*
 * Holds one span's parent and own ids, free-form tags and call details such as host, path, cost
 * and status. Each setter stores one field and returns the same span, so calls can be chained.
 * nextSpanId derives numbered child ids from this span's id.
 */
package trace

class TraceSpan(
    val parentSpanId: String,
    val spanId: String
) {


    /**
     * The default span has parent id "0" and id "1", so the first child id from nextSpanId is
     * "1.1".
     */
    constructor() : this("0", "1")

    /**
     * Tagging a key that already exists overwrites the earlier value.
     */
    val tags = mutableMapOf<String, Any>()

    // counter for child span ids derived from this span
    private var sequence = 0

    private var _nodeName: String? = null
    val nodeName get() = _nodeName

    private var _operation: String? = null
    val operation get() = _operation

    private var _cost: Long = 0
    val cost get() = _cost

    private var _statusCode: Int = 0
    val statusCode get() = _statusCode

    private var _statusMsg: String? = null
    val statusMsg get() = _statusMsg

    private var _direction: String? = null
    val direction get() = _direction

    private var _host: String? = null
    val host get() = _host

    private var _path: String? = null
    val path get() = _path

    fun setNodeName(nodeName: String): TraceSpan {
        this._nodeName = nodeName
        return this
    }

    fun setOperation(operation: String): TraceSpan {
        this._operation = operation
        return this
    }

    fun setStatusMsg(statusMsg: String): TraceSpan {
        this._statusMsg = statusMsg
        return this
    }

    fun setCost(cost: Long): TraceSpan {
        this._cost = cost
        return this
    }

    fun setStatusCode(statusCode: Int): TraceSpan {
        this._statusCode = statusCode
        return this
    }

    fun setDirection(direction: String): TraceSpan {
        this._direction = direction
        return this
    }

    fun setHost(host: String): TraceSpan {
        this._host = host
        return this
    }

    fun setPath(path: String): TraceSpan {
        this._path = path
        return this
    }

    fun tag(key: String, value: Any): TraceSpan {
        tags[key] = value
        return this
    }

    /**
     * Increments first and then appends, so the numbering starts at 1. For spanId "1.2", the first
     * call gives "1.2.1" and the second gives "1.2.2". Each span keeps its own counter.
     */
    fun nextSpanId(): String {
        sequence += 1
        return "$spanId.${sequence}"
    }
}
