/*
 * Declares a remote service with two song queries. Each comes in a callback form that returns a
 * Future and a Kotlin coroutine form that takes a Continuation.
 */
package fm.lizhi.ralrotec.content.idl.music.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.music.request.GetByTagRequest;
import fm.lizhi.ralrotec.content.idl.music.request.GetByTagResponse;
import fm.lizhi.ralrotec.content.idl.music.request.RandomShortSongResponse;

import kotlin.coroutines.Continuation;

public interface SongIdlService {
    /**
     * 随机获取短歌曲
     */
    Future getRandomShortSong(MethodCallback<ITResponse<RandomShortSongResponse>> callback);
    Object getRandomShortSong(Continuation<? super ITResponse<RandomShortSongResponse>> continuation);
    /**
     * 获取音乐列表
     */
    Future getByTag(GetByTagRequest request, MethodCallback<ITResponse<GetByTagResponse>> callback);
    Object getByTag(GetByTagRequest request, Continuation<? super ITResponse<GetByTagResponse>> continuation);
}
