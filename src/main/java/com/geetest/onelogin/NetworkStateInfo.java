/*
 * Snapshot of a platform NetworkInfo plus a capability string, copied into plain fields so it can
 * be serialized and printed in a compact form.
 */
package com.geetest.onelogin;

import android.net.NetworkInfo;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.io.Serializable;

public class NetworkStateInfo implements Serializable {

    private int type;

    private String typeName;

    private int subType;

    private String subTypeName;

    private String state;

    private boolean available;

    private String capability;

    public NetworkStateInfo(NetworkInfo netinfo, String curNetworkCapability) {
        // A null NetworkInfo yields fixed placeholders such as "(none)" and "UNKNOWN", and the
        // passed capability string is not used.
        if (netinfo == null) {
            type = 0;
            typeName = "(none)";
            subType = 0;
            subTypeName = "(none)";
            state = "UNKNOWN";
            available = false;
            capability = "UNKNOWN";
        } else {
            // If a getter throws, fields assigned before it keep their values, later ones stay at
            // Java defaults (0, null, false), and the error is recorded rather than thrown.
            try {
                type = netinfo.getType();
                typeName = netinfo.getTypeName();
                subType = netinfo.getSubtype();
                subTypeName = netinfo.getSubtypeName();
                state = netinfo.getState().toString();
                available = netinfo.isAvailable();
                capability = curNetworkCapability;
            } catch (Exception e) {
                DebugErrorState.recordError(e);
            }
        }
    }

    @Override
    public String toString() {
        BlockTracer2.enter(78744);
        // Short keys stand for type, type name, subtype, subtype name, state, availability and
        // capability, in field order.
        String str = "{" +
                "nt=" + type +
                ", ntn='" + typeName + '\'' +
                ", nst=" + subType +
                ", nstn='" + subTypeName + '\'' +
                ", ns='" + state + '\'' +
                ", na=" + available +
                ", nc='" + capability + '\'' +
                '}';
        BlockTracer2.exit(78744);
        return str;
    }
}
