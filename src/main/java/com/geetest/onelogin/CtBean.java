/*
 * Immutable holder for five strings created together, only three of which (access code, number,
 * gwAuth) have getters; operator type and expiry time are reachable only through toString.
 */
package com.geetest.onelogin;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

public class CtBean {
    private String accessCode;
    private String operatorType;
    private String expiredTime;
    private String number;
    private String gwAuth;


    public CtBean(String accessCode, String operatorType, String expiredTime, String number, String gwAuth) {
        this.accessCode = accessCode;
        this.operatorType = operatorType;
        this.expiredTime = expiredTime;
        this.number = number;
        this.gwAuth = gwAuth;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public String getGwAuth() {
        return gwAuth;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Prints every field, including the number and both codes, each in single quotes; a null field
     * appears as the text null.
     */
    @Override
    public String toString() {
        BlockTracer2.enter(69293);
        String result = "CtBean{" +
                "accessCode='" + accessCode + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", number='" + number + '\'' +
                ", gwAuth='" + gwAuth + '\'' +
                '}';
        BlockTracer2.exit(69293);
        return result;
    }
}
