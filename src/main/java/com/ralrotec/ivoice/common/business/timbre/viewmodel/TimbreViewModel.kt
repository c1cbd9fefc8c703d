package com.ralrotec.ivoice.common.business.timbre.viewmodel

/**
 * The timbre data manager as the timbre module hands it out; the same contract as [FavoriteController].
 */
typealias TimbreViewModel = FavoriteController
