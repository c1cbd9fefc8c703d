package com.dorvinia.cylavik.lzlogan.combine

/**
 * One log line as it is stored: written out as JSON with these field names.
 */
class SimpleLogout {
    var tag: String? = null
    /** System version. */
    var sver: String? = null
    /** App version. */
    var aver: String? = null
    var uid: String? = null
    var lv: String? = null
    var pid: String? = null
    /** Business id. */
    var bid: String? = null
    var msg: String? = null
}
