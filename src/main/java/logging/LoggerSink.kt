package logging

import com.zentezo.component.basetool.common.Logger

internal class LoggerSink : LogSink {

  /**
   * Passes arguments unchanged to Logger.c(), without filtering by priority.
   */
  override fun log(priority: Int, tag: String, message: String?) {
    Logger.c().log(priority, tag, message);
  }

  override fun log(priority: Int, tag: String, message: String?, error: Throwable?) {
    Logger.c().log(priority, tag, message, error);
  }

}
