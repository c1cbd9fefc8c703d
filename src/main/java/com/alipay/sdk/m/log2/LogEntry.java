/*
 * Holds the fields of one log record and formats them as a single comma-separated line. The line
 * starts with a yyyyMMddHHmmssSSS timestamp of the moment toString is called, followed by tag,
 * name, action, result and the three detail fields.
 */
package com.alipay.sdk.m.log2;

import com.alipay.sdk.m.strings.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogEntry {

    public String tag;
    public String name;
    public String action;
    public String result;
    public String detailOne;
    public String detailTwo;
    public String detailThree;

    public LogEntry(String tag, String name, String action, String result,
                    String detailOne, String detailTwo, String detailThree) {

        this.tag = tag;
        this.name = name;
        this.action = action;
        this.result = result;
        this.detailOne = detailOne;
        this.detailTwo = detailTwo;
        this.detailThree = detailThree;
    }

    @Override
    public String toString() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(64395);
        // The timestamp is taken at formatting time, not when the entry was built. A new
        // SimpleDateFormat per call means no formatter state is shared between calls.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // 明细字段最多保留前20个字符
        StringBuffer sb = new StringBuffer(df.format(Calendar.getInstance().getTime()))
                .append("," + tag).append("," + name).append("," + action).append("," + result)
                .append(","
                        + ((StringUtils.isBlank(detailOne)) || detailOne.length() < 20 ? detailOne
                        : detailOne.substring(0, 20)))
                .append(","
                        + ((StringUtils.isBlank(detailTwo)) || detailTwo.length() < 20 ? detailTwo
                        : detailTwo.substring(0, 20)))
                .append(","
                        + ((StringUtils.isBlank(detailThree)) || detailThree.length() < 20 ? detailThree
                        : detailThree.substring(0, 20)));
        // Example: a 25-character detail is cut to its first 20 characters. One of exactly 20 is
        // kept whole, since substring(0, 20) returns it unchanged, and blank details are printed
        // as they are.
        String logEntry = sb.toString();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(64395);
        return logEntry;
    }
}
