package app.timbre.repo;

import androidx.lifecycle.LiveData;

import java.util.List;

import app.media.task.ExtractionFileEntity;

/**
 * Source of timbre entries as ExtractionFileEntity values, exposed through LiveData.
 */
public interface TimbreRepository {

    LiveData getItems();

    int getCount();

    LiveData getSelected();

    void add(ExtractionFileEntity timbre);

    void addAll(ExtractionFileEntity... timbreList);

    void remove(ExtractionFileEntity timbre);

    ExtractionFileEntity findByKey(String key);

    // The same queries under the names the extraction callers use: add rewrites an existing row
    // and addAll inserts or replaces, getSelected lists every file by last edit and getItems the
    // ones still being extracted (status 1 or 2).

    default void update(ExtractionFileEntity entity) {
        add(entity);
    }

    default void insert(ExtractionFileEntity entity) {
        addAll(entity);
    }

    default void delete(ExtractionFileEntity entity) {
        remove(entity);
    }

    @SuppressWarnings("unchecked")
    default LiveData<List<ExtractionFileEntity>> getFinishedFiles() {
        return getSelected();
    }

    @SuppressWarnings("unchecked")
    default LiveData<List<ExtractionFileEntity>> getExtractingFiles() {
        return getItems();
    }
}
