/*
 * Holds a carrier's operator type, network type and sub-type as strings, each defaulting to "-1".
 * getOperatorName maps operator codes "1", "2" and "3" to fixed labels and anything else to
 * "unknown". Equality and hash code use only operator and network type, so instances differing
 * only in subType are equal.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class OperatorInfo2 {
    private String networkType;
    private String operatorType;
    private String subType;

    public String getSubType() {
        return this.subType;
    }

    public String getNetworkType() {
        return this.networkType;
    }

    public OperatorInfo2(String operatorType, String networkType, String subType) {
        this.operatorType = operatorType;
        this.networkType = networkType;
        this.subType = subType;
    }

    /**
     * Every field defaults to "-1" rather than null, so getOperatorName falls through to "unknown"
     * and equals compares real strings.
     */
    public OperatorInfo2() {
        this.operatorType = "-1";
        this.networkType = "-1";
        this.subType = "-1";
    }

    /**
     * A null operatorType makes the string switch throw NullPointerException, which the catch
     * turns into "unknown".
     */
    public String getOperatorName() {
        BlockTracer2.enter(78333);
        try {
            String str = this.operatorType;
            switch (str) {
                case "1":
                    BlockTracer2.exit(78333);
                    return "";
                case "2":
                    BlockTracer2.exit(78333);
                    return "";
                case "3":
                    BlockTracer2.exit(78333);
                    return "";
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BlockTracer2.exit(78333);
        return "unknown";
    }

    @Override
    public String toString() {
        BlockTracer2.enter(78334);
        String jSONObject;
        try {
            // Produces JSON-like text after a label, and subType is appended directly after
            // networkType inside the same quoted value.
            jSONObject = "operatorType: {\"operatorType\":\"" + this.operatorType + "\", \"networkType\":\"" + this.networkType + "" + this.subType + "\"}";
            return jSONObject;
        } finally {
            BlockTracer2.exit(78334);
        }
    }

    @Override
    public boolean equals(Object o) {
        BlockTracer2.enter(78335);
        if (!(o instanceof OperatorInfo2)) {
            BlockTracer2.exit(78335);
            return false;
        }
        OperatorInfo2 other = (OperatorInfo2) o;
        // TextUtils.equals treats two nulls as equal, so two instances with null types compare
        // equal.
        boolean same = TextUtils.equals(this.operatorType, other.operatorType) && TextUtils.equals(this.networkType, other.networkType);
        BlockTracer2.exit(78335);
        return same;
    }

    @Override
    public int hashCode() {
        BlockTracer2.enter(78336);
        try {
            // Uses the same two fields as equals, so equal objects get equal hash codes; a null
            // field contributes the text "null".
            return (this.operatorType + this.networkType).hashCode();
        } finally {
            BlockTracer2.exit(78336);
        }
    }
}
