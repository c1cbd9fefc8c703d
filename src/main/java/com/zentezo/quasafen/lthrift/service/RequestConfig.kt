/*
 * Holds a request's target host, its headers and optional extra values.
 */
package com.zentezo.quasafen.lthrift.service

class RequestConfig(var host: String?, var headers: Map<String, Any?>, var extras: Map<String, Any?>?)
