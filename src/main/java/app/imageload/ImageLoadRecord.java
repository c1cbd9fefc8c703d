/*
 * Holds the measurements of one image load as mutable fields that ImageLoadTracker fills in step
 * by step and later reads into a reported event. The tracker's map can hold the same record under
 * its cache key, its source URL and its URL at once, so a change made through one key is seen
 * through the others.
 */
package app.imageload;

public class ImageLoadRecord {
    public int appBytes;
    public int cacheCost;
    public String cdn;
    public int contentLength;
    /**
     * Milliseconds from the startTime stamp to the end of decoding, as computed by
     * ImageLoadTracker.recordCompletion.
     */
    public int decodeCost;
    /**
     * Stamped when decoding starts and used to derive decodeCost.
     */
    public long startTime;
    /**
     * Narrowed from a long in recordDetails.
     */
    public int downloadCost;
    public String errMsg;
    public int httpCode;
    public String sourceUrl = "";
    /**
     * Volatile, so a step written on one thread is visible to a thread that reads it later. It
     * stays -1 until the tracker sets one of its step values 0 to 3.
     */
    public volatile int step = -1;
    // Set when the source URL is not https
    public boolean plainHttp = false;
    /**
     * The sum of downloadCost, cacheCost and decodeCost, set on a successful completion; for
     * example 120 + 5 + 30 gives 155.
     */
    public int totalCost;
    /**
     * Either the cache key from createRecord or a random UUID assigned at flush time when none was
     * set.
     */
    public String transactionId;
    public String url;

    public void setStep(int step) {
        this.step = step;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppBytes() {
        return this.appBytes;
    }

    public int getCacheCost() {
        return this.cacheCost;
    }

    public String getCdn() {
        return this.cdn;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    public int getDecodeCost() {
        return this.decodeCost;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getDownloadCost() {
        return this.downloadCost;
    }

    public String getErrMsg() {
        return this.errMsg;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public int getStep() {
        return this.step;
    }

    public int getTotalCost() {
        return this.totalCost;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isPlainHttp() {
        return this.plainHttp;
    }

    public void setAppBytes(int appBytes) {
        this.appBytes = appBytes;
    }

    public void setCacheCost(int cacheCost) {
        this.cacheCost = cacheCost;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setDecodeCost(int decodeCost) {
        this.decodeCost = decodeCost;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDownloadCost(int downloadCost) {
        this.downloadCost = downloadCost;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setPlainHttp(boolean plainHttp) {
        this.plainHttp = plainHttp;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
