/*
 * Declares six remote reads, each in two forms. The Continuation form returns Object. The callback
 * form returns a Future and passes an ITResponse of the matching response type to the
 * MethodCallback. Five of the reads take no arguments. Only getRecommendGroupCharacters needs a
 * request object.
 */
package fm.lizhi.ralrotec.platform.idl.home.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.platform.idl.home.request.GetRecommendGroupCharactersRequest;
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterCountsResponse;
import fm.lizhi.ralrotec.platform.idl.home.response.GetCharacterLibraryPageDataResponse;
import fm.lizhi.ralrotec.platform.idl.home.response.GetCreationPageDataResponse;
import fm.lizhi.ralrotec.platform.idl.home.response.GetHomeConfigResponse;
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecentCharacterInfoResponse;
import fm.lizhi.ralrotec.platform.idl.home.response.GetRecommendGroupCharactersResponse;

import kotlin.coroutines.Continuation;

public interface HomeIdlService {

    /**
     * This takes no arguments, and the counts come back only through GetCharacterCountsResponse.
     */
    Object getCharacterCounts(Continuation cont);

    Future getCharacterCounts(MethodCallback<ITResponse<GetCharacterCountsResponse>> cb);

    Object getCharacterLibraryPageData(Continuation cont);

    Future getCharacterLibraryPageData(MethodCallback<ITResponse<GetCharacterLibraryPageDataResponse>> cb);

    Object getCreationPageData(Continuation cont);

    Future getCreationPageData(MethodCallback<ITResponse<GetCreationPageDataResponse>> cb);

    /**
     * The matching callback form below delivers a GetHomeConfigResponse.
     */
    Object getHomeConfig(Continuation cont);

    Future getHomeConfig(MethodCallback<ITResponse<GetHomeConfigResponse>> cb);

    Object getRecentCharacterInfo(Continuation cont);

    Future getRecentCharacterInfo(MethodCallback<ITResponse<GetRecentCharacterInfoResponse>> cb);

    /**
     * This is the only call in the interface that takes input, a
     * GetRecommendGroupCharactersRequest.
     */
    Object getRecommendGroupCharacters(GetRecommendGroupCharactersRequest req, Continuation cont);

    /**
     * The callback receives the GetRecommendGroupCharactersResponse wrapped in an ITResponse, and
     * the returned Future is separate from that callback.
     */
    Future getRecommendGroupCharacters(GetRecommendGroupCharactersRequest req, MethodCallback<ITResponse<GetRecommendGroupCharactersResponse>> cb);
}
