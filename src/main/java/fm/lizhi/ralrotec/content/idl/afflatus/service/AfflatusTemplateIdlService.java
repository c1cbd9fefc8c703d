package fm.lizhi.ralrotec.content.idl.afflatus.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusCancelCollectRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusDoCollectRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGenShareUrlResponse;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest;
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 妙思模板 处理层
 */
public interface AfflatusTemplateIdlService {

    /**
     * 首页精选模板数据
     * @param req {@link AfflatusGetHomeSelectedDataRequest}
     * @return {@link AfflatusGetHomeSelectedDataResponse}
     */
    Future getHomeSelectedData(AfflatusGetHomeSelectedDataRequest req, MethodCallback<ITResponse<AfflatusGetHomeSelectedDataResponse>> callback);

    /**
     * 首页精选模板数据
     * @param req {@link AfflatusGetHomeSelectedDataRequest}
     * @return {@link AfflatusGetHomeSelectedDataResponse}
     */
    Object getHomeSelectedData(AfflatusGetHomeSelectedDataRequest req, Continuation continuation);

    /**
     * 根据标签获取模板
     * @param req {@link AfflatusGetByTagRequest}
     * @return {@link AfflatusGetByTagResponse}
     */
    Future getByTag(AfflatusGetByTagRequest req, MethodCallback<ITResponse<AfflatusGetByTagResponse>> callback);

    /**
     * 根据标签获取模板
     * @param req {@link AfflatusGetByTagRequest}
     * @return {@link AfflatusGetByTagResponse}
     */
    Object getByTag(AfflatusGetByTagRequest req, Continuation continuation);

    /**
     * 收藏模板
     * @param req {@link AfflatusDoCollectRequest}
     * @return {@link kotlin.Unit}
     */
    Future doCollect(AfflatusDoCollectRequest req, MethodCallback<ITResponse<Unit>> callback);

    /**
     * 收藏模板
     * @param req {@link AfflatusDoCollectRequest}
     * @return {@link kotlin.Unit}
     */
    Object doCollect(AfflatusDoCollectRequest req, Continuation continuation);

    /**
     * 取消收藏模板
     * @param req {@link AfflatusCancelCollectRequest}
     * @return {@link kotlin.Unit}
     */
    Future cancelCollect(AfflatusCancelCollectRequest req, MethodCallback<ITResponse<Unit>> callback);

    /**
     * 取消收藏模板
     * @param req {@link AfflatusCancelCollectRequest}
     * @return {@link kotlin.Unit}
     */
    Object cancelCollect(AfflatusCancelCollectRequest req, Continuation continuation);

    /**
     * 生成模板分享链接
     * @param req {@link AfflatusGenShareUrlRequest}
     * @return {@link AfflatusGenShareUrlResponse}
     */
    Future genShareUrl(AfflatusGenShareUrlRequest req, MethodCallback<ITResponse<AfflatusGenShareUrlResponse>> callback);

    /**
     * 生成模板分享链接
     * @param req {@link AfflatusGenShareUrlRequest}
     * @return {@link AfflatusGenShareUrlResponse}
     */
    Object genShareUrl(AfflatusGenShareUrlRequest req, Continuation continuation);

}
