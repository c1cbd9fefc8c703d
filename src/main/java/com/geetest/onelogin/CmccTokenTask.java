/*
 * Fetches a pre-login phone mask and then a login token through the shared GenAuthnHelper, writing
 * every outcome into the session passed to the constructor. Each fetch sets its own timeout on the
 * helper, then hands an async listener to CmccSdkUtil. The pre-fetch listener stores the result
 * code and masked number and succeeds only on code 103000 with a non-empty number. The token
 * listener records elapsed time and maps known failure codes to error codes; any other code is
 * read as success, and its token goes to onTokenReceived. Both listeners do nothing but log once
 * the session has timed out.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;
import com.cmic.gen.sdk.auth.c_2;
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import org.json.JSONObject;

public class CmccTokenTask extends BaseAuthTask {
    public CmccTokenTask(AuthSession authSession) {
        super(authSession);
        // Used only as the prefix of the debug log lines written by both listeners.
        this.carrierName = "移动";
    }

    @Override
    public void startPreTokenFetch() {
        BlockTracer2.enter(34835);
        fetchPreToken(session.getAppConfig().getAppId(), session.getAppConfig().getAppKey());
        BlockTracer2.exit(34835);
    }

    @Override
    public void startTokenFetch() {
        BlockTracer2.enter(34837);
        fetchToken(session.getAppConfig().getAppId(), session.getAppConfig().getAppKey());
        BlockTracer2.exit(34837);
    }

    public void onTokenReceived(String token) {
        BlockTracer2.enter(34836);
        // The token result is stored before onAuthSuccess runs, so the success handling can
        // already read it from the session.
        session.getTokenRecord().setTokenResult(buildTokenResult(token));
        onAuthSuccess(session);
        BlockTracer2.exit(34836);
    }

    public void fetchPreToken(final String str, final String str2) {
        BlockTracer2.enter(34833);
        c_2.setDebugMode(SdkConfig.getInstance().isDebug());
        final int overTime = SdkConfig.getInstance().getPreTokenTimeout();
        GenAuthnHelper instance = GenAuthnHelper.getInstance(AppContext.getContext());
        instance.delScrip();
        // The helper is a singleton, so this timeout stays set until fetchToken sets its own token
        // timeout.
        instance.setOverTime(overTime);

        CmccSdkUtil.preGetToken(AppContext.getContext(), instance, str, str2, new GenTokenListener() {
            public void onGetTokenComplete(int i, JSONObject jSONObject) {
                BlockTracer2.enter(34816);
                boolean isTimeout = CmccTokenTask.this.session.isTimeout();
                LogUtil.log("preToken isTimeout=" + isTimeout);
                EventReporter.getInstance().record("PRE_GET_TOKEN:O");
                // A late response after the session timeout is logged and counted but never
                // touches the session.
                if (!isTimeout) {
                    String securityPhone = "";
                    DebugLog.d(CmccTokenTask.this.carrierName + "运营商预取号返回结果为: " + jSONObject.toString());
                    String resultCode;
                    try {
                        // optString yields an empty string for a missing key, so a missing
                        // resultCode simply fails the 103000 check below.
                        resultCode = jSONObject.optString("resultCode");
                        CmccTokenTask.this.session.setResultCode(resultCode);
                        securityPhone = jSONObject.optString("securityphone");
                        // fall back to the number kept by the SDK helper
                        if (TextUtils.isEmpty(securityPhone)) {
                            securityPhone = CmccSdkUtil.getSecurityPhone();
                        }
                        CmccTokenTask.this.session.getNumberInfo().setSecurityPhone(securityPhone);
                        // For example, resultCode 103000 with no securityphone in the JSON and an
                        // empty fallback reaches reportError with -40101.
                        if ("103000".equals(resultCode) && !TextUtils.isEmpty(securityPhone)) {
                            CmccTokenTask.this.onAuthSuccess(CmccTokenTask.this.session);
                        } else {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-40101", jSONObject, true);
                        }
                        // Skipped when an earlier step throws, because the catch below goes
                        // straight to the error report.
                        CmccSdkUtil.finishPreToken();
                    } catch (Exception e) {
                        CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-40101", jSONObject, true);
                    }
                }
                BlockTracer2.exit(34816);
            }
        });
        BlockTracer2.exit(34833);
    }

    public void fetchToken(final String str, final String str2) {
        BlockTracer2.enter(34834);
        // Captured before the request so the cost time below spans the whole round trip.
        final long currentTimeMillis = System.currentTimeMillis();
        GenAuthnHelper instance = GenAuthnHelper.getInstance(AppContext.getContext());
        instance.setOverTime(SdkConfig.getInstance().getTokenTimeout());

        CmccSdkUtil.requestToken(AppContext.getContext(), instance, str, str2, new GenTokenListener() {
            public void onGetTokenComplete(int i, JSONObject jSONObject) {
                BlockTracer2.enter(34820);
                boolean isTimeout = CmccTokenTask.this.session.isTimeout();
                LogUtil.log("requestToken isTimeout=" + isTimeout);
                EventReporter.getInstance().record("requestToken");
                // Unlike the pre-fetch, a response also counts for nothing once the task is
                // finished, so a late callback cannot report a second result.
                if (!isTimeout && !CmccTokenTask.this.isFinished()) {
                    String optString;
                    CmccTokenTask.this.session.getTokenRecord().setCostTime(System.currentTimeMillis() - currentTimeMillis);
                    DebugLog.d(CmccTokenTask.this.carrierName + "运营商取号返回结果为: " + jSONObject.toString());
                    try {
                        optString = jSONObject.optString("resultCode");
                        CmccTokenTask.this.session.setResultCode(optString);
                        // Codes 200022 and 200028 both map to -20200; each error here is reported
                        // with false, whereas the pre-fetch passes true.
                        if ("200022".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20200", jSONObject, false);
                        } else if ("200002".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20201", jSONObject, false);
                        } else if ("200027".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20202", jSONObject, false);
                        } else if ("200024".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20207", jSONObject, false);
                        } else if ("200028".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20200", jSONObject, false);
                        } else if ("200023".equals(optString)) {
                            CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-20105", jSONObject, false);
                        } else {
                            // Reached by every code not listed above; getString throws if "token"
                            // is absent, which the catch turns into -40102.
                            optString = jSONObject.getString("token");
                            // Set before onTokenReceived so the success path sees status 0000.
                            CmccTokenTask.this.session.getNumberInfo().setStatusCode("0000");
                            CmccTokenTask.this.onTokenReceived(optString);
                        }
                    } catch (Exception e) {
                        CmccTokenTask.this.reportError(CmccTokenTask.this.session, "-40102", jSONObject, false);
                    }
                }
                BlockTracer2.exit(34820);
            }
        });
        BlockTracer2.exit(34834);
    }
}
