/*
 * Runs a shell command and returns its standard output as text, and getProp uses it to read one
 * Android system property.
 */
package app.util;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.sensorsdata.analytics.android.sdk.SALog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public abstract class ShellExecutor {

  /**
   * 执行命令行命令
   *
   * @param cmd 命令行
   * @return 命令执行结果
   */
  public static String exec(String cmd) {
    BlockTracer2.enter(42420);
    String result;
    StringBuilder sb = new StringBuilder();
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(cmd);
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(process.getInputStream()));
      String line;
      while ((line = reader.readLine()) != null) {
        sb.append(line).append('\n');
      }
      // Drops the newline added after the last line. With no output the builder is empty, so
      // delete(-1, 0) throws; the catch logs it and the result is empty.
      sb.delete(sb.length() - 1, sb.length());
    } catch (Throwable t) {
      // Any failure, including a command that cannot start, is logged, and whatever output was
      // read before it is returned.
      SALog.i("SA.LZTracker", "JavaShell exe command fail:" + cmd, t);
    } finally {
      // destroy runs whether or not reading succeeded, so the child process is not left running.
      if (process != null) {
        process.destroy();
      }
    }
    result = sb.toString();
    BlockTracer2.exit(42420);
    return result;
  }

  /**
   * 读取系统属性
   *
   * @param propName 属性名
   * @return 属性值
   */
  public static String getProp(String propName) {
    BlockTracer2.enter(42421);
    String result = ShellExecutor.exec("getprop " + propName);
    BlockTracer2.exit(42421);
    return result;
  }
}
