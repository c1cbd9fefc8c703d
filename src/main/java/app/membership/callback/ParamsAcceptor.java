/*
 * Declares a callback that receives a raw HashMap of parameters through accept.
 */
package app.membership.callback;

import java.util.HashMap;

public interface ParamsAcceptor extends MessageDialog, AnimationHelper {
    void accept(HashMap params);
}
