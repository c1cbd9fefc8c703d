/*
 * Renames work files in one directory from legacy names to current names, picking one entry per
 * legacy name. migrate uses File.renameTo as the move. migrateEntries takes the move and a
 * pre-move hook as parameters and reports whether every attempted move succeeded, plus how many
 * files moved.
 */
package com.ralrotec.ivoice.works

import java.io.File

internal object WorkFileNameMigrator {
    private val suffixes = listOf("", ".tmp", ".404")

    fun migrate(worksDirectory: File, entries: List<WorkFileMigrationEntry>): WorkFileMigrationResult {
        return migrateEntries(
            worksDirectory = worksDirectory,
            entries = entries
        ) { fromFile, toFile ->
            fromFile.renameTo(toFile)
        }
    }

    internal fun migrateEntries(
        worksDirectory: File,
        entries: List<WorkFileMigrationEntry>,
        beforeMove: (File, File) -> Unit = { _, _ -> },
        moveFile: (File, File) -> Boolean
    ): WorkFileMigrationResult {
        var allSucceeded = true
        var migratedCount = 0

        // Entries sharing a legacy name compete. Only the earliest valid createTime, then the
        // lowest workId, is moved.
        entries
            .groupBy { it.legacyFileName }
            .values
            .forEach { duplicateEntries ->
                // 修改时间无效（<= 0）的条目排在最后
                val winner = duplicateEntries.minWithOrNull(
                    compareBy<WorkFileMigrationEntry> { entry -> entry.createTime.takeIf { it > 0L } ?: Long.MAX_VALUE }
                        .thenBy { it.workId }
                ) ?: return@forEach

                // Each winner moves up to three files, the base name and its .tmp and .404
                // variants, and each counts separately toward migratedCount.
                suffixes.forEach { suffix ->
                    val source = File(worksDirectory, "${winner.legacyFileName}$suffix")
                    val target = File(worksDirectory, "${winner.currentFileName}$suffix")
                    try {
                        // A missing source or an existing target is skipped without marking
                        // failure, so a rerun after a partial migration does not overwrite moved
                        // files.
                        if (!source.exists() || target.exists()) {
                            return@forEach
                        }
                        beforeMove(source, target)
                        // The target is checked again after beforeMove, since the hook may create
                        // it; that case counts as a failure.
                        if (target.exists() || !moveFile(source, target)) {
                            allSucceeded = false
                        } else {
                            migratedCount++
                        }
                    } catch (_: Exception) {
                        allSucceeded = false
                    }
                }
            }

        return WorkFileMigrationResult(
            allSucceeded,
            migratedCount
        )
    }
}
