/*
 * Room database base class declaring two DAO accessors, a TimbreRepository and a PendingFileDao,
 * which a concrete subclass supplies.
 */
package com.ralrotec.ivoice.files.database;

import androidx.room.RoomDatabase;

import app.timbre.repo.PendingFileDao;
import app.timbre.repo.TimbreRepository;

public abstract class FileDataBase extends RoomDatabase {

    public abstract TimbreRepository extractionFileDao();

    public abstract PendingFileDao trimmedVideoDao();

}
