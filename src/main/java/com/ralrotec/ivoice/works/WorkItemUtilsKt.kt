/*
 * Helpers that decide how a work item's client-side video state changes, which file extension and
 * MIME type it is saved with, and whether it should be downloaded or transcoded.
 * classifyClientVideo picks a ClientVideoKind from a fixed order of flags, and resolveMergeOutcome
 * turns that kind into an updated copy of the work. mergeWorkItems combines a freshly fetched item
 * with a cached one so that a cached failure, rollback or audio fallback is kept. isAudioFallback
 * is checked by the extension, MIME and download helpers so fallback items are handled as mp3
 * audio. The in-flight helpers change a set of ids that the caller owns.
 */
package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.viewmodel.ClientMergeStatus
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus
import java.util.Locale

/**
 * Server status comes from work, but merge status and the rollback flag come from incoming when it
 * is given, otherwise from work itself; every result is built from work, never from incoming.
 */
internal fun resolveMergeOutcome(
    work: WorkItem,
    incoming: WorkItem?,
    completedFileReady: Boolean,
    localMergeAllowed: Boolean,
): ClientVideoBuildState {
    val remote = incoming ?: work
    return when (val kind = classifyClientVideo(
        serverStatus = work.status,
        clientMergeStatus = remote.clientMergeStatus,
        needRollback = remote.needRollbackWorkPoints,
        completedFileReady = completedFileReady,
        localMergeAllowed = localMergeAllowed,
    )) {
        // A ready completed file wins over every other signal, so the work is forced to SUCCESS
        // and COMPLETED and any rollback flag is cleared.
        ClientVideoKind.COMPLETED_FILE -> ClientVideoBuildState(
            kind = kind,
            work = work.copy(
                status = WorkStatus.SUCCESS,
                clientMergeStatus = ClientMergeStatus.COMPLETED,
                needRollbackWorkPoints = false,
            ),
        )

        ClientVideoKind.LOCAL_MERGE -> {
            // Example: work SUCCESS with remote PENDING gives a copy marked MERGING and
            // shouldStartMerge true, while work still SYNTHESIZING is returned unchanged with
            // false.
            val shouldStartMerge =
                work.status == WorkStatus.SUCCESS &&
                    remote.clientMergeStatus != ClientMergeStatus.FAILED
            ClientVideoBuildState(
                kind = kind,
                work = if (shouldStartMerge) {
                    work.copy(clientMergeStatus = ClientMergeStatus.MERGING)
                } else {
                    work
                },
                shouldStartMerge = shouldStartMerge,
            )
        }

        // The fail reason prefers incoming's and falls back to work's own, so a null incoming
        // keeps the existing reason.
        ClientVideoKind.KEEP_FAILED -> ClientVideoBuildState(
            kind = kind,
            work = work.copy(
                clientMergeStatus = ClientMergeStatus.FAILED,
                needRollbackWorkPoints = remote.needRollbackWorkPoints,
                failReason = incoming?.failReason ?: work.failReason,
            ),
        )

        // The remote merge status is kept as is, even when null.
        ClientVideoKind.SERVER_FAILED -> ClientVideoBuildState(
            kind = kind,
            work = work.copy(
                status = WorkStatus.FAILED,
                clientMergeStatus = remote.clientMergeStatus,
            ),
        )

        ClientVideoKind.AUDIO_FALLBACK -> ClientVideoBuildState(
            kind = kind,
            work = work.copy(
                status = WorkStatus.SUCCESS,
                clientMergeStatus = ClientMergeStatus.AUDIO_FALLBACK,
                needRollbackWorkPoints = false,
            ),
        )

        ClientVideoKind.NONE -> ClientVideoBuildState(
            kind = kind,
            work = work,
        )
    }
}

/**
 * incoming is the base and existing only supplies merge state; the failure branch is checked
 * before the audio-fallback branch. In the last branch a null incoming merge status inherits
 * existing's, and the rollback flags are ORed. Example: existing AUDIO_FALLBACK with incoming
 * SUCCESS and PENDING stays AUDIO_FALLBACK, but with incoming FAILED it takes incoming's status.
 */
internal fun mergeWorkItems(incoming: WorkItem, existing: WorkItem?): WorkItem = when {
    existing == null -> incoming
    // Failure is sticky: once the cached item has a rollback or FAILED status, the result stays
    // FAILED whatever incoming says, and the cached fail reason wins.
    existing.needRollbackWorkPoints || existing.clientMergeStatus == ClientMergeStatus.FAILED ->
        incoming.copy(
            clientMergeStatus = ClientMergeStatus.FAILED,
            needRollbackWorkPoints = existing.needRollbackWorkPoints,
            failReason = existing.failReason ?: incoming.failReason,
        )

    existing.clientMergeStatus == ClientMergeStatus.AUDIO_FALLBACK &&
        incoming.status == WorkStatus.SUCCESS ->
        incoming.copy(
            clientMergeStatus = ClientMergeStatus.AUDIO_FALLBACK,
            needRollbackWorkPoints = false,
        )

    else -> incoming.copy(
        clientMergeStatus = incoming.clientMergeStatus ?: existing.clientMergeStatus,
        needRollbackWorkPoints = incoming.needRollbackWorkPoints || existing.needRollbackWorkPoints,
    )
}

/**
 * The order decides ties: a ready file beats failure, and failure or rollback beats an allowed
 * local merge. Server status is only read when a local merge is not allowed, so QUEUED or
 * SYNTHESIZING then gives NONE.
 */
internal fun classifyClientVideo(
    serverStatus: WorkStatus,
    clientMergeStatus: ClientMergeStatus?,
    needRollback: Boolean,
    completedFileReady: Boolean,
    localMergeAllowed: Boolean,
): ClientVideoKind = when {
    completedFileReady -> ClientVideoKind.COMPLETED_FILE
    needRollback || clientMergeStatus == ClientMergeStatus.FAILED -> ClientVideoKind.KEEP_FAILED
    localMergeAllowed -> ClientVideoKind.LOCAL_MERGE
    serverStatus == WorkStatus.FAILED -> ClientVideoKind.SERVER_FAILED
    serverStatus == WorkStatus.SUCCESS -> ClientVideoKind.AUDIO_FALLBACK
    else -> ClientVideoKind.NONE
}

/**
 * Drops the fragment, then the query, keeps the last path segment and takes the text after its
 * first dot. Example: "/a/Clip.tar.MP4?t=1#f" gives "tar.mp4", and a name with no dot gives null.
 */
internal fun extractExtension(url: String?): String? = url
    ?.substringBefore('#')
    ?.substringBefore('?')
    ?.substringAfterLast('/')
    ?.substringAfter('.', "")
    ?.lowercase(Locale.getDefault())
    ?.takeIf { it.isNotBlank() }

internal fun resolveExtension(
    work: WorkItem,
    extractedExtension: String?,
): String {
    // Blank input is treated the same as null.
    val extension = extractedExtension
        ?.takeIf { it.isNotBlank() }
        ?.lowercase(Locale.getDefault())
    // Audio fallback works never keep an mp4 extension
    if (isAudioFallback(work)) {
        // Example: a fallback with "mp4" gives "mp3", "m4a" stays "m4a", and null gives "mp3".
        return extension?.takeIf { it != "mp4" } ?: "mp3"
    }
    // For other works an extracted extension wins even if it disagrees with the format; only a
    // missing one falls back to the format, and a null format gives "mp3".
    return extension ?: when {
        work.format == WorkFormat.VIDEO -> "mp4"
        else -> "mp3"
    }
}

internal fun resolveMimeType(work: WorkItem): String = when {
    // Fallback is checked first, so a VIDEO work on audio fallback still gets an audio type.
    isAudioFallback(work) -> "audio/mpeg"
    work.format == WorkFormat.VIDEO -> "video/mp4"
    else -> "audio/mpeg"
}

internal fun needsDownload(
    isWorkSuccess: Boolean,
    playableUrl: String?,
    downloadStatus: DownloadStatus?,
    isVisible: Boolean,
): Boolean {
    // All four must hold; a work counts as needing download only while it has no playable URL.
    return isWorkSuccess &&
        isVisible &&
        playableUrl.isNullOrBlank() &&
        downloadStatus == DownloadStatus.NOT_DOWNLOADED
}

/**
 * True for a rollback or any of the four listed statuses; COMPLETED or a null status is false
 * unless a rollback is pending.
 */
internal fun needsClientMergeAttention(work: WorkItem): Boolean = work.needRollbackWorkPoints ||
    work.clientMergeStatus == ClientMergeStatus.PENDING ||
    work.clientMergeStatus == ClientMergeStatus.MERGING ||
    work.clientMergeStatus == ClientMergeStatus.FAILED ||
    work.clientMergeStatus == ClientMergeStatus.AUDIO_FALLBACK

internal fun isAudioFallback(work: WorkItem): Boolean = work.clientMergeStatus == ClientMergeStatus.AUDIO_FALLBACK

/** The two checks above in the receiver form some callers use. */
@JvmName("needsClientMergeAttentionOf")
internal fun WorkItem.needsClientMergeAttention(): Boolean = needsClientMergeAttention(this)

/**
 * The JvmName gives the receiver form its own JVM name, because otherwise it would compile to the
 * same static signature as the top-level function.
 */
@JvmName("isAudioFallbackOf")
internal fun WorkItem.isAudioFallback(): Boolean = isAudioFallback(this)

internal fun isTranscodeCandidate(work: WorkItem): Boolean {
    // Subtitle-effect works are never transcode candidates, whatever their URL.
    if (work.isSubtitleEffectWork) return false
    return isVideoWithoutMp4Url(
        clientTaskId = work.clientTaskId,
        format = work.format,
        playableMediaUrl = work.playableMediaUrl,
    )
}

internal fun isVideoWithoutMp4Url(
    clientTaskId: String?,
    format: WorkFormat?,
    playableMediaUrl: String?,
): Boolean {
    // A null format counts as audio, so only an explicit VIDEO with a non-blank client task id
    // qualifies. Example: a null URL yields a null extension, which is not "mp4", so the result is
    // true.
    val resolvedFormat = format ?: WorkFormat.AUDIO
    return !clientTaskId.isNullOrBlank() &&
        resolvedFormat == WorkFormat.VIDEO &&
        extractExtension(playableMediaUrl) != "mp4"
}

internal fun isDownloadable(
    work: WorkItem,
    downloadStatus: DownloadStatus,
): Boolean = work.status == WorkStatus.SUCCESS &&
    downloadStatus == DownloadStatus.NOT_DOWNLOADED &&
    !work.isSubtitleEffectWork &&
    (!isTranscodeCandidate(work) || isAudioFallback(work)) &&
    !work.playableMediaUrl.isNullOrEmpty()

internal fun identityFlag(flag: Boolean): Boolean = flag

internal fun eitherFlag(first: Boolean, second: Boolean): Boolean = second || first

internal fun negateFlag(flag: Boolean): Boolean = !flag

internal fun removeInFlightId(
    inFlightWorkIds: MutableSet<Long>,
    id: Long,
) {
    inFlightWorkIds.remove(id)
}

/**
 * Returns false when the id is already in the set; the remove counterpart above ignores whether
 * the id was present.
 */
internal fun addInFlightId(
    inFlightWorkIds: MutableSet<Long>,
    id: Long,
): Boolean = inFlightWorkIds.add(id)

@JvmName("removeInFlightIdFrom")
internal fun MutableSet<Long>.removeInFlightId(id: Long) = removeInFlightId(this, id)

@JvmName("addInFlightIdTo")
internal fun MutableSet<Long>.addInFlightId(id: Long): Boolean = addInFlightId(this, id)
