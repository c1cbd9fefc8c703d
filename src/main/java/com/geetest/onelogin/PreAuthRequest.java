/*
 * Builds, signs and decodes one encrypted pre-authorization request on top of BaseCoder. create
 * fixes the endpoint, timeout, network and session key taken from the LoginSession.
 * buildStringBody AES-encrypts a small parameter string with that session key, RSA-encrypts the
 * key itself with an embedded public key and signs both with HMAC-SHA1 under the app key.
 * handleResponse reads the JSON reply, and parseResponse decrypts its data field with the same
 * session key into a CcBean. Both directions read the key from the one stored session, so it must
 * not change between building and handling.
 */
package com.geetest.onelogin;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尾号认证请求编码器
 */
public class PreAuthRequest extends BaseCoder {

    /**
     * Set only by create; the constructor leaves it null, so instances must come from create
     * before buildStringBody or parsing runs.
     */
    private LoginSession config;

    public PreAuthRequest(String tag, Context context) {
        super(tag, context);
    }

    /**
     * 创建请求
     */
    public static PreAuthRequest create(Context context, LoginSession config, Network network) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69925);
        // The first argument, passed as the tag, is the endpoint address of the request.
        PreAuthRequest preAuthRequest = new PreAuthRequest("https://id6.me/auth/preauth.do", context);
        preAuthRequest.setEncryptType(0);
        preAuthRequest.setDecryptType(0);
        // This is the same session key buildStringBody uses for AES and parseResponse uses to
        // decrypt.
        preAuthRequest.setCryptoKey(config.getSessionKey());
        preAuthRequest.setNetwork(network);
        preAuthRequest.config = config;
        preAuthRequest.setRequestTag("CtPreAuthCoder");
        preAuthRequest.setTimeout(8000);
        preAuthRequest.enableEncryption();

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69925);
        return preAuthRequest;
    }

    /**
     * 获取IP地址（不含wlan网卡）
     *
     * @return ip1,ip2 结果
     */
    public static String getLocalIps() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69927);
        StringBuilder ipStringBuilder = new StringBuilder();
        try {
            boolean notLoopback;//记录是否为本地回旋地址
            boolean notLinkLocal;//记录是否为link-local地址
            // Any exception while enumerating ends the scan silently and keeps the addresses
            // gathered so far.
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nif = networkInterfaces.nextElement();
                // Interfaces whose name contains wlan, in any letter case, are skipped entirely.
                if (nif.getName().toLowerCase().contains("wlan")) continue;
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ia = inetAddresses.nextElement();
                    notLoopback = !ia.isLoopbackAddress();
                    notLinkLocal = !ia.isLinkLocalAddress();
                    if (notLoopback && notLinkLocal) {
                        //如果地址不是LoopbackAddress和LinkLocalAddress，即为本地IP
                        if (ia instanceof Inet4Address || ia instanceof Inet6Address) {
                            ipStringBuilder.append(ia.getHostAddress()).append(",");
                        }
                    }
                }//end of while (inetAddresses.hasMoreElements())
            }
        } catch (Exception ignored) {
            //Ignore
        }
        //去掉末尾的逗号
        String ips = ipStringBuilder.length() == 0
                ? "" : ipStringBuilder.substring(0, ipStringBuilder.length() - 1);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69927);
        return ips;
    }

    /**
     * 生成签名
     */
    private static String sign(String appId, String paramKey, String paramStr, String appKey) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69926);
        // The fixed parts repeat the clientType, format and version values put into the request in
        // buildStringBody, so they must change together; e.g. appId 'A', paramKey 'K', paramStr
        // 'P' sign 'A30100jsonKP3.0'.
        String singString = appId + "30100"
                + "json" + paramKey + paramStr
                + "3.0";
        // HMAC-SHA1 keyed by the app key, then hex-encoded by toHex.
        byte[] sign = HmacSha1.hmacSha1(singString, appKey);
        String result = HmacSha1.toHex(sign);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69926);
        return result;
    }


    @Override
    public Map getParams() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69931);
        Map params = new HashMap();
        // The only entry is the form-encoded content type matching the body that buildStringBody
        // produces.
        params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69931);
        return params;
    }

    /**
     * 构建请求参数
     */
    @Override
    public String buildStringBody() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69928);
        Map params = new HashMap();
        params.put("appId", config.getAppInfo().getAppId());
        params.put("clientType", "30100");
        params.put("format", "json");
        params.put("version", "3.0");
        // Plain parameters, encrypted below: the current time in milliseconds, the addresses from
        // getLocalIps and fixed fields, ending in '&'.
        String paramString = "bussinessType=qhx&timeStamp=" + System.currentTimeMillis()
                + "&pipl=" + getLocalIps() + "&rl=00000&";
        String paramKey = config.getSessionKey();
        // AES with the session key; the reply's data field is decrypted with the same key in
        // parseResponse.
        String paramStr = AesCodec.encryptAndEncode(paramString, paramKey);

        //秘钥参数paramKey：会话密钥使用RSA公钥加密
        String encryptCryptoKey = null;
        try {
            // The session key is sent RSA-encrypted with the embedded public key; an exception
            // here is printed, not rethrown.
            encryptCryptoKey = RsaCipher.encryptToBase64(paramKey, (RSAPublicKey) RsaCipher.parsePublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5se07mkN71qsSJHjZ2Z0+Z+4LlLvf2sz7Md38VAa3EmAOvI7vZp3hbAxicL724ylcmisTPtZQhT/9C+25AELqy9PN9JmzKpwoVTUoJvxG4BoyT49+gGVl6s6zo1byNoHUzTfkmRfmC9MC53HvG8GwKP5xtcdptFjAIcgIR7oAWQIDAQAB"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("paramKey", encryptCryptoKey);
        params.put("paramStr", paramStr);
        // The signature covers the encrypted key and encrypted parameters, not the plain ones.
        String sign = sign(config.getAppInfo().getAppId(), encryptCryptoKey, paramStr, config.getAppInfo().getAppKey());
        params.put("sign", sign);

        // All entries, sign included, are joined by buildQueryString into the body string.
        String string = HttpUtils.buildQueryString(params).toString();
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69928);
        return string;
    }

    /**
     * 处理请求结果
     */
    @Override
    public void handleResponse(String response) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69929);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws when result is missing or not a number, which lands in the catch and
            // reports -4 with the raw response.
            int result = jsonObject.getInt("result");
            ResultPair pair = new ResultPair(null, null);
            if (result == 0) {
                // On result 0 parseResponse decrypts and fills pair with the message and a CcBean;
                // success is reported as 200.
                if (parseResponse(result, pair, jsonObject)) {
                    setResultWithData(200, (String) pair.first, pair.second);
                } else if (!TextUtils.isEmpty(AesCodec.decryptBase64(jsonObject.optString("data"), config.getSessionKey()))) {
                    setResult(-4, (String) pair.first);
                }
            } else {
                // A non-zero result code is passed through unchanged with the raw response text.
                setResult(result, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setResult(-4, response);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69929);
    }

    /*
            Result	整数	结果代码，0为成功
            Msg	字符串	结果描述信息
            Data	字符串	返回json字符串,内容解密后为：
                    {
                accessCode	//预获取凭据
                expiredTime	//预获取凭据过期时间（时间戳）
                operatorType	//运营商类别
                number		//APP不用处理
                gwAuth		//尾号认证凭据
             }
     */
    @Override
    public boolean parseResponse(int result, ResultPair pair, JSONObject jsonObject) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(69930);

        // optString returns an empty string for a missing key instead of throwing.
        String msg = jsonObject.optString("msg");
        String data = jsonObject.optString("data");

        String paramKey = config.getSessionKey();
        String string = AesCodec.decryptBase64(data, paramKey);

        // An empty decryption reports -3 with the still-encrypted data; this early return calls
        // exit first, like the other return paths.
        if (TextUtils.isEmpty(string)) {
            setResult(-3, jsonObject.optString("data"));
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69930);
            return false;
        }

        JSONObject jsonObjectData = null;
        try {
            jsonObjectData = new JSONObject(string);
            // msg is stored only after the decrypted text has parsed as JSON.
            pair.first = msg;
            // Fields missing from the decrypted JSON become empty strings; note the constructor
            // takes operatorType before expiredTime, unlike the field listing above.
            CcBean ccBean = new CcBean(jsonObjectData.optString("accessCode")
                    , jsonObjectData.optString("operatorType")
                    , jsonObjectData.optString("expiredTime")
                    , jsonObjectData.optString("number")
                    , jsonObjectData.optString("gwAuth"));
            pair.second = ccBean;
        } catch (JSONException e) {
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69930);
            return false;
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(69930);
        return true;
    }

    @Override
    public boolean shouldEncrypt() {
        // Marks this request's body as encrypted, in line with enableEncryption in create.
        return true;
    }
}
