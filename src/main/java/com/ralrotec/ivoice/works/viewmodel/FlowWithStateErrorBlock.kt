package com.ralrotec.ivoice.works.viewmodel

import com.zentezo.quasafen.lthrift.service.ITResponse
import kotlin.Result
import kotlinx.coroutines.flow.FlowCollector
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// Flow 出错时以异常信息发布失败状态
fun stateErrorBlock(viewModel: RepositoryViewModel): suspend FlowCollector<Result<ITResponse<*>>>.(Throwable) -> Unit = { it ->
    viewModel.getStateLiveData(Result::class.java).setValue(Repository.failed(it.message))
}
