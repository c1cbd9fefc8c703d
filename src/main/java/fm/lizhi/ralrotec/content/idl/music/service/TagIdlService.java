/*
 * Declares one remote call that fetches tags for a GetAllTagRequest and answers with a
 * MusicGetAllTagResponse inside ITResponse, either through a callback that also yields a Future or
 * through a Kotlin Continuation.
 */
package fm.lizhi.ralrotec.content.idl.music.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.music.request.GetAllTagRequest;
import fm.lizhi.ralrotec.content.idl.music.request.MusicGetAllTagResponse;

import kotlin.coroutines.Continuation;

public interface TagIdlService {
    /**
     * 获取标签
     */
    Future getAllTag(GetAllTagRequest request, MethodCallback<ITResponse<MusicGetAllTagResponse>> callback);
    Object getAllTag(GetAllTagRequest request, Continuation<? super ITResponse<MusicGetAllTagResponse>> continuation);
}
