/*
 * Single-method callback that receives a domain, its answer address and a TopicState code.
 */
package app.observer;

import app.topic.TopicState;

public interface DnsCallback {
    void onResult(String domain, String answerAddress, TopicState code);
}
