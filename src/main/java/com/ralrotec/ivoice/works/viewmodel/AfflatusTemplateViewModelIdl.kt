/*
 * Supplies a freshly built template service client on each call, by reflective no-argument
 * construction followed by applyConfig.
 */
package com.ralrotec.ivoice.works.viewmodel

import com.ralrotec.ivoice.sdk.network.applyConfig
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient

internal object AfflatusTemplateViewModelIdl : () -> AfflatusTemplateIdlServiceClient {
    override fun invoke(): AfflatusTemplateIdlServiceClient =
        AfflatusTemplateIdlServiceClient::class.java.newInstance()
            .applyConfig()
}
