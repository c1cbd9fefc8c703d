package logging

import com.zentezo.component.basetool.common.Logger

internal class LoggerSink : LogSink {

  /**
   * Passes arguments unchanged to Logger.getLogger(), without filtering by priority.
   */
  override fun log(priority: Int, tag: String, message: String?) {
    Logger.getLogger().log(priority, tag, message);
  }

  override fun log(priority: Int, tag: String, message: String?, error: Throwable?) {
    Logger.getLogger().log(priority, tag, message, error);
  }

}
