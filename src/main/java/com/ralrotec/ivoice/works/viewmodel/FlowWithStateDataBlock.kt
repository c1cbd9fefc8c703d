package com.ralrotec.ivoice.works.viewmodel

import kotlin.Result
import viewmodel.Repository
import viewmodel.RepositoryViewModel

// 每收到一个值就以成功状态发布
fun stateDataBlock(viewModel: RepositoryViewModel): suspend (Any?) -> Unit = { value ->
    viewModel.getStateLiveData(Result::class.java).setValue(Repository.success(value))
}
