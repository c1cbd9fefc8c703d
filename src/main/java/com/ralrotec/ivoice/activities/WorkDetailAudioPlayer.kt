package com.ralrotec.ivoice.activities

import app.audio.AudioPlayer

// The detail page's names for the shared audio player's state: the url it holds and whether it is
// still loading (buffering) that url.
internal fun AudioPlayer.getCurrentUrl(): String? = getSource()

internal fun AudioPlayer.isLoading(): Boolean = isBuffering()
