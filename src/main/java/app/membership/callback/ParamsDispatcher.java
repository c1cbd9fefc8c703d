/*
 * Declares a callback that is handed a raw HashMap of parameters through dispatch.
 */
package app.membership.callback;

import java.util.HashMap;

public interface ParamsDispatcher extends MessageDialog, AnimationHelper {
    void dispatch(HashMap params);

}
