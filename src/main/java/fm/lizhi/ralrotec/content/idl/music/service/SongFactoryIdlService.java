/*
 * Declares a remote service with two task-submission calls. Each comes in a callback form that
 * returns a Future and a Kotlin coroutine form that takes a Continuation.
 */
package fm.lizhi.ralrotec.content.idl.music.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.music.request.SubmitTaskRequest;
import fm.lizhi.ralrotec.content.idl.music.response.SongFactorySubmitTaskResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SongFactoryIdlService {
    /**
     * 提交歌曲合成任务
     */
    Future submitTask(SubmitTaskRequest request, MethodCallback<ITResponse<Unit>> callback);
    Object submitTask(SubmitTaskRequest request, Continuation<? super ITResponse<Unit>> continuation);
    /**
     * 提交歌曲合成任务
     */
    Future submitTaskV2(SubmitTaskRequest request, MethodCallback<ITResponse<SongFactorySubmitTaskResponse>> callback);
    Object submitTaskV2(SubmitTaskRequest request, Continuation<? super ITResponse<SongFactorySubmitTaskResponse>> continuation);
}
