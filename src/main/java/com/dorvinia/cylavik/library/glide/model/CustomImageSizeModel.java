package com.dorvinia.cylavik.library.glide.model;

/** The model ImageLoader hands Glide: the URL to fetch, tagged with the load's request id. */
public class CustomImageSizeModel {

    private final String url;
    private final String requestId;

    public CustomImageSizeModel(String url, String requestId) {
        this.url = url;
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    /** No resizing is configured: the URL serves every size. */
    public String getSizedUrl(int width, int height) {
        return url;
    }

    public String getOriginUrl() {
        return url;
    }

    /** The load's request id. */
    public String getTag() {
        return requestId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CustomImageSizeModel)) {
            return false;
        }
        CustomImageSizeModel other = (CustomImageSizeModel) o;
        return url == null ? other.url == null : url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
