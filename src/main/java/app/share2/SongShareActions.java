package app.share2;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum;
import com.ralrotec.ivoice.common.models.CharacterDetailModel;
import com.ralrotec.ivoice.common.models.CommonShareParams;

import callback.BooleanCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import works.WorksSongSelection;

/**
 * 歌曲分享行为接口
 */
public interface SongShareActions {

    /**
     * @param activity 当前活动
     * @param callback 回调
     */
    default void showContentDialog(FragmentActivity activity, BooleanCallback callback) {}

    /**
     * Hands each song picked in the song library dialog that applySong opens to onSelected,
     * for as long as the activity lives.
     *
     * @param activity   当前活动
     * @param onSelected 选中歌曲回调
     */
    void registerSongSelectionListener(FragmentActivity activity, Function1<WorksSongSelection, Unit> onSelected);

    /**
     * 应用歌曲
     *
     * @param activity     当前活动
     * @param model        应用类型
     * @param isAutoSubmit 是否自动提交
     */
    void applySong(FragmentActivity activity, SongApplyTypeEnum model, boolean isAutoSubmit);

    /**
     * 应用角色
     *
     * @param context   上下文
     * @param model     角色详情模型
     * @param songModel 应用类型
     * @param songI     歌曲 ID
     */
    void applyCharacter(Context context, CharacterDetailModel model, SongApplyTypeEnum songModel, Long songI);

    /**
     * 分享歌曲
     *
     * @param activity 当前活动
     * @param model    共享参数模型
     */
    void shareSong(FragmentActivity activity, CommonShareParams model);

    /**
     * 使用角色
     *
     * @param context   上下文
     * @param model     角色详情模型
     * @param songModel 歌曲 ID
     */
    void useCharacter(Context context, CharacterDetailModel model, Long songModel);

    /**
     * 构建分享链接
     *
     * @param applyCode 应用代码
     * @param id        分享 ID
     * @return 分享链接
     */
    String buildShareLink(String applyCode, String id);
}
