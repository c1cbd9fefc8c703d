package com.ralrotec.ivoice.common.models

import fm.lizhi.ralrotec.content.idl.synthesis.request.GetCreationCharacterInfoResponse

/** The character type that AI copywriting is asked for, as the generate request sends it. */
fun GetCreationCharacterInfoResponse.copywritingSourceType(): String = getResponseTypeValue()
