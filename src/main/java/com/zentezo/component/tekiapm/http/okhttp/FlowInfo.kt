/*
 * Mutable record of one network flow: time, network, source, foreground state, URL parts, byte
 * counts and count.
 */
package com.zentezo.component.tekiapm.http.okhttp

data class FlowInfo(
    var time: Long,
    var networkType: String,
    var flow_source: String,
    var isForeground: Boolean,
    var scheme: String,
    var host: String,
    var path: String,
    var sendSize: Long,
    var receiveSize: Long,
    var count: Int
)
