package fm.lizhi.ralrotec.content.idl.character.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.character.request.HotSearchRequest;
import fm.lizhi.ralrotec.content.idl.character.request.SearchSuggestionRequest;
import fm.lizhi.ralrotec.content.idl.character.response.CharacterRecommendResponse;
import fm.lizhi.ralrotec.content.idl.character.response.HotSearchResponse;
import fm.lizhi.ralrotec.content.idl.character.response.SearchPlaceholderResponse;
import fm.lizhi.ralrotec.content.idl.character.response.SearchSuggestionResponse;

import kotlin.coroutines.Continuation;

/**
 * 角色搜索相关 处理层
 */
public interface CharacterSearchIdlService {

    /**
     * 获取推荐角色列表
     * @return {@link CharacterRecommendResponse}
     */
    Future getCharacterRecommendList(MethodCallback<ITResponse<CharacterRecommendResponse>> callback);

    /**
     * 获取推荐角色列表
     * @return {@link CharacterRecommendResponse}
     */
    Object getCharacterRecommendList(Continuation continuation);

    /**
     * 获取搜索中的占位语
     * @return {@link SearchPlaceholderResponse}
     */
    Future getSearchPlaceholderList(MethodCallback<ITResponse<SearchPlaceholderResponse>> callback);

    /**
     * 获取搜索中的占位语
     * @return {@link SearchPlaceholderResponse}
     */
    Object getSearchPlaceholderList(Continuation continuation);

    /**
     * 热搜接口
     * @param req {@link HotSearchRequest}
     * @return {@link HotSearchResponse}
     */
    Future getHotSearchList(HotSearchRequest req, MethodCallback<ITResponse<HotSearchResponse>> callback);

    /**
     * 热搜接口
     * @param req {@link HotSearchRequest}
     * @return {@link HotSearchResponse}
     */
    Object getHotSearchList(HotSearchRequest req, Continuation continuation);

    /**
     * 搜索框联想接口
     * @param req {@link SearchSuggestionRequest}
     * @return {@link SearchSuggestionResponse}
     */
    Future getSearchSuggestion(SearchSuggestionRequest req, MethodCallback<ITResponse<SearchSuggestionResponse>> callback);

    /**
     * 搜索框联想接口
     * @param req {@link SearchSuggestionRequest}
     * @return {@link SearchSuggestionResponse}
     */
    Object getSearchSuggestion(SearchSuggestionRequest req, Continuation continuation);

}
