/*
 * A callback with two events: a result carrying latency and error, and a LoadRequest page.
 */
package listener;

import app.protocol.LoadRequest;

public interface ResultListener2 {

    void onResult(int latency, String error);

    void onPage(LoadRequest request);
}
