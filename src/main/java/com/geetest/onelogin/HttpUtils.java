/*
 * Static helpers that open, configure and run HTTP(S) requests, and that turn streams, maps and
 * URL pieces into strings. sendRequest is the main path. openConnection parses the URL through
 * toUrl, records its host in StringRegistry, and opens the connection over a given Android Network
 * or through MetricUrlConnectionFactory. configureConnection then sets the method, timeouts and
 * headers, the body is written for POST, and readStreamToString reads the response. For HTTPS,
 * applyHostnameVerifier installs a verifier that looks up the same StringRegistry, so the host has
 * to be registered by one of the open methods before the TLS handshake. Failures come back as
 * returned strings, null or text in the caller's StringBuffer, not as thrown exceptions.
 */
package com.geetest.onelogin;

import android.net.Network;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.http.metric.MetricUrlConnectionFactory;

public abstract class HttpUtils {

    /**
     * Reads the stream to its end in 1 KB chunks and decodes all the bytes with the platform
     * default charset. On an IOException the stack trace is printed and the stream is closed, and
     * the bytes that arrived before the error are still decoded and returned. The result is
     * therefore never null, and an empty stream gives "".
     */
    public static String readStream(InputStream inputStream) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71732);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        String str = new String(byteArrayOutputStream.toByteArray());
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71732);
        return str;
    }


    /**
     * Returns null instead of throwing when the text is not a valid URL, and the failing text is
     * logged. A null argument also ends here, because java.net.URL rejects it with
     * MalformedURLException. Both open methods rely on this null to report a parse failure.
     */
    public static URL toUrl(String urlString) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71735);
        try {
            URL url = new URL(urlString);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71735);
            return url;
        } catch (Exception e) {
            Logger3.logError("获取请求: " + urlString + " 失败: " + e.toString());
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71735);
            return null;
        }
    }


    /**
     * Logs each request header at verbose level, with each of its values followed by a comma, so a
     * header with values "a" and "b" is logged as "a,b,". A null connection or an empty header map
     * logs nothing. HttpURLConnection.getRequestProperties throws IllegalStateException once the
     * connection is made, so this must run before the connection is used, as in sendRequest right
     * after configureConnection.
     */
    public static void logRequestHeaders(HttpURLConnection httpURLConnection) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71736);
        if (httpURLConnection != null) {
            Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
            if (requestProperties != null && requestProperties.size() > 0) {
                for (Map.Entry<String, List<String>> next : requestProperties.entrySet()) {
                    String key = next.getKey();
                    List<String> value = next.getValue();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < value.size(); i++) {
                        sb.append(value.get(i));
                        sb.append(",");
                    }
                    Logger2.logVerbose("Header key: " + key + " value: " + sb.toString());
                }
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71736);
    }


    /**
     * When the URL does not parse, "Error: Parse URL fail" is appended to stringBuffer and null is
     * returned. When opening or casting fails, the exception is stored in DebugErrorState, the URL
     * and the error are appended to stringBuffer, and null is returned. Callers test for null and
     * read stringBuffer for the reason.
     */
    public static HttpURLConnection openConnection(String urlString, Network network, StringBuffer stringBuffer) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71737);
        HttpURLConnection httpURLConnection = null;
        URL url = toUrl(urlString);
        if (url == null) {
            stringBuffer.append("Error: Parse URL fail");
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71737);
            return null;
        }
        // The host is registered before opening because the HTTPS hostname verifier checks this
        // registry during the handshake. Registration happens for http URLs too, so a host seen
        // once over http is also known to the verifier later.
        StringRegistry.getInstance().add(url.getHost());
        try {
            // A non-null Network opens the connection through that network; otherwise
            // MetricUrlConnectionFactory opens it. The cast to HttpsURLConnection is tried only
            // for the https scheme, and a ClassCastException or IOException falls into the catch
            // below.
            if ("https".equals(url.getProtocol().toLowerCase())) {
                httpURLConnection = network != null ? (HttpsURLConnection) network.openConnection(url) : (HttpsURLConnection) MetricUrlConnectionFactory.openMetricConnection(url);
                applyHostnameVerifier((HttpsURLConnection) httpURLConnection);
            } else {
                httpURLConnection = network != null ? (HttpURLConnection) network.openConnection(url) : (HttpURLConnection) MetricUrlConnectionFactory.openMetricConnection(url);
            }
        } catch (Exception e) {
            DebugErrorState.setErrorObject((Object) e);
            stringBuffer.append("Url: ");
            stringBuffer.append(urlString);
            stringBuffer.append(", Error: ");
            stringBuffer.append(e.toString());
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71737);
        return httpURLConnection;
    }


    /**
     * isPost selects POST (true) or GET. timeoutMillis is in milliseconds and is used for both connect and read
     * timeouts; 0 means no timeout. Must be called before the connection is opened, or
     * setRequestMethod throws.
     */
    public static void configureConnection(HttpURLConnection httpURLConnection, boolean isPost, Map<String, String> headers, int timeoutMillis) throws ProtocolException {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71738);
        if (!isPost) {
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
        } else {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
        }
        httpURLConnection.setConnectTimeout(timeoutMillis);
        httpURLConnection.setReadTimeout(timeoutMillis);
        // Headers are applied after the method is set. setRequestProperty replaces any value
        // already set under the same key.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> next : headers.entrySet()) {
                httpURLConnection.setRequestProperty(next.getKey(), next.getValue());
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71738);
    }


    // Accepts only hosts opened through this class that also pass the default verifier.
    private static void applyHostnameVerifier(HttpsURLConnection httpsURLConnection) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71729);
        httpsURLConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sSLSession) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71543);
                // A null or empty hostname is rejected before either check runs.
                if (TextUtils.isEmpty(hostname)) {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71543);
                    return false;
                }
                boolean verified = true;
                // If no default verifier is available, the registry lookup alone decides. Example:
                // a certificate that is valid for an unregistered host gives false, and a
                // registered host that the default verifier rejects also gives false.
                HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                if (defaultHostnameVerifier != null && !defaultHostnameVerifier.verify(hostname, sSLSession)) {
                    verified = false;
                }
                boolean contains = StringRegistry.getInstance().contains(hostname);
                if (!contains || !verified) {
                    verified = false;
                }
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71543);
                return verified;
            }
        });
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71729);
    }


    /**
     * Unlike readStream, returns null when a read fails, after storing the exception in
     * DebugErrorState and logging it. The streams are closed only on the success path. An empty
     * stream gives "".
     */
    private static String readStreamToString(InputStream inputStream) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71739);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    inputStream.close();
                    String str = new String(byteArrayOutputStream.toByteArray());
                    byteArrayOutputStream.close();
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71739);
                    return str;
                }
            } catch (IOException e) {
                DebugErrorState.setErrorObject((Object) e);
                Logger3.logInfo("ReadStreamError: " + e.toString());
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71739);
                return null;
            }
        }
    }


    /**
     * Returns the body only for status 200. Every other outcome returns a message starting with
     * tag and the URL, so callers tell them apart by content. The connection is disconnected on
     * every path.
     */
    public static String sendRequest(String url, boolean isPost, Map<String, String> headers, byte[] body, Network network, String tag, int timeoutMillis) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71740);
        HttpURLConnection httpURLConnection = null;
        String result;
        try {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                httpURLConnection = openConnection(url, network, stringBuffer);
                if (httpURLConnection == null) {
                    result = stringBuffer.toString();
                } else {
                    configureConnection(httpURLConnection, isPost, headers, timeoutMillis);
                    logRequestHeaders(httpURLConnection);
                    // A GET never writes a body. A POST with a null or empty body sends none,
                    // although configureConnection has still enabled output for it.
                    if (isPost && body != null && body.length > 0) {
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(body);
                        outputStream.flush();
                        outputStream.close();
                    }
                    // getResponseCode performs the exchange if writing the body has not already
                    // connected.
                    int responseCode = httpURLConnection.getResponseCode();
                    Logger3.logDebug(tag + " ResponseCode: " + responseCode);
                    if (responseCode == 200) {
                        // readStreamToString returns null on a read error, so a 200 response can
                        // still produce null here.
                        result = readStreamToString(httpURLConnection.getInputStream());
                    } else {
                        // For statuses of 400 and above, HttpURLConnection.getInputStream throws,
                        // which sends control to the catch below and yields the Error form of the
                        // message. For other non-200 codes such as 204, the body is logged and
                        // dropped.
                        Logger3.logInfo(tag + " Url: " + url + ", ResponseCode: " + responseCode + ", Msg: "
                                + readStreamToString(httpURLConnection.getInputStream()));
                        // Example: tag "T", url "u" and code 302 give "T Url: u, ResponseCode:
                        // 302".
                        result = tag + " Url: " + url + ", ResponseCode: " + responseCode;
                    }
                }
            } catch (Exception e) {
                DebugErrorState.setErrorObject((Object) e);
                Logger3.logInfo(tag + " Url: " + url + ", Error: " + e.toString());
                result = tag + " Url: " + url + ", Error: " + e.toString();
            }
        } catch (Throwable th) {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71740);
            throw th;
        }
        // The normal path disconnects here once the result has been read.
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71740);
        return result;
    }


    /**
     * Joins with exactly one slash at the seam: "a/" + "/b", "a" + "b" and "a/" + "b" all give
     * "a/b". Only one leading slash of path is dropped. Both arguments must be non-null.
     */
    public static String joinUrl(String base, String path) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71727);
        if (base.endsWith("/") && path.startsWith("/")) {
            String joined = base + path.substring(1);
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71727);
            return joined;
        } else if (base.endsWith("/") || path.startsWith("/")) {
            String joined = base + path;
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71727);
            return joined;
        } else {
            String joined = base + "/" + path;
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71727);
            return joined;
        }
    }


    /**
     * Follows the same flow as openConnection, with three differences: it logs the host first, it
     * uses different error texts (the parse-failure text reads "urlString is null" for any
     * unparseable input), and it does not store the exception in DebugErrorState.
     */
    public static HttpURLConnection openConnectionLogged(String str, Network network, StringBuffer stringBuffer) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71730);
        URL url = toUrl(str);
        HttpURLConnection httpURLConnection = null;
        if (url == null) {
            stringBuffer.append("urlString is null");
            com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71730);
            return null;
        }
        Logger2.logVerbose("getUrlConnection host:" + url.getHost());
        StringRegistry.getInstance().add(url.getHost());
        try {
            if ("https".equals(url.getProtocol().toLowerCase())) {
                HttpsURLConnection httpsURLConnection = network != null ? (HttpsURLConnection) network.openConnection(url) : (HttpsURLConnection) MetricUrlConnectionFactory.openMetricConnection(url);
                httpURLConnection = httpsURLConnection;
                applyHostnameVerifier(httpsURLConnection);
            } else {
                httpURLConnection = network != null ? (HttpURLConnection) network.openConnection(url) : (HttpURLConnection) MetricUrlConnectionFactory.openMetricConnection(url);
            }
        } catch (Exception e) {
            stringBuffer.append("url: " + str + ", error: " + e.toString());
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71730);
        return httpURLConnection;
    }



    /**
     * Joins entries as key=value pairs separated by '&', in the map's iteration order and without
     * encoding. For example, {a=1, b=2} gives "a=1&b=2". A null value is appended as "null".
     */
    public static StringBuffer buildQueryString(Map<String, String> map) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71728);
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> next : map.entrySet()) {
                stringBuffer.append(next.getKey());
                stringBuffer.append("=");
                stringBuffer.append(next.getValue());
                stringBuffer.append("&");
            }
            // Drops the trailing '&'. For an empty map the index is -1, so deleteCharAt throws,
            // the exception is printed, and an empty buffer is returned. A null map reaches the
            // same catch through its NullPointerException.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71728);
        return stringBuffer;
    }
}
