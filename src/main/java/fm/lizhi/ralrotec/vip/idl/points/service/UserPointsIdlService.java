/*
 * Declares six points calls: balance, records, pricing config and expend plan lookups, plus
 * migration and rollback. Each call comes as a pair with the same request argument. One is a
 * Future-returning variant whose answer arrives in a MethodCallback as an ITResponse. The other is
 * a Continuation variant that returns Object for Kotlin coroutines. Calls without a request object
 * take only the callback or the continuation.
 */
package fm.lizhi.ralrotec.vip.idl.points.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.vip.idl.points.request.GetPointsExpendPlanRequest;
import fm.lizhi.ralrotec.vip.idl.points.request.GetUserPointsRecordsRequest;
import fm.lizhi.ralrotec.vip.idl.points.request.RollbackWorkPointsRequest;
import fm.lizhi.ralrotec.vip.idl.points.response.CheckAndMigratePointsResponse;
import fm.lizhi.ralrotec.vip.idl.points.response.GetPointsExpendPlanResponse;
import fm.lizhi.ralrotec.vip.idl.points.response.GetPricingConfigResponse;
import fm.lizhi.ralrotec.vip.idl.points.response.GetUserPointsBalanceResponse;
import fm.lizhi.ralrotec.vip.idl.points.response.GetUserPointsRecordsResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface UserPointsIdlService {

    Future checkAndMigratePoints(MethodCallback<ITResponse<CheckAndMigratePointsResponse>> methodCallback);

    /**
     * Under Kotlin's suspend convention the returned Object is either the response or the
     * suspension marker.
     */
    Object checkAndMigratePoints(Continuation continuation);

    Future getPointsExpendPlan(GetPointsExpendPlanRequest reqItem,
                               MethodCallback<ITResponse<GetPointsExpendPlanResponse>> method);

    Object getPointsExpendPlan(GetPointsExpendPlanRequest reqItem, Continuation continuation);

    Future getPricingConfig(MethodCallback<ITResponse<GetPricingConfigResponse>> methodCallback);

    Object getPricingConfig(Continuation continuation);

    Future getUserPointsBalance(MethodCallback<ITResponse<GetUserPointsBalanceResponse>> methodCallback);

    Object getUserPointsBalance(Continuation continuation);

    Future getUserPointsRecords(GetUserPointsRecordsRequest reqItem,
                                MethodCallback<ITResponse<GetUserPointsRecordsResponse>> method);

    Object getUserPointsRecords(GetUserPointsRecordsRequest reqItem, Continuation continuation);

    /**
     * Rollback's response is typed Unit, so it has no payload beyond the ITResponse wrapper
     * itself.
     */
    Future rollbackWorkPoints(RollbackWorkPointsRequest reqItem,
                              MethodCallback<ITResponse<Unit>> method);

    Object rollbackWorkPoints(RollbackWorkPointsRequest reqItem, Continuation continuation);
}
