// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces): the answer to an OAID permission
// request.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
