package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.j1_2;

/**
 * 歌曲
 */
public interface SongRepository {
    /**
     * 获取歌曲列表
     */
    Object fetchSongsPage(int page, Continuation continuation);

    /**
     * 获取歌曲详情
     */
    Object fetchSongDetail(Continuation continuation);

    /**
     * Returns a j1_2 rather than suspending; the fetch methods complete through the Continuation.
     */
    j1_2 observeSongs();

    void clearSongCache();

    /**
     * 获取歌曲标签
     */
    Object fetchSongTags(Continuation continuation);
}
