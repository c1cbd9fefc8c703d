/*
 * Enumerates the two cipher pairings, each carrying a display name and numeric code.
 */
package com.geetest.onelogin.config;

public enum OLAlgorithmOption {

    AES2RSA("AES+RSA", 0),
    SM42SM2("SM4+SM2", 1);

    public String name;  // 算法名称
    public int value;    // 算法数值

    OLAlgorithmOption(String s, int i) {
        name = s;
        value = i;
    }
}
