package fm.lizhi.ralrotec.content.idl.character.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.character.request.GetByParamsRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetOfficialTimbresRequest;
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailRequest;
import fm.lizhi.ralrotec.content.idl.character.request.OfficialGetCharacterDetailV2Request;
import fm.lizhi.ralrotec.content.idl.character.request.SearchOfficialCharacterRequest;
import fm.lizhi.ralrotec.content.idl.character.response.GetByParamsResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetCategoryResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetOfficialTimbresResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetOperatorRecommendCharactersResponse;
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailResponse;
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetCharacterDetailV2Response;
import fm.lizhi.ralrotec.content.idl.character.response.OfficialGetTopListResponse;
import fm.lizhi.ralrotec.content.idl.character.response.SearchOfficialCharacterResponse;

import kotlin.coroutines.Continuation;

/**
 * 官方角色相关 处理层
 */
public interface OfficialCharacterIdlService {

    /**
     * 获取角色类别列表
     * @return {@link GetCategoryResponse}
     */
    Future getCategory(MethodCallback<ITResponse<GetCategoryResponse>> callback);

    /**
     * 获取角色类别列表
     * @return {@link GetCategoryResponse}
     */
    Object getCategory(Continuation continuation);

    /**
     * 按参数获取角色
     * @param req {@link GetByParamsRequest}
     * @return {@link GetByParamsResponse}
     */
    Future getByParams(GetByParamsRequest req, MethodCallback<ITResponse<GetByParamsResponse>> callback);

    /**
     * 按参数获取角色
     * @param req {@link GetByParamsRequest}
     * @return {@link GetByParamsResponse}
     */
    Object getByParams(GetByParamsRequest req, Continuation continuation);

    /**
     * 搜索官方角色
     * @param req {@link SearchOfficialCharacterRequest}
     * @return {@link SearchOfficialCharacterResponse}
     */
    Future searchOfficialCharacter(SearchOfficialCharacterRequest req, MethodCallback<ITResponse<SearchOfficialCharacterResponse>> callback);

    /**
     * 搜索官方角色
     * @param req {@link SearchOfficialCharacterRequest}
     * @return {@link SearchOfficialCharacterResponse}
     */
    Object searchOfficialCharacter(SearchOfficialCharacterRequest req, Continuation continuation);

    /**
     * 获取运营推荐角色
     * @return {@link GetOperatorRecommendCharactersResponse}
     */
    Future getOperatorRecommendCharacters(MethodCallback<ITResponse<GetOperatorRecommendCharactersResponse>> callback);

    /**
     * 获取运营推荐角色
     * @return {@link GetOperatorRecommendCharactersResponse}
     */
    Object getOperatorRecommendCharacters(Continuation continuation);

    /**
     * 官方角色排行榜
     * @return {@link OfficialGetTopListResponse}
     */
    Future getTopList(MethodCallback<ITResponse<OfficialGetTopListResponse>> callback);

    /**
     * 官方角色排行榜
     * @return {@link OfficialGetTopListResponse}
     */
    Object getTopList(Continuation continuation);

    /**
     * 获取角色详情
     * @param req {@link OfficialGetCharacterDetailRequest}
     * @return {@link OfficialGetCharacterDetailResponse}
     */
    Future getCharacterDetail(OfficialGetCharacterDetailRequest req, MethodCallback<ITResponse<OfficialGetCharacterDetailResponse>> callback);

    /**
     * 获取角色详情
     * @param req {@link OfficialGetCharacterDetailRequest}
     * @return {@link OfficialGetCharacterDetailResponse}
     */
    Object getCharacterDetail(OfficialGetCharacterDetailRequest req, Continuation continuation);

    /**
     * 获取角色详情v2
     * @param req {@link OfficialGetCharacterDetailV2Request}
     * @return {@link OfficialGetCharacterDetailV2Response}
     */
    Future getCharacterDetailV2(OfficialGetCharacterDetailV2Request req, MethodCallback<ITResponse<OfficialGetCharacterDetailV2Response>> callback);

    /**
     * 获取角色详情v2
     * @param req {@link OfficialGetCharacterDetailV2Request}
     * @return {@link OfficialGetCharacterDetailV2Response}
     */
    Object getCharacterDetailV2(OfficialGetCharacterDetailV2Request req, Continuation continuation);

    /**
     * 获取官方音色
     * @param req {@link GetOfficialTimbresRequest}
     * @return {@link GetOfficialTimbresResponse}
     */
    Future getOfficialTimbres(GetOfficialTimbresRequest req, MethodCallback<ITResponse<GetOfficialTimbresResponse>> callback);

    /**
     * 获取官方音色
     * @param req {@link GetOfficialTimbresRequest}
     * @return {@link GetOfficialTimbresResponse}
     */
    Object getOfficialTimbres(GetOfficialTimbresRequest req, Continuation continuation);

}
