/*
 * Declares client calls for expend plans, the used overview and supplement packets, each in two
 * forms. One form takes a MethodCallback that receives an ITResponse and returns a Future. The
 * other takes a Kotlin Continuation and returns Object, the shape a suspend function has when
 * called from Java.
 */
package fm.lizhi.ralrotec.vip.idl.clone.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.vip.idl.clone.request.GetExpendPlanRequest;
import fm.lizhi.ralrotec.vip.idl.clone.request.SendSupplementPacketRequest;
import fm.lizhi.ralrotec.vip.idl.clone.response.GetExpendPlanResponse;
import fm.lizhi.ralrotec.vip.idl.clone.response.GetUsedOverviewResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface ClonePacketIdlService {

    Future getExpendPlan(GetExpendPlanRequest reqItem,
                         MethodCallback<ITResponse<GetExpendPlanResponse>> method);

    Object getExpendPlan(GetExpendPlanRequest reqItem, Continuation continuation);

    Future getUsedOverview(MethodCallback<ITResponse<GetUsedOverviewResponse>> methodCallback);

    Object getUsedOverview(Continuation continuation);

    /**
     * Unit marks a call whose response carries no payload.
     */
    Future sendSupplementPacket(SendSupplementPacketRequest reqItem,
                                MethodCallback<ITResponse<Unit>> method);

    Object sendSupplementPacket(SendSupplementPacketRequest reqItem, Continuation continuation);
}
