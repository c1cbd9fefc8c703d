/*
 * Four plain constants with no data, ordered NOT_MEMBER through EXPIRED_MEMBER.
 */
package com.ralrotec.ivoice.viewmodel;

public enum MemberStatus {
    NOT_MEMBER,
    ACTIVE_MEMBER,
    EXPIRING_MEMBER,
    EXPIRED_MEMBER
}
