package logging

/**
 * Assigning another LogSink to sink reroutes every call made after the assignment.
 */
internal object TekiLogger {

  @JvmField
  var sink: LogSink = LoggerSink()

  /**
   * Priorities rise with severity: 3 debug, 4 info, 5 warn, 6 error, all under one tag.
   */
  @JvmStatic inline fun debug(secTag: String, msg: String) = sink.log(3,"TekiAPM", "$secTag - $msg")
  /**
   * secTag and msg both form the format pattern, so a literal percent sign needs doubling.
   */
  @JvmStatic inline fun debugFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(3,"TekiAPM", String.format("$secTag - $msg", *args))
  @JvmStatic inline fun error(secTag: String, msg: String) = sink.log(6, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun error(secTag: String, msg: String, error: Throwable) = sink.log(6, "TekiAPM", "$secTag - $msg", error)
  @JvmStatic inline fun info(secTag: String, msg: String) = sink.log(4, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun infoFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(4, "TekiAPM", String.format("$secTag - $msg", *args))
  @JvmStatic inline fun warn(secTag: String, msg: String) = sink.log(5, "TekiAPM", "$secTag - $msg")
  @JvmStatic inline fun warnFormatted(secTag: String, msg: String, vararg args: Any?) = sink.log(5, "TekiAPM", String.format("$secTag - $msg", *args))
  /**
   * A null msg is printed as the text "null".
   */
  @JvmStatic inline fun warnThrowable(secTag: String, msg: String?, error: Throwable) = sink.log(5, "TekiAPM", "$secTag - $msg", error)
  @JvmStatic inline fun warnFormat(secTag: String, msg: String, vararg args: Any?) = sink.log(5, "TekiAPM", String.format("$secTag - $msg", *args))

}
