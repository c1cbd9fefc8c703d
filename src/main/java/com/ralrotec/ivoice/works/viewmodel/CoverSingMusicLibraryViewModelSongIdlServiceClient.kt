/*
 * Each invocation reflectively constructs a SongIdlServiceClient and returns what applyConfig
 * gives back, so no client is cached here.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.music.service.SongIdlServiceClient

internal object CoverSingMusicLibraryViewModelSongIdlServiceClient : () -> SongIdlServiceClient {
    /**
     * Built through the no-argument constructor.
     */
    override fun invoke() = SongIdlServiceClient::class.java.newInstance().applyConfig()
}
