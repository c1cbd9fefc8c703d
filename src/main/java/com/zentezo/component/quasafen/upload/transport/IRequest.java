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
}
