/*
 * Base view model for timbre data; subclasses specialise it by overriding its open members. It
 * holds three state flows that all start idle. The timbre IDL service client is built lazily on
 * first request through IdlRequestConfig. The selected timbre is read back from the data of the
 * selected-timbre flow.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import com.zentezo.quasafen.lthrift.ITClient
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import fm.lizhi.ralrotec.content.idl.timbre.service.TimbreIdlServiceClient
import kotlinx.coroutines.flow.MutableStateFlow
import viewmodel.BaseRepositoryViewModel as BaseViewModel
import viewmodel.UiState

/**
 * 音色数据管理ViewModel基类
 */
open class BaseTimbreDataManagerViewModel : BaseViewModel(), ITimbreDataManagerViewModel {
    // Flow定义
    private val _selectedTimbreFlow = MutableStateFlow<UiState>(UiState.idle())
    private val _resultFlow = MutableStateFlow<UiState>(UiState.idle())
    private val stateFlow = MutableStateFlow<UiState>(UiState.idle())

    // Timbre服务相关
    private val timbreClientLazy: Lazy<TimbreIdlServiceClient> = lazy {
        // The client is built by reflection, so its class needs a public no-argument constructor;
        // the result of applyConfig is cast back to the client type.
        IdlRequestConfig.applyConfig(TimbreIdlServiceClient::class.java.newInstance() as ITClient) as TimbreIdlServiceClient
    }
    
    open fun getTimbreIdlServiceClient(): TimbreIdlServiceClient {
        return timbreClientLazy.value
    }
    
    override fun getSelectedTimbre(): TimbreModel? {
        // Returns null when the flow's data is null; data of any type other than TimbreModel makes
        // the cast throw.
        return getSelectedTimbreFlow().value.data as TimbreModel?
    }

    // 数据获取方法的实现
    override suspend fun getUserTimbres(): Any {
        return true to listOf<TimbreModel>()
    }

    override suspend fun getDefaultTimbres(): Any {
        return true to listOf<TimbreModel>()
    }

    override fun deleteTimbre(timbreId: Long) {
    }

    override fun refreshTimbres() {
    }

    override fun resetSelection() {
    }

    override fun isLoading(): Boolean {
        return false
    }

    /**
     * Returns the mutable flow itself, so callers can emit values as well as collect them.
     */
    override fun getResultFlow(): MutableStateFlow<UiState> {
        return _resultFlow
    }

    override fun getSelectedTimbreFlow(): MutableStateFlow<UiState> {
        return _selectedTimbreFlow
    }

    override fun selectTimbre(timbre: TimbreModel) {

    }

    override fun insertTimbre(index: Int, timbre: TimbreModel): Int {
        return 0
    }

    override fun onDestroy() {
    }

    open fun getStateFlow(): MutableStateFlow<UiState> {
        return stateFlow
    }

    open fun release(){

    }
}
