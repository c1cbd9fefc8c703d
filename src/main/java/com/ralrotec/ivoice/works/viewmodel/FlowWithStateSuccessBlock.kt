package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Flow 开始收集时把状态置为加载中
fun stateLoadingBlock(viewModel: RepositoryViewModel): suspend FlowCollector<Result<ITResponse<*>>>.() -> Unit = {
    viewModel.getStateLiveData(Result::class.java).setValue(Repository.loading())
}
