/*
 * Routing contract for timbre features: it hands out the audio player and view-model contract,
 * opens timbre URIs and detail screens, and builds apply and character dialogs. The nested
 * defaults class fills in an omitted autoCreate argument from a bit mask, then delegates to the
 * interface's startTimbreDetailActivity.
 */
package com.ralrotec.ivoice.common.business.timbre;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import app.audio.AudioPlayer;

import bg.l_2;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModelContract;
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum;
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum;
import com.ralrotec.ivoice.common.models.CharacterDetailModel;
import com.ralrotec.ivoice.common.models.CharacterModel;

import org.jetbrains.annotations.NotNull;

/**
 * 音色路由接口。
 */
public interface TimbreNavigator {

    /**
     * 获取音色服务
     */
    AudioPlayer getTimbreService();

    /**
     * 打开音色链接
     */
    void openTimbreUri(Context context, Uri uri, boolean isRestart, long list, long playingIndex);

    /**
     * 创建申请弹窗
     */
    DialogFragment createApplyDialog(@NotNull TimbreApplyTypeEnum from, @NotNull TimbreDialogOpenSourceEnum openSource, l_2 activationCallback);

    /**
     * 开启音色试用。
     */
    void startCharacterTimbre(Context context,  CharacterModel model);

    /**
     * 创建音色模型操作对话框。
     */
    DialogFragment createCharacterDialog(CharacterModel model, CharacterActionHandler handler, String source);

    /**
     * 开启角色音频库页
     */
    void startTimbreDetailActivity(Context context, CharacterDetailModel characterVoiceModel, boolean autoCreate);

    /**
     * 音色库的viewmodel。
     */
    TimbreViewModelContract getTimbreViewModel();

    /**
     * 默认实现
     */
    abstract class TimbreNavigatorDefaults {

        /**
         * Entry point for calls that leave out arguments: bit 4 in mask marks autoCreate as
         * omitted, and marker must be null.
         */
        public static void startTimbreDetailActivity(TimbreNavigator timbreNavigator, Context context, CharacterDetailModel characterVoiceModel, boolean autoCreate, int mask, Object marker) {
            BlockTracer2.enter(686);
            // A non-null marker signals a super call, which is rejected; exit is traced before
            // throwing so enter and exit stay paired.
            if (marker != null) {
                UnsupportedOperationException exception = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startTimbreDetailActivity");
                BlockTracer2.exit(686);
                throw exception;
            } else {
                // Example: with mask 4 (or 6 or 7), autoCreate becomes false whatever was passed;
                // with mask 0 the passed value is kept.
                if ((mask & 4) != 0) {
                    autoCreate = false;
                }

                timbreNavigator.startTimbreDetailActivity(context, characterVoiceModel, autoCreate);
                BlockTracer2.exit(686);
            }
        }
    }
}
