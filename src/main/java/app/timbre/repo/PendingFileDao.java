/*
 * Declares save, single lookup, status filtering, listing and removal operations over
 * TrimmedVideoEntity records, keyed by a String.
 */
package app.timbre.repo;

import java.util.List;

import app.media.task.TrimmedVideoEntity;

public interface PendingFileDao {

    void save(TrimmedVideoEntity video);

    TrimmedVideoEntity findById(String originalMediaHash);

    List<TrimmedVideoEntity> findByStatus(int trimStatus);

    List<TrimmedVideoEntity> getAll();

    void removeById(String originalMediaHash);
}
