/*
 * Each invocation reflectively builds a TagIdlServiceClient through its no-argument constructor
 * and returns the result of applyConfig.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.music.service.TagIdlServiceClient

internal object CoverSingMusicLibraryViewModelTagIdlServiceClient : () -> TagIdlServiceClient {
    override fun invoke(): TagIdlServiceClient {
        return TagIdlServiceClient::class.java.newInstance().applyConfig()
    }
}
