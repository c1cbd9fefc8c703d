// Stand-in for China Mobile's one-click login SDK (com.cmic.gen.sdk.auth): a token answer.
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
