// Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push.mode): a received data message.
package com.heytap.msp.push.mode;

public class DataMessage {
    private int messageType;
    private String globalId;
    private String taskID;
    private String statisticsExtra;
    private String dataExtra;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public void setStatisticsExtra(String statisticsExtra) {
        this.statisticsExtra = statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }

    public void setDataExtra(String dataExtra) {
        this.dataExtra = dataExtra;
    }
}
