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
     * Reads the whole body as UTF-8 text, using the error stream for any code other than 200. It
     * never throws: any exception comes back as an "error: ..." string, so callers always get
     * text.
     */
    private static String readResponse(String str, HttpURLConnection httpURLConnection) {
        BlockTracer2.enter(71036);
        byte[] bArr = new byte[1024];
        StringBuffer stringBuffer = new StringBuffer();
        try {
            int responseCode = httpURLConnection.getResponseCode();
            InputStream inputStream = responseCode == 200 ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            if (responseCode != 200) {
                Logger3.logError("url: " + str + ", responseCode: " + responseCode);
            }
            while (true) {
                int read = inputStream.read(bArr);
                if (read != -1) {
                    stringBuffer.append(new String(bArr, 0, read, "UTF-8"));
                } else {
                    inputStream.close();
                    String result = stringBuffer.toString();
                    BlockTracer2.exit(71036);
                    return result;
                }
            }
        } catch (Exception e) {
            Logger3.logError("error: " + e.toString());
            String str2 = "error: " + e.toString();
            BlockTracer2.exit(71036);
            return str2;
        }
    }

    /**
     * POSTs {"custId": str5} with seqId, appId and Authorization headers. The auth timeout is used
     * for both connect and read. If no connection opens, it returns the text left in the buffer
     * passed to openConnectionLogged.
     */
    public static String postMobileRequest(String str, String str2, String str3, String str4, String str5, Network network, AuthResult authResult) {
        BlockTracer2.enter(71037);
        int e = authResult.getTimeout();
        DebugLog.logWarn("当前请求 " + str + " 开始请求, 设置的超时时间为: " + e);
        Logger3.logInfo("移动请求开始请求, 超时时间:" + e);
        StringBuffer stringBuffer = new StringBuffer();
        HttpURLConnection httpURLConnection = HttpUtils.openConnectionLogged(str, network, stringBuffer);
        if (httpURLConnection == null) {
            String stringBuffer2 = stringBuffer.toString();
            BlockTracer2.exit(71037);
            return stringBuffer2;
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("custId", str5);
            // The authorization value is masked here, so the log never holds the credential.
            DebugLog.logVerbose("移动请求参数:" + jSONObject.toString() + ", seqId=" + str2 + ", appId=" + str3 + ", authorization=***");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Method, timeouts and headers must all be set before connect(). HttpURLConnection
            // throws IllegalStateException if they are changed once connected.
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(e);
            httpURLConnection.setReadTimeout(e);
            httpURLConnection.setRequestProperty("seqId", str2);
            httpURLConnection.setRequestProperty("appId", str3);
            httpURLConnection.setRequestProperty("Authorization", str4);
            httpURLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(jSONObject.toString().getBytes());
            outputStream.flush();
            outputStream.close();
            return readResponse(str, httpURLConnection);
        } catch (Exception e4) {
            Logger3.logError("url: " + str + ", error: " + e4.toString());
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
    public static String postJson(String str, JSONObject jSONObject, Network network, int i) {
        BlockTracer2.enter(71038);
        String postJsonFollowRedirect = postJsonFollowRedirect(str, jSONObject, network, null, i);
        BlockTracer2.exit(71038);
        return postJsonFollowRedirect;
    }

    /**
     * Every map entry becomes a request header. A key or value that is not a String fails the cast
     * and returns an "error: ..." string. A null body sends nothing. Returns the body on 200,
     * otherwise a "url: ..., responseCode: ..." or "error: ..." string.
     */
    public static String postJsonFollowRedirect(String str, JSONObject jSONObject, Network network, Map map, int i) {
        BlockTracer2.enter(71039);
        DebugLog.logWarn("当前请求 " + str + " 开始请求, 设置的超时时间为: " + i);
        Logger3.logInfo("当前请求开始请求, 超时时间:" + i);
        StringBuffer stringBuffer = new StringBuffer();
        HttpURLConnection openConnectionLogged = HttpUtils.openConnectionLogged(str, network, stringBuffer);
        if (openConnectionLogged == null) {
            String stringBuffer2 = stringBuffer.toString();
            BlockTracer2.exit(71039);
            return stringBuffer2;
        }
        String str2;
        try {
            openConnectionLogged.setConnectTimeout(i);
            openConnectionLogged.setReadTimeout(i);
            openConnectionLogged.setDoInput(true);
            openConnectionLogged.setDoOutput(true);
            openConnectionLogged.setRequestMethod("POST");
            openConnectionLogged.setUseCaches(false);
            if (map != null && map.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    openConnectionLogged.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
                }
            }
            // Logged after the custom headers are set and before getOutputStream() connects.
            // getRequestProperties throws IllegalStateException once connected.
            logRequestHeaders(openConnectionLogged);
            if (jSONObject != null) {
                OutputStream outputStream = openConnectionLogged.getOutputStream();
                outputStream.write(jSONObject.toString().getBytes());
                outputStream.flush();
                outputStream.close();
            }
            int responseCode = openConnectionLogged.getResponseCode();
            // Only a 302 is followed, and only one hop. The redirect goes out with default
            // settings, so it is a GET with no body or custom headers. A non-HTTPS Location fails
            // the HttpsURLConnection cast and ends in the error string.
            if (responseCode == 302) {
                // Follow the redirect once; the original connection is not reused afterwards
                String location = openConnectionLogged.getHeaderField("Location");
                HttpsURLConnection redirectConnection;
                // A non-null network keeps the redirect on the same network as the first request.
                if (network != null) {
                    redirectConnection = (HttpsURLConnection) network.openConnection(new URL(location));
                } else {
                    redirectConnection = (HttpsURLConnection) MetricUrlConnectionFactory.openMetricConnection(new URL(location));
                }
                openConnectionLogged.disconnect();
                openConnectionLogged = redirectConnection;
                openConnectionLogged.setConnectTimeout(i);
                openConnectionLogged.setReadTimeout(i);
                responseCode = openConnectionLogged.getResponseCode();
            }
            if (responseCode == 200) {
                str2 = HttpUtils.readStream(openConnectionLogged.getInputStream());
            } else {
                Logger3.logError("url: " + str + ", responseCode: " + responseCode);
                str2 = "url: " + str + ", responseCode: " + responseCode;
            }
        } catch (Exception e4) {
            Logger3.logError("url: " + str + ", error: " + e4.toString());
            str2 = "error: " + e4.toString();
        } finally {
            if (openConnectionLogged != null) {
                try {
                    openConnectionLogged.disconnect();
                } catch (Exception e5) {
                    DebugErrorState.recordError(e5);
                }
            }
            BlockTracer2.exit(71039);
        }
        return str2;
    }

    /**
     * Each header value is followed by a comma, so ["a", "b"] logs as "a,b,". Null or empty input
     * logs nothing.
     */
    public static void logRequestHeaders(HttpURLConnection httpURLConnection) {
        BlockTracer2.enter(71040);
        if (httpURLConnection != null) {
            Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
            if (requestProperties != null && requestProperties.size() > 0) {
                for (Map.Entry<String, List<String>> entry : requestProperties.entrySet()) {
                    String obj = entry.getKey();
                    List<String> list = entry.getValue();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        stringBuilder.append(list.get(i));
                        stringBuilder.append(",");
                    }
                    DebugLog.logVerbose("Header key: " + obj + " value: " + stringBuilder.toString());
                }
            }
        }
        BlockTracer2.exit(71040);
    }
}
