/*
 * Pairs a request URL with a JSON body string, which is handed to doPostJsonRequest.
 */
package com.dorvinia.cylavik.lzlogan.upload.bean

class HttpPostJsonModel(val url: String, val paramJson: String)
