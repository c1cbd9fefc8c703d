package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreCharacterDataSource

/** 音色数据源取自 CommonTimbresModelAppLike 的音色 ViewModel，类型不符时为 null。 */
private val CharacterDataManagerLazy: () -> TimbreCharacterDataSource? = {
    CommonTimbresModelAppLike.timbreViewModel as? TimbreCharacterDataSource
}
