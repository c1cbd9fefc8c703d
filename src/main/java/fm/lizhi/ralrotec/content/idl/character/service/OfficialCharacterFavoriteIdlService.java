package fm.lizhi.ralrotec.content.idl.character.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.character.request.AddFavoriteRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CancelFavoriteRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetFavoriteListRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetTopFavoriteListRequest;
import fm.lizhi.ralrotec.content.idl.character.response.GetFavoriteListResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetTopFavoriteListResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 官方角色收听 处理层
 */
public interface OfficialCharacterFavoriteIdlService {

    /**
     * 添加收听
     * @param req {@link AddFavoriteRequest}
     * @return {@link kotlin.Unit}
     */
    Future addFavorite(AddFavoriteRequest req, MethodCallback<ITResponse<Unit>> callback);

    /**
     * 添加收听
     * @param req {@link AddFavoriteRequest}
     * @return {@link kotlin.Unit}
     */
    Object addFavorite(AddFavoriteRequest req, Continuation continuation);

    /**
     * 取消收听
     * @param req {@link CancelFavoriteRequest}
     * @return {@link kotlin.Unit}
     */
    Future cancelFavorite(CancelFavoriteRequest req, MethodCallback<ITResponse<Unit>> callback);

    /**
     * 取消收听
     * @param req {@link CancelFavoriteRequest}
     * @return {@link kotlin.Unit}
     */
    Object cancelFavorite(CancelFavoriteRequest req, Continuation continuation);

    /**
     * 获取收听列表
     * @param req {@link GetFavoriteListRequest}
     * @return {@link GetFavoriteListResponse}
     */
    Future getFavoriteList(GetFavoriteListRequest req, MethodCallback<ITResponse<GetFavoriteListResponse>> callback);

    /**
     * 获取收听列表
     * @param req {@link GetFavoriteListRequest}
     * @return {@link GetFavoriteListResponse}
     */
    Object getFavoriteList(GetFavoriteListRequest req, Continuation continuation);

    /**
     * 获取靠前的收听列表
     * @param req {@link GetTopFavoriteListRequest}
     * @return {@link GetTopFavoriteListResponse}
     */
    Future getTopFavoriteList(GetTopFavoriteListRequest req, MethodCallback<ITResponse<GetTopFavoriteListResponse>> callback);

    /**
     * 获取靠前的收听列表
     * @param req {@link GetTopFavoriteListRequest}
     * @return {@link GetTopFavoriteListResponse}
     */
    Object getTopFavoriteList(GetTopFavoriteListRequest req, Continuation continuation);

}
