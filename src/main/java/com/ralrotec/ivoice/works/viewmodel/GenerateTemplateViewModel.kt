package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.utils.CommonUtils

class GenerateTemplateViewModel {
    /**
     * Can be passed wherever a no-argument callback is expected; invoking it hands the response to
     * CommonUtils.getResponseMessage.
     */
    class ResponseErrorHandler(private val response: ITResponse) : () -> Unit {
        override fun invoke() {
            reportResponse()
        }

        fun reportResponse() {
            CommonUtils.getResponseMessage(response)
        }
    }

    class ResponseErrorHandlerAlt(private val response: ITResponse) : () -> Unit {
        override fun invoke() {
            reportResponse()
        }

        fun reportResponse() {
            CommonUtils.getResponseMessage(response)
        }
    }
}
