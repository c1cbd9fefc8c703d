/*
 * Declares a remote service for voice synthesis, character info and text translation. Every call
 * exists twice with the same request: a callback form that returns a Future and reports an
 * ITResponse to the MethodCallback, and a Kotlin coroutine form whose Object return is either that
 * ITResponse or the suspension marker. Translation has three calls, translateText,
 * submitTranslation and getTranslationResult, each with its own request and response types. The
 * interface itself does not tie one call's output to another's input.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.synthesis.request.CheckIfSynthesizedResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.GetTranslationResultResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.QuickSynthesizeVoiceResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesisVoiceResponse;
import fm.lizhi.ralrotec.content.idl.synthesis.request.SynthesizeVoiceRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.TranslateTextRequest;
import fm.lizhi.ralrotec.content.idl.synthesis.request.TranslateTextResponse;

import kotlin.coroutines.Continuation;

public interface SynthesisIdlService {
    /**
     * Takes no request object. The caller supplies only the callback, and the answer arrives as a
     * CheckIfSynthesizedResponse.
     */
    Future checkIfSynthesized(MethodCallback<ITResponse<CheckIfSynthesizedResponse>> callback);
    /**
     * Coroutine counterpart of checkIfSynthesized, also without a request.
     */
    Object checkIfSynthesized(Continuation<? super ITResponse<CheckIfSynthesizedResponse>> continuation);
    /**
     * 快速合成语音
     */
    Future quickSynthesizeVoice(QuickSynthesizeVoiceRequest request, MethodCallback<ITResponse<QuickSynthesizeVoiceResponse>> callback);
    Object quickSynthesizeVoice(QuickSynthesizeVoiceRequest request, Continuation<? super ITResponse<QuickSynthesizeVoiceResponse>> continuation);
    /**
     * 角色信息
     */
    Future getCreationCharacterInfo(GetCreationCharacterInfoRequest request, MethodCallback<ITResponse<GetCreationCharacterInfoResponse>> callback);
    Object getCreationCharacterInfo(GetCreationCharacterInfoRequest request, Continuation<? super ITResponse<GetCreationCharacterInfoResponse>> continuation);
    /**
     * Sends a SynthesizeVoiceRequest and answers with a SynthesisVoiceResponse; synthesizeVoiceV2
     * takes and returns exactly these same types.
     */
    Future synthesizeVoice(SynthesizeVoiceRequest request, MethodCallback<ITResponse<SynthesisVoiceResponse>> callback);
    Object synthesizeVoice(SynthesizeVoiceRequest request, Continuation<? super ITResponse<SynthesisVoiceResponse>> continuation);
    /**
     * Shares both its request and response types with synthesizeVoice, so a caller can switch
     * between the two without changing its data.
     */
    Future synthesizeVoiceV2(SynthesizeVoiceRequest request, MethodCallback<ITResponse<SynthesisVoiceResponse>> callback);
    Object synthesizeVoiceV2(SynthesizeVoiceRequest request, Continuation<? super ITResponse<SynthesisVoiceResponse>> continuation);
    /**
     * Answers a TranslateTextRequest with a TranslateTextResponse in one call, using types
     * separate from those of submitTranslation and getTranslationResult.
     */
    Future translateText(TranslateTextRequest request, MethodCallback<ITResponse<TranslateTextResponse>> callback);
    Object translateText(TranslateTextRequest request, Continuation<? super ITResponse<TranslateTextResponse>> continuation);
    Future submitTranslation(SubmitTranslationRequest request, MethodCallback<ITResponse<SubmitTranslationResponse>> callback);
    Object submitTranslation(SubmitTranslationRequest request, Continuation<? super ITResponse<SubmitTranslationResponse>> continuation);
    Future getTranslationResult(GetTranslationResultRequest request, MethodCallback<ITResponse<GetTranslationResultResponse>> callback);
    Object getTranslationResult(GetTranslationResultRequest request, Continuation<? super ITResponse<GetTranslationResultResponse>> continuation);
}
