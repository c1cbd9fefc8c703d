/*
 * Builds a BaseCoder request to a given address that supplies no parameters, skips encryption and
 * accepts any response. The private constructor leaves create as the only way to obtain one.
 * create sets the encryption and decryption types to 0, the request tag to "TestGetCoder" and the
 * timeout to 5000.
 */
package com.geetest.onelogin;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class TestCoderRequest extends BaseCoder {

    private TestCoderRequest(String baseURL, Context context) {
        super(baseURL, context);
    }

    @Override
    public Map getParams() {
        return null;
    }

    @Override
    public boolean shouldEncrypt() {
        return false;
    }

    @Override
    public boolean parseResponse(int responseCode, ResultPair respPair, JSONObject backJson) {
        // Reports success for every response code and body, so this request never fails at the
        // parsing stage.
        return true;
    }

    /**
     * The ip argument becomes the base URL handed to BaseCoder.
     */
    public static TestCoderRequest create(Context context, String ip) {
        BlockTracer2.enter(67665);
        TestCoderRequest coder = new TestCoderRequest(ip, context);
        coder.setEncryptType(0);
        coder.setDecryptType(0);
        coder.setRequestTag("TestGetCoder");
        coder.setTimeout(5000);
        BlockTracer2.exit(67665);
        return coder;
    }
}
