package fm.lizhi.ralrotec.content.idl.afflatus.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusTagGetListResponse;

import kotlin.coroutines.Continuation;

/**
 * 妙思标签 处理层
 */
public interface AfflatusTagIdlService {

    /**
     * 获取妙思标签
     * @return {@link AfflatusTagGetListResponse}
     */
    Future getList(MethodCallback<ITResponse<AfflatusTagGetListResponse>> callback);

    /**
     * 获取妙思标签
     * @return {@link AfflatusTagGetListResponse}
     */
    Object getList(Continuation continuation);

}
