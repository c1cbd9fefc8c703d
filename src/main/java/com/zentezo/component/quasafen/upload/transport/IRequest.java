package com.zentezo.component.quasafen.upload.transport;

/**
 * A request only has to expose its full URL.
 */
public interface IRequest {
    /**
     * The HTTP method to use for this request.
     */
    enum Method {
        GET, POST, PUT, DELETE
    }

    /**
     * Get the full URL for this request.
     */
    String getUrl();

    /**
     * The headers sent with the request, the signed ones among them.
     */
    java.util.Map<String, String> getHeaderMap();

    /**
     * Names a header that the request's signature covers.
     */
    void addSignedHeader(String header);

    /**
     * The body's content type, or the octet-stream default when none was set.
     */
    String getContentTypeOrDefault();
}
