/*
 * Sends one push-message statistic event for the app package through PushMessageSender and returns
 * whether the send succeeded.
 */
package app.push;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import pushstat.PushMessageSender;

import java.util.ArrayList;
import java.util.List;

public abstract class PushStatReporter {

  public static boolean reportMessageStat(Context context, String eventId, DataMessage dataMessage) {
    BlockTracer2.enter(49875);
    List<MessageStat> messageStatList = new ArrayList<>();
    String pkgName = context.getPackageName();
    MessageStat messageStat;
    // Without a message, only the package name and event id are sent. Otherwise the message type,
    // global id, task id, statistics extra and data extra go along, with null as the sixth
    // argument.
    if (dataMessage == null) {
      messageStat = new MessageStat(pkgName, eventId);
    } else {
      messageStat = new MessageStat(dataMessage.getMessageType(), pkgName,
          dataMessage.getGlobalId(), dataMessage.getTaskID(), eventId, null,
          dataMessage.getStatisticsExtra(), dataMessage.getDataExtra());
    }
    messageStatList.add(messageStat);
    boolean result = PushMessageSender.sendStats(context, messageStatList);
    BlockTracer2.exit(49875);
    return result;
  }
}
