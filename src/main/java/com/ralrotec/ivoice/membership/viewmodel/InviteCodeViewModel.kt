/*
 * Backs an invite-code screen: it shows the user's own code, the code they have bound, and their
 * reward records, and it redeems a code they type in. Data from the user session and the
 * invite-code service is merged into one immutable page state, always by copying the current
 * value, plus a separate nullable redeem result for one-off feedback. Construction starts a
 * profile observer and a first load. Each logged-in profile emission, and each successful redeem,
 * starts another load in viewModelScope. Loads do not cancel one another, so whichever finishes
 * last writes the final state.
 */
package com.ralrotec.ivoice.membership.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ResourceUtils
import fm.lizhi.ralrotec.vip.idl.grow.request.BindUserInviteCodeRequest
import fm.lizhi.ralrotec.vip.idl.grow.service.InviteCodeIdlServiceClient
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.logDebug
import com.ralrotec.ivoice.utils.logWarn
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InviteCodeViewModel : ViewModel() {

    /**
     * Built by reflection and then configured; the !! makes construction throw if applyConfig
     * returns null.
     */
    private val inviteCodeClient: InviteCodeIdlServiceClient =
        IdlRequestConfig.applyConfig(InviteCodeIdlServiceClient::class.java.newInstance())!!

    private val _uiState = MutableStateFlow(InviteCodePageData())
    val uiState: StateFlow<InviteCodePageData> = _uiState

    private val _result = MutableStateFlow<InviteCodeRedeemResult?>(null)
    val result: StateFlow<InviteCodeRedeemResult?> = _result


    init {
        // 监听用户会话状态
        observeUserSession()
        // 立即加载数据，不等待会话状态
        loadInviteCodeData()
    }

    /**
     * 监听用户会话状态
     */
    private fun observeUserSession() {
        viewModelScope.launch {
            // Each emission writes the session's code into the state at once, before any network
            // call. It starts a reload only when the emitted profile is logged in.
            MSKUserSession.profileFlow.collect { userInfo ->
                logDebug("用户信息更新: ${userInfo.invitationCode}")

                // 更新UI状态
                _uiState.value = _uiState.value.copy(
                    myInviteCode = userInfo.invitationCode ?: "",
                    hasInviteCode = !userInfo.invitationCode.isNullOrEmpty()
                )

                // 如果用户登录成功，重新加载数据
                if (userInfo.isLoggedIn) {
                    loadInviteCodeData()
                }
            }
        }
    }

    /**
     * 加载邀请码数据
     */
    private fun loadInviteCodeData() {
        viewModelScope.launch {
            try {
                // Sets the loading flag and clears any old error before the login check, so both
                // of the early exits below must clear isLoading again.
                _uiState.value = _uiState.value.copy(
                    isLoading = true,
                    errorMessage = ""
                )


                // 检查用户是否已登录
                if (!MSKUserSession.isLoggedIn()) {

                    // When logged out, the own code, flag and records are wiped, but
                    // boundInviteCode keeps its previous value. The return skips every network
                    // call.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        errorMessage = ResourceUtils.getString(R.string.text_membership_invitecodeviewmodel_text_001),
                        myInviteCode = "",
                        hasInviteCode = false,
                        records = emptyList()
                    )
                    return@launch
                }


                // 从用户会话获取邀请码
                val inviteCode = MSKUserSession.invitationCode
                // A null or empty session code counts as no code, and then the records request is
                // never sent.
                val hasInviteCode = !inviteCode.isNullOrEmpty()


                // 获取已绑定的邀请码（如果有的话）
                val boundInviteCode = getBoundInviteCode()

                // 获取邀请记录（只有在有邀请码时才获取）
                val records = if (hasInviteCode) {
                    // Failures are caught here because getInviteRecords rethrows, so a broken
                    // records call still lets the bound code and own code be shown.
                    try {
                        getInviteRecords()
                    } catch (e: Exception) {
                        logWarn("获取邀请记录失败", e)
                        emptyList()
                    }
                } else {
                    emptyList()
                }

                // 更新UI状态
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    myInviteCode = inviteCode ?: "",
                    hasInviteCode = hasInviteCode,
                    records = records,
                    boundInviteCode = boundInviteCode ?: ""
                )

                logDebug("加载邀请码数据完成: 邀请码=$inviteCode, 记录数=${records.size}")

            } catch (e: Exception) {

                // 即使出错也要设置状态，避免一直显示加载中
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    errorMessage = ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip)
                )
                logWarn("加载邀请码数据失败", e)
            }
        }
    }

    /**
     * 获取已绑定的邀请码
     */
    private suspend fun getBoundInviteCode(): String? {
        // Any exception becomes null, which the load stores as an empty boundInviteCode.
        return try {
            val response = inviteCodeClient.getInviteeCode()
            val data = IdlRequestConfig.unwrapData(response)
            data.invitationCode
        } catch (e: Exception) {
            logWarn("获取已绑定邀请码失败", e)
            null
        }
    }

    /**
     * 获取邀请记录
     */
    private suspend fun getInviteRecords(): List<InviteCodeRecord> {
        return try {
            val response = inviteCodeClient.getUserCloneTimeRewardRecord()
            // A null rewardList yields an empty list. The records are ordered newest first, so
            // reward times 5, 9 and 7 come out as 9, 7, 5. A missing rewardMinutes becomes an
            // empty string.
            val data = IdlRequestConfig.unwrapData(response)

            // 按照奖励时间倒序排列（从最新到最旧）
            data.rewardList?.map { record ->
                InviteCodeRecord(
                    rewardMinutes = record.rewardMinutes ?: "",
                    describe = record.describe,
                    rewardTime = record.rewardTime
                )
            }?.sortedByDescending { it.rewardTime } ?: emptyList()
        } catch (e: Exception) {
            logWarn("获取邀请记录失败", e)
            throw e
        }
    }

    /**
     * 兑换邀请码
     */
    private suspend fun exchangeInviteCode(code: String): InviteCodeRedeemResult {
        return try {
            val request = BindUserInviteCodeRequest(code)
            val response = inviteCodeClient.bindUserInviteCode(request)
            val msg = response.msg
            // This local code shadows the parameter and holds the server's status. Only status 0
            // counts as success, reward is always empty, and the server's msg is passed through
            // either way.
            val code = response.code
            InviteCodeRedeemResult(
                success = code == 0,
                message = msg,
                reward = ""
            )
        } catch (e: Exception) {
            logWarn("兑换邀请码网络请求失败", e)
            throw e
        }
    }

    /**
     * 兑换输入框中的邀请码
     */
    fun redeemInviteCode() {
        // The input is trimmed, so whitespace-only input counts as empty. The trimmed value is
        // compared with the user's own code and is also what gets sent.
        val inputCode = _uiState.value.inputCode.trim()
        if (inputCode.isEmpty()) {
            _result.value = InviteCodeRedeemResult(
                success = false,
                message = ResourceUtils.getString(R.string.text_membership_fragment_invite_code_hint_001)
            )
            return
        }
        // 不能兑换自己的邀请码
        if (inputCode == _uiState.value.myInviteCode) {
            _result.value = InviteCodeRedeemResult(
                success = false,
                message = ResourceUtils.getString(R.string.text_membership_invitecodeviewmodel_text_002)
            )
            return
        }
        viewModelScope.launch {
            try {
                // On success isLoading stays true because the reload that follows clears it. The
                // other paths must clear it themselves.
                _uiState.value = _uiState.value.copy(isLoading = true)
                val redeemResult = exchangeInviteCode(inputCode)
                _result.value = redeemResult
                if (redeemResult.success) {
                    // 兑换成功后清空输入并重新加载数据
                    _uiState.value = _uiState.value.copy(inputCode = "")
                    loadInviteCodeData()
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false)
                }
            } catch (e: Exception) {
                // Only exceptions, such as network failures, reach here. A rejection from the
                // server arrives as a normal result with success false.
                _result.value = InviteCodeRedeemResult(
                    success = false,
                    message = ResourceUtils.getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip)
                )
                _uiState.value = _uiState.value.copy(isLoading = false)
                logWarn("兑换邀请码失败", e)
            }
        }
    }

    /**
     * 更新输入的邀请码
     */
    fun updateInputCode(code: String) {
        // Stored exactly as typed. Trimming happens only when redeeming.
        _uiState.value = _uiState.value.copy(inputCode = code)
    }

    /**
     * 重置邀请码状态
     */
    fun resetInviteState() {
        _uiState.value = _uiState.value.copy(
            errorMessage = "",
            successMessage = ""
        )
        // A StateFlow does not re-emit a value equal to its current one, so setting null lets a
        // later identical result still reach collectors.
        _result.value = null
    }
}
