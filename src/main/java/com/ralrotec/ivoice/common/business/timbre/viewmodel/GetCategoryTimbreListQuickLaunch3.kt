/*
 * Publishes a received Result into the RepositoryViewModel's state flow keyed by
 * Result::class.java, wrapped with Repository.success. A Result that itself holds a failure is
 * still wrapped as success.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import viewmodel.Repository
import viewmodel.RepositoryViewModel

class  GetCategoryTimbreListQuickLaunch3 : suspend (Result<ITResponse<*>>) -> Unit {
    constructor(thisFlowWithState: RepositoryViewModel) {
        this.thisFlowWithState = thisFlowWithState
    }

    private val thisFlowWithState: RepositoryViewModel

    override suspend fun invoke(data: Result<ITResponse<*>>) {
        thisFlowWithState.getStateFlow(Result::class.java).value =  Repository.success(data )
    }
}
