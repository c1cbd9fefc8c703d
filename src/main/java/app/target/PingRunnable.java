package app.target;

/**
 * One probe job that NetCheckThread takes from its queue and runs: a ping round
 * (NetCheckManager.testPing) or an HTTP probe (net.alletec.ProbeTask).
 */
public interface PingRunnable extends Runnable {
}
