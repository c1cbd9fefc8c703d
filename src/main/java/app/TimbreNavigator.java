/*
 * Declares the navigation and UI entry points that timbre features call through one interface:
 * launching clone, detail and character screens, opening routes, building dialog fragments and a
 * song-apply Intent, and exposing a shared AudioPlayer and FavoriteController. NavigatorDefaults
 * adds static bridges for callers that pass a bit mask of omitted arguments plus a super-call
 * object. Each bridge rejects a non-null super-call, fills in the masked defaults and then
 * delegates to the given navigator instance, so the defaults live in these bridges rather than in
 * implementations.
 */
package app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import app.audio.AudioPlayer;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum;
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController;
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum;
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum;
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum;
import com.ralrotec.ivoice.common.models.CharacterDetailModel;
import com.ralrotec.ivoice.common.models.CharacterModel;

import com.ralrotec.ivoice.common.models.CreationCharacterSelection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TimbreNavigator {

    void openCloneTimbre(Context context, Uri uri, boolean isSubmitDirect, long resId, long originalResId, CloneTypeEnum cloneType);

    void openPage(Context context, String route);

    void startTimbreDetailActivity(Context context, CharacterDetailModel timbreModel, boolean isSubmitDirect);

    AudioPlayer getTimbrePlayer();

    FavoriteController getTimbreViewModel();

    void startCloneTimbreActivity(Context context, long timbreId, boolean isEdit, String sourceType);

    DialogFragment newTimbreDialog(TimbreApplyTypeEnum applyActionType, TimbreDialogOpenSourceEnum clickSource, Function1<CreationCharacterSelection, Unit> onTimbreSelectionConfirmed);

    DialogFragment findFragment(String engineRewardDialogPageTag);

    void startCharacterPage(Context context, CharacterModel characterModel);

    Intent createSongApplyIntent(Context context, Uri fileUri, String timbreId, String songName, boolean isShouldConvert, long offsetMs,
                                 SongApplyTypeEnum applyType, String sceneType, int styleLevel, long startMs, long endMs, long seekMs);

    DialogFragment newCharacterFragment(CharacterModel character, CharacterActionCallback action, String transactionId);

    // Default-argument bridges for callers of the Kotlin interface
    abstract class NavigatorDefaults {

        /**
         * Only mask bit 2 is read here, and it marks timbreId as omitted, which becomes 0L; for
         * example mask = 2 with timbreId = 55 starts the activity with 0, while mask = 0 keeps 55.
         * isEdit and sourceType always pass through unchanged.
         */
        public static void startCloneTimbreActivity(TimbreNavigator navigator, Context context, long timbreId, boolean isEdit, String sourceType,
                                                    int mask, Object superCall) {
            BlockTracer2.enter(15468);
            // A super-call with default arguments cannot be bridged, so it fails before any
            // navigation happens; the tracer exit runs first so the enter and exit calls stay
            // paired on the throwing path.
            if (superCall != null) {
                UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startCloneTimbreActivity");
                BlockTracer2.exit(15468);
                throw unsupportedOperationException;
            }
            // The default is chosen inline, so an implementation never sees the mask.
            navigator.startCloneTimbreActivity(context, (mask & 2) != 0 ? 0L : timbreId, isEdit, sourceType);
            BlockTracer2.exit(15468);
        }


        /**
         * Mask bit 4 means isSubmitDirect was omitted and becomes false. For example, mask = 4 opens
         * the detail page with false, and mask = 0 keeps the caller's value.
         */
        public static void startTimbreDetailActivity(TimbreNavigator navigator, Context context, CharacterDetailModel timbreModel, boolean isSubmitDirect, int mask, Object superCall) {
            BlockTracer2.enter(15471);
            // Same rejection rule as the clone bridge: the navigator is never reached when
            // superCall is set.
            if (superCall != null) {
                UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startTimbreDetailActivity");
                BlockTracer2.exit(15471);
                throw unsupportedOperationException;
            }
            if ((mask & 4) != 0) {
                isSubmitDirect = false;
            }
            navigator.startTimbreDetailActivity(context, timbreModel, isSubmitDirect);
            BlockTracer2.exit(15471);
        }

    }

}
