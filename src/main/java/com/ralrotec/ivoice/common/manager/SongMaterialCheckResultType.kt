package com.ralrotec.ivoice.common.manager

import com.google.gson.reflect.TypeToken

/** Type reference for parsing the song material check result list. */
typealias SongMaterialCheckResultType = TypeToken<List<String>>
