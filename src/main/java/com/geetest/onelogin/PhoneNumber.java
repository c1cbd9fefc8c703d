/*
 * Holds a phone number with a verification flag that starts false and changes only through
 * setVerified. isValid leaves the format check to NumberValidator.
 */
package com.geetest.onelogin;

/**
 * 手机号封装类
 */
public class PhoneNumber {
    private String number;
    private boolean verified;

    public PhoneNumber(String number) {
        this.number = number;
        this.verified = false;
    }

    
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    
    public String getNumber() {
        return number;
    }

    
    public boolean isVerified() {
        return verified;
    }

    
    public boolean isValid() {
        return NumberValidator.isValid(number);
    }
}
