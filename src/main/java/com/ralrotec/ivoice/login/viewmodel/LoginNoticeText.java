/*
 * Holds one fixed Chinese notice about account deletion, with numbered items on newline-separated
 * lines, returned unchanged by a static getter.
 */
package com.ralrotec.ivoice.login.viewmodel;

public abstract class LoginNoticeText {

    public static final String notice = "【特别提示】 如您所申请注销的账号已经开通会员自动续费，您需前往对应扣费平台操作取消自动续费，否则基于扣费平台机制账号注销后仍可能产生自动扣费。\n我们在此提醒您，您注销声线账号后，我们会删除您的账号信息，以下账号信息将不可被检索、访问、恢复：\n1、注销账号身份信息、登录信息；\n2、注销账号下未使用完毕的会员权益、赠送权益；\n3、其他与注销账号相关的信息。\n    请您在申请注销之前自行备份相关的所有信息和数据；账号注销后，我们无法协助您恢复上述信息。同时请确保所有会员权益已使用完毕，账号注销后将视作自动放弃该账号项下包括加油包在内的会员权益。\n如您有任何疑问，可通过【我的-设置-反馈】联系我们。";

    public static final String getNotice() {
        return notice;
    }
}
