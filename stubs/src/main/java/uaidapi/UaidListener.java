// Stand-in for the ByteDance ads SDK's uaid API, under the package the app names.
package uaidapi;

import uaidcore.UaidResult;

public interface UaidListener {
    void onUaidResult(UaidResult uaidResult);
}
