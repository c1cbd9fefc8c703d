package fm.lizhi.ralrotec.content.idl.character.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreCopywritingRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbrePreviewRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSayRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CharacterTimbreSingRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterTimbreCopywritingResultRequest;
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCopywritingResultResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCopywritingTaskResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreCreationConfigResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CharacterTimbreSubmitResponse;

import kotlin.coroutines.Continuation;

/**
 * 角色音色创建 处理层
 */
public interface CharacterTimbreCreationIdlService {

    /**
     * 音色创建的配置项
     * @return {@link CharacterTimbreCreationConfigResponse}
     */
    Future getCreationConfig(MethodCallback<ITResponse<CharacterTimbreCreationConfigResponse>> callback);

    /**
     * 音色创建的配置项
     * @return {@link CharacterTimbreCreationConfigResponse}
     */
    Object getCreationConfig(Continuation continuation);

    /**
     * 提交预览创建
     * @param req {@link CharacterTimbrePreviewRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Future submitPreview(CharacterTimbrePreviewRequest req, MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> callback);

    /**
     * 提交预览创建
     * @param req {@link CharacterTimbrePreviewRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Object submitPreview(CharacterTimbrePreviewRequest req, Continuation continuation);

    /**
     * 提交文案生成任务
     * @param req {@link CharacterTimbreCopywritingRequest}
     * @return {@link CharacterTimbreCopywritingTaskResponse}
     */
    Future submitSayCopywriting(CharacterTimbreCopywritingRequest req, MethodCallback<ITResponse<CharacterTimbreCopywritingTaskResponse>> callback);

    /**
     * 提交文案生成任务
     * @param req {@link CharacterTimbreCopywritingRequest}
     * @return {@link CharacterTimbreCopywritingTaskResponse}
     */
    Object submitSayCopywriting(CharacterTimbreCopywritingRequest req, Continuation continuation);

    /**
     * 获取生成的文案
     * @param req {@link GetCharacterTimbreCopywritingResultRequest}
     * @return {@link CharacterTimbreCopywritingResultResponse}
     */
    Future getSayCopywritingResult(GetCharacterTimbreCopywritingResultRequest req, MethodCallback<ITResponse<CharacterTimbreCopywritingResultResponse>> callback);

    /**
     * 获取生成的文案
     * @param req {@link GetCharacterTimbreCopywritingResultRequest}
     * @return {@link CharacterTimbreCopywritingResultResponse}
     */
    Object getSayCopywritingResult(GetCharacterTimbreCopywritingResultRequest req, Continuation continuation);

    /**
     * 提交生成音频
     * @param req {@link CharacterTimbreSayRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Future submitSay(CharacterTimbreSayRequest req, MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> callback);

    /**
     * 提交生成音频
     * @param req {@link CharacterTimbreSayRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Object submitSay(CharacterTimbreSayRequest req, Continuation continuation);

    /**
     * 歌曲创建
     * @param req {@link CharacterTimbreSingRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Future submitSing(CharacterTimbreSingRequest req, MethodCallback<ITResponse<CharacterTimbreSubmitResponse>> callback);

    /**
     * 歌曲创建
     * @param req {@link CharacterTimbreSingRequest}
     * @return {@link CharacterTimbreSubmitResponse}
     */
    Object submitSing(CharacterTimbreSingRequest req, Continuation continuation);

}
