/*
 * Connects the BaseOperatorAuth flow to UniAccountHelper for one LoginSession. The operator status
 * held by the session decides what happens. When the status is "0", the constructor skips the
 * helper setup and requestPreToken asks the helper for nothing. For any other status, the
 * constructor initializes the helper with the session's app id and the log flag from SdkConfig,
 * and requestPreToken then fetches a token using SdkConfig's timeout. The token result goes to the
 * inherited handleToken, and requestAccessCode passes the session's access code to the inherited
 * requestToken.
 */
package com.geetest.onelogin;

import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

public class UnicomAuthenticator extends BaseOperatorAuth {

    /**
     * Private, so instances come only from create.
     */
    private UnicomAuthenticator(LoginSession loginSession) {
        super(loginSession);
        this.operatorName = "联通";
        if (!loginSession.getOperatorInfo().getStatus().equals("0")) {
            UniAccountHelper.getInstance().setLogEnable(SdkConfig.getInstance().isLogEnabled());
            // This init must run before cuGetToken in requestPreToken. Both calls are guarded by
            // the same status check, so whenever a token may be requested, the helper has already
            // been initialized.
            UniAccountHelper.getInstance().init(AppContextHolder.getContext(), loginSession.getOperatorInfo().getAppId(), false);
            Logger3.logInfo("cu sdk init version:unicom_login_android_v6.1.1");
        }
    }

    public static UnicomAuthenticator create(LoginSession loginSession) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71421);
        UnicomAuthenticator unicomAuthenticator = new UnicomAuthenticator(loginSession);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71421);
        return unicomAuthenticator;
    }

    @Override
    public void requestPreToken() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71422);
        // super.requestPreToken runs first for every status, including "0".
        super.requestPreToken();
        if (!this.session.getOperatorInfo().getStatus().equals("0")) {
            UniAccountHelper.getInstance().cuGetToken(SdkConfig.getInstance().getTimeout(), new ResultListener() {
                @Override
                public void onResult(String result) {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71403);
                    // The elapsed time is logged before the result is handled, and releaseNetwork
                    // is called only after handleToken returns.
                    MethodTimer.getInstance().logElapsed("PRE_GET_TOKEN:O");
                    handleToken(result);
                    UniAccountHelper.getInstance().releaseNetwork();
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71403);
                }
            });
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71422);
    }

    @Override
    public void requestAccessCode() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(71423);
        super.requestAccessCode();
        requestToken(this.session.getAuthState().getAccessCode(), "accessCode");
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(71423);
    }
}
