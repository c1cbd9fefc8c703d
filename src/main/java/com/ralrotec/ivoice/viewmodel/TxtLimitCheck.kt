/*
 * Gives true when the file DAO's queryCount is 30 or more, false below that.
 */
package com.ralrotec.ivoice.viewmodel

import app.files.FileDatabaseManager

suspend inline fun isTxtLimitCount(): Boolean {
    val count = FileDatabaseManager.getFileDao().queryCount()
    return count >= 30
}
