package com.ralrotec.ivoice.common.models

/** The timbre a tracking event names: the detail's timbre with that id, or null. */
fun CharacterDetailModel.timbreTrackInfo(timbreId: Long): CharacterDetailsTimbreItemModel? = findTimbreItemById(timbreId)
