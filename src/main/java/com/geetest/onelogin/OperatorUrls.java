/*
 * Supplies the operator agreement URLs and, for a single operator code, puts that operator's app
 * id and key from SdkConfig's OperatorSettings into an OperatorInfo together with its agreement
 * URL.
 */
package com.geetest.onelogin;

public abstract class OperatorUrls {
    /**
     * A new array is built on every call, so a caller can change it without affecting others. It
     * holds the same three URLs used in getOperatorConfig, though in a different order from the
     * switch cases.
     */
    public static String[] getContractUrls() {
        return new String[]{"https://wap.cmpassport.com/resources/html/contract.html", "https://msv6.wosms.cn/html/oauth/protocol2.html", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"};
    }

    /**
     * operatorType must be non-null, because switching on a null String throws NullPointerException. Any
     * code other than "CM", "CT" or "CU" returns null.
     */
    public static OperatorInfo getOperatorConfig(String operatorType) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71804);
        // The settings are read again on every call, so a change to them shows up in the next
        // OperatorInfo returned.
        OperatorSettings op = SdkConfig.getInstance().getOperatorSettings();
        OperatorInfo operatorInfo = null;
        switch (operatorType) {
            case "CM":
                operatorInfo = new OperatorInfo(op.cmAppId, op.cmAppKey,
                        "https://wap.cmpassport.com/resources/html/contract.html");
                break;
            case "CT":
                operatorInfo = new OperatorInfo(op.ctAppId, op.ctAppKey,
                        "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
                break;
            case "CU":
                operatorInfo = new OperatorInfo(op.cuAppId, op.cuAppKey,
                        "https://msv6.wosms.cn/html/oauth/protocol2.html");
                break;
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71804);
        return operatorInfo;
    }
}
