/*
 * Declares a single accessor that supplies the current UserInfo.
 */
package com.ralrotec.ivoice.common.business.user;

import db.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo();
}
