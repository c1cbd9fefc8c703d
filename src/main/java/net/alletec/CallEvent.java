/*
 * Carries one call's network timings in milliseconds, its host and IP, and success flags; the
 * listener in this package builds one at connect end and another at call end.
 */
package net.alletec;

public class CallEvent {
    public boolean connectSucceeded;     //建立连接是否成功
    public boolean callSucceeded;        //请求发送是否成功
    public boolean secure;
    public Long dnsDuration;         //解析dns耗时
    public Long tlsDuration;         //tls耗时
    public Long connectDuration;         //建立连接耗时
    public Long totalDuration;           //从开始发起请求到请求完成的总时间耗时
    public String ip;
    public String host;


    /**
     * Connect-stage form: totalDuration stays null and callSucceeded stays false, because the call
     * has not finished when this is built.
     */
    public CallEvent(String host, String ip, Long dnsDuration, Long tlsDuration, boolean secure, Long connectDuration, boolean connectSucceeded) {
        this.ip = ip;
        this.host = host;
        this.dnsDuration = dnsDuration;
        this.tlsDuration = tlsDuration;
        this.secure = secure;
        this.connectDuration = connectDuration;
        this.connectSucceeded = connectSucceeded;
    }

    /**
     * Call-end form, which also fills the total duration and the overall outcome.
     */
    public CallEvent(String host, String ip, Long dnsDuration, Long tlsDuration, boolean secure, Long connectDuration, boolean connectSucceeded, Long totalDuration, boolean callSucceeded) {
        this.ip = ip;
        this.host = host;
        this.dnsDuration = dnsDuration;
        this.tlsDuration = tlsDuration;
        this.secure = secure;
        this.connectDuration = connectDuration;
        this.connectSucceeded = connectSucceeded;
        this.totalDuration = totalDuration;
        this.callSucceeded = callSucceeded;
    }
}
