/*
 * Declares a remote service for subtitle effects with two calls. Each comes in a callback form
 * that returns a Future and a Kotlin coroutine form that takes a Continuation.
 */
package fm.lizhi.ralrotec.content.idl.subtitleeffect.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.subtitleeffect.request.ListSubtitleEffectTemplatesRequest;
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.GetDefaultSubtitleEffectSongResponse;
import fm.lizhi.ralrotec.content.idl.subtitleeffect.response.ListSubtitleEffectTemplatesResponse;

import kotlin.coroutines.Continuation;

public interface SubtitleEffectIdlService {
    /**
     * 获取默认音乐
     */
    Future getDefaultSong(MethodCallback<ITResponse<GetDefaultSubtitleEffectSongResponse>> callback);
    Object getDefaultSong(Continuation<? super ITResponse<GetDefaultSubtitleEffectSongResponse>> continuation);
    /**
     * 获取字幕模板
     */
    Future listTemplates(ListSubtitleEffectTemplatesRequest request, MethodCallback<ITResponse<ListSubtitleEffectTemplatesResponse>> callback);
    Object listTemplates(ListSubtitleEffectTemplatesRequest request, Continuation<? super ITResponse<ListSubtitleEffectTemplatesResponse>> continuation);
}
