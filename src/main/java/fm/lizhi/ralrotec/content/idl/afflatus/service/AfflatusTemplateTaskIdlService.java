package fm.lizhi.ralrotec.content.idl.afflatus.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusSubmitTaskRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.response.AfflatusTemplateSubmitTaskResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 妙思模板提交任务 处理层
 */
public interface AfflatusTemplateTaskIdlService {

    /**
     * 提交模板任务
     * @param req {@link AfflatusSubmitTaskRequest}
     * @return {@link kotlin.Unit}
     */
    Future submitTask(AfflatusSubmitTaskRequest req, MethodCallback<ITResponse<Unit>> callback);

    /**
     * 提交模板任务
     * @param req {@link AfflatusSubmitTaskRequest}
     * @return {@link kotlin.Unit}
     */
    Object submitTask(AfflatusSubmitTaskRequest req, Continuation continuation);

    /**
     * 提交模板任务v2
     * @param req {@link AfflatusSubmitTaskRequest}
     * @return {@link AfflatusTemplateSubmitTaskResponse}
     */
    Future submitTaskV2(AfflatusSubmitTaskRequest req, MethodCallback<ITResponse<AfflatusTemplateSubmitTaskResponse>> callback);

    /**
     * 提交模板任务v2
     * @param req {@link AfflatusSubmitTaskRequest}
     * @return {@link AfflatusTemplateSubmitTaskResponse}
     */
    Object submitTaskV2(AfflatusSubmitTaskRequest req, Continuation continuation);

}
