// Stand-in for China Telecom's one-click login SDK: an answer, as JSON text.
package cn.com.chinatelecom.account.api;

public interface ResultListener {
    void onResult(String result);
}
