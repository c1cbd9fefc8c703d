/*
 * Base for probe results whose toJson writes the status enum's name under the key status.
 */
package app.target;

import com.zentezo.component.quasafen.probe.module.TaskStatus;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProbeResult{
  public TaskStatus status;
  
  public JSONObject toJson (){
    JSONObject jResult = new JSONObject();
    try {
      // With org.json, putting a null value removes the key, so a missing status yields an empty
      // object.
      jResult.put("status", status==null ? null : status.name());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jResult;
  }
}
