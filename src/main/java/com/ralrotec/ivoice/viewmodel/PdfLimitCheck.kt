/*
 * Reports true once the file DAO's record count reaches 30; at 29 it gives false.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager

suspend inline fun isPdfLimitCount(): Boolean {
    val count = FileDatabaseManager.getFileDao().queryCount()
    return count >= 30
}
