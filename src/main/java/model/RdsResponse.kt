package model

/**
 * Reply of the RDS server to an upload: rcode 0 or 3 means accepted; msg says why not.
 */
data class RdsResponse(val rcode: Int? = null, val msg: String? = null)
