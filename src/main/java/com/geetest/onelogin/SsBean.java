/*
 * Adds auth and customer-id fields to OpBean. toString prints them with the inherited URL, placing
 * custIdSuffix right after custId inside one quoted value.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class SsBean extends OpBean {
    private String auth;
    private String custId;
    private String custIdSuffix;

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getCustId() {
        return this.custId;
    }

    @Override
    public String toString() {
        BlockTracer2.enter(78354);
        String str = "SsBean{auth='" + this.auth + "', custid='" + this.custId + "" + this.custIdSuffix + "', url='" + getUrl() + "'}";
        BlockTracer2.exit(78354);
        return str;
    }
}
