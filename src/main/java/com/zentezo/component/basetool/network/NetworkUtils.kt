package com.zentezo.component.basetool.network

/** The name some callers use for [NetworkUtils2]. */
typealias NetworkUtils = NetworkUtils2
