/*
 * Sends HTTP POST requests, optionally bound to an Android Network, and returns either the
 * response text or a string describing the failure. Both POST methods get their connection from
 * HttpUtils.openConnectionLogged, and when it returns null they return whatever that call put into
 * the StringBuffer they passed. postMobileRequest reads through readResponse, which also returns
 * the body of non-200 replies. postJsonFollowRedirect follows one 302 and returns a body only for
 * 200; any other code gives a "url: …, responseCode: …" string. Exceptions inside the request are
 * caught and returned as "error: " plus the exception text.
 */
package com.geetest.onelogin;

import android.net.Network;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import app.http.metric.MetricUrlConnectionFactory;

public abstract class HttpUtil {
    /**
     * Reads the whole reply in 1024-byte chunks, decoding each chunk as UTF-8. For any code other
     * than 200 it logs the code and reads the error stream instead, so the caller gets the
     * server's error body rather than the code.
     */
    private static String readResponse(String url, HttpURLConnection httpURLConnection) {
        BlockTracer2.enter(71036);
        byte[] buffer = new byte[1024];
        StringBuffer stringBuffer = new StringBuffer();
        try {
            int responseCode = httpURLConnection.getResponseCode();
            InputStream inputStream = responseCode == 200 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            if (responseCode != 200) {
                Logger3.logError("url: " + url + ", responseCode: " + responseCode);
            }
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    stringBuffer.append(new String(buffer, 0, read, "UTF-8"));
                } else {
                    inputStream.close();
                    String result = stringBuffer.toString();
                    BlockTracer2.exit(71036);
                    return result;
                }
            }
        } catch (Exception e) {
            Logger3.logError("error: " + e.toString());
            String error = "error: " + e.toString();
            BlockTracer2.exit(71036);
            return error;
        }
    }

    /**
     * POSTs {"custId": custId} with seqId, appId and Authorization headers. The auth timeout is used
     * for both connect and read. If no connection opens, it returns the text left in the buffer
     * passed to openConnectionLogged.
     */
    public static String postMobileRequest(String url, String seqId, String appId, String authorization, String custId, Network network, AuthResult authResult) {
        BlockTracer2.enter(71037);
        int timeout = authResult.getTimeout();
        DebugLog.logWarn("当前请求 " + url + " 开始请求, 设置的超时时间为: " + timeout);
        Logger3.logInfo("移动请求开始请求, 超时时间:" + timeout);
        StringBuffer stringBuffer = new StringBuffer();
        HttpURLConnection httpURLConnection = HttpUtils.openConnectionLogged(url, network, stringBuffer);
        if (httpURLConnection == null) {
            String stringBuffer2 = stringBuffer.toString();
            BlockTracer2.exit(71037);
            return stringBuffer2;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("custId", custId);
            // The Authorization value is masked in the log, while seqId and appId are logged in
            // full.
            DebugLog.logVerbose("移动请求参数:" + body.toString() + ", seqId=" + seqId + ", appId=" + appId + ", authorization=***");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(timeout);
            httpURLConnection.setReadTimeout(timeout);
            httpURLConnection.setRequestProperty("seqId", seqId);
            httpURLConnection.setRequestProperty("appId", appId);
            httpURLConnection.setRequestProperty("Authorization", authorization);
            httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // All headers must be set before connect(), since HttpURLConnection rejects
            // setRequestProperty once it is connected; such an error would surface as the "error:
            // …" string below.
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(body.toString().getBytes());
            outputStream.flush();
            outputStream.close();
            // The finally block still runs after readResponse has consumed the stream, so the
            // connection is disconnected after the text is built.
            return readResponse(url, httpURLConnection);
        } catch (Exception e4) {
            Logger3.logError("url: " + url + ", error: " + e4.toString());
            return "error: " + e4.toString();
        } finally {
            try {
                httpURLConnection.disconnect();
            } catch (Exception e3) {
                DebugErrorState.recordError(e3);
            }
            BlockTracer2.exit(71037);
        }
    }

    /**
     * Same as postJsonFollowRedirect with no extra headers.
     */
    public static String postJson(String url, JSONObject body, Network network, int timeoutMillis) {
        BlockTracer2.enter(71038);
        String result = postJsonFollowRedirect(url, body, network, null, timeoutMillis);
        BlockTracer2.exit(71038);
        return result;
    }

    /**
     * Unlike postMobileRequest, a non-200 reply returns only a "url: …, responseCode: N" string,
     * and the error body is never read.
     */
    public static String postJsonFollowRedirect(String url, JSONObject body, Network network, Map headers, int timeoutMillis) {
        BlockTracer2.enter(71039);
        DebugLog.logWarn("当前请求 " + url + " 开始请求, 设置的超时时间为: " + timeoutMillis);
        Logger3.logInfo("当前请求开始请求, 超时时间:" + timeoutMillis);
        StringBuffer stringBuffer = new StringBuffer();
        HttpURLConnection connection = HttpUtils.openConnectionLogged(url, network, stringBuffer);
        if (connection == null) {
            String stringBuffer2 = stringBuffer.toString();
            BlockTracer2.exit(71039);
            return stringBuffer2;
        }
        String result;
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Keys and values are cast to String, so a map holding other types fails with a
            // ClassCastException that is returned as an "error: …" string.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                    connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // Logging must happen here, before getOutputStream connects, because request
            // properties can no longer be read from a connected HttpURLConnection.
            logRequestHeaders(connection);
            // With a null body nothing is written, and the request is sent when getResponseCode
            // connects.
            if (body != null) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(body.toString().getBytes());
                outputStream.flush();
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            // Only 302 is followed, and only once; other redirect codes fall into the non-200
            // branch. The new connection carries none of the custom headers or the body and keeps
            // the default method, and the cast means a non-HTTPS Location fails with a
            // ClassCastException.
            if (responseCode == 302) {
                // Follow the redirect once; the original connection is not reused afterwards
                String location = connection.getHeaderField("Location");
                HttpsURLConnection redirectConnection;
                if (network != null) {
                    redirectConnection = (HttpsURLConnection) network.openConnection(new URL(location));
                } else {
                    redirectConnection = (HttpsURLConnection) MetricUrlConnectionFactory.openMetricConnection(new URL(location));
                }
                // The first connection is closed before the variable is replaced, so the finally
                // block only needs to disconnect the redirect connection.
                connection.disconnect();
                connection = redirectConnection;
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                responseCode = connection.getResponseCode();
            }
            if (responseCode == 200) {
                result = HttpUtils.readStream(connection.getInputStream());
            } else {
                Logger3.logError("url: " + url + ", responseCode: " + responseCode);
                result = "url: " + url + ", responseCode: " + responseCode;
            }
        } catch (Exception e4) {
            Logger3.logError("url: " + url + ", error: " + e4.toString());
            result = "error: " + e4.toString();
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e5) {
                    DebugErrorState.recordError(e5);
                }
            }
            BlockTracer2.exit(71039);
        }
        return result;
    }

    /**
     * Logs each request header at verbose level with its values joined by commas, each value
     * followed by one comma: values ["a", "b"] log as "a,b,".
     */
    public static void logRequestHeaders(HttpURLConnection httpURLConnection) {
        BlockTracer2.enter(71040);
        if (httpURLConnection != null) {
            Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
            if (requestProperties != null && requestProperties.size() > 0) {
                for (Map.Entry<String, List<String>> entry : requestProperties.entrySet()) {
                    String key = entry.getKey();
                    List<String> list = entry.getValue();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        stringBuilder.append(list.get(i));
                        stringBuilder.append(",");
                    }
                    DebugLog.logVerbose("Header key: " + key + " value: " + stringBuilder.toString());
                }
            }
        }
        BlockTracer2.exit(71040);
    }
}
