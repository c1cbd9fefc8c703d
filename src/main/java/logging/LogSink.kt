/*
 * Interface for receiving log messages by priority and tag, with an optional Throwable.
 */
package logging

interface LogSink {

  fun log(priority: Int, tag: String, message: String?)

  fun log(priority: Int, tag: String, message: String?, error: Throwable?)
}
