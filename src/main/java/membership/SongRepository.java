package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

/**
 * 歌曲
 */
public interface SongRepository {
    /**
     * 获取歌曲列表
     */
    Object getPointsExpendPlan(int page, Continuation continuation);

    /**
     * 获取歌曲详情
     */
    Object fetchPointsBalance(Continuation continuation);

    /**
     * Returns a StateFlow rather than suspending; the fetch methods complete through the Continuation.
     */
    StateFlow observeSongs();

    void clearSongCache();

    /**
     * 获取歌曲标签
     */
    Object checkAndMigratePointsIfNeeded(Continuation continuation);
}
