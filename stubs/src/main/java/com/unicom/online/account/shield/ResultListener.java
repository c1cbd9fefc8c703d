// Stand-in for China Unicom's one-click login SDK: an answer, as JSON text.
package com.unicom.online.account.shield;

public interface ResultListener {
    void onResult(String result);
}
