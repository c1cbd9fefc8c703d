package app.tracer.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report sent by the tracer: each kind adds its own fields to the JSON this gives and is tagged
 * by its class name.
 */
public abstract class BaseReport {

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    public String getTag() {
        return getClass().getSimpleName();
    }
}
