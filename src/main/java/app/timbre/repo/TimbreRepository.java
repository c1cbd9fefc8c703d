package app.timbre.repo;

import androidx.lifecycle.LiveData;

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
}
