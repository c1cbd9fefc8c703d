/*
 * Builds TekiAPM log lines as "secTag - msg" and sends them to a replaceable sink at an Android
 * log priority. Every method uses the fixed tag "TekiAPM". The Format variants pass the combined
 * text to String.format as its pattern.
 */
package logging

import android.util.Log

internal object TekiLogger {

  /**
   * This field is mutable and is read on every call, so assigning another LogSink redirects all
   * later messages.
   */
  @JvmField
  var sink: LogSink = LoggerSink()

  @JvmStatic inline fun debug(secTag: String, msg: String) = sink.log(Log.DEBUG,"TekiAPM", "$secTag - $msg")
  /**
   * secTag is joined into the pattern before formatting, so a '%' in it is read as a format
   * specifier.
   */
  @JvmStatic inline fun debugFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(Log.DEBUG,"TekiAPM", String.format("$secTag - $msg", *args))
  @JvmStatic inline fun error(secTag: String, msg: String) = sink.log(Log.ERROR, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun error(secTag: String, msg: String, error: Throwable) = sink.log(Log.ERROR, "TekiAPM", "$secTag - $msg", error)
  @JvmStatic inline fun info(secTag: String, msg: String) = sink.log(Log.INFO, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun infoFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(Log.INFO, "TekiAPM", String.format("$secTag - $msg", *args))
  @JvmStatic inline fun warn(secTag: String, msg: String) = sink.log(Log.WARN, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun warnFormatted(secTag: String, msg: String, vararg args: Any?) = sink.log(Log.WARN, "TekiAPM", String.format("$secTag - $msg", *args))
  /**
   * A null msg is printed as the text "null".
   */
  @JvmStatic inline fun warnThrowable(secTag: String, msg: String?, error: Throwable) = sink.log(Log.WARN, "TekiAPM", "$secTag - $msg", error)
  @JvmStatic inline fun warnFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(Log.WARN, "TekiAPM", String.format("$secTag - $msg", *args))

}
