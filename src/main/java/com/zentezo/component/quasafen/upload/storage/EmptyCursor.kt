package com.zentezo.component.quasafen.upload.storage

import android.database.MatrixCursor

/**
 * The cursor UploadDbHelper.query returns when the database is not open: no columns, no rows.
 */
class EmptyCursor : MatrixCursor(arrayOf<String>())
