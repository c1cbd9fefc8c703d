/*
 * Loads VIP introduction pictures from service config, treating a missing config as empty.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadVipIntroductionPictures(): ServiceConfig.VipIntroductionPictures {
    return with(ServiceConfig) { getConfig().orEmpty().getVipIntroductionPictures() }
}
