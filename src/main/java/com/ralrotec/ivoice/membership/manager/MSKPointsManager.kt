/*
 * Keeps the signed-in user's points balance in a shared state flow and decides, once per user,
 * whether a points migration popup must be shown. Profile changes and the first subscriber to the
 * balance flow both trigger a server fetch. Every fetch runs under one mutex, so the cached
 * balance and the time of the last successful refresh change together. The migration check reads a
 * JSON record in the preference store keyed by user id and returns a stored popup or a stored none
 * without a network call. Otherwise it asks the server, refreshes the balance when points moved,
 * and stores the outcome.
 */
package com.ralrotec.ivoice.membership.manager

import character.PointsBalanceInfo
import character.PointsConversionPopupData
import character.PointsExpendPlan
import character.PointsMigrationPopup
import character.fromVipInfo
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.utils.logWarn
import fm.lizhi.ralrotec.vip.idl.points.request.GetPointsExpendPlanRequest
import fm.lizhi.ralrotec.vip.idl.points.response.CheckAndMigratePointsResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetPointsExpendPlanResponse
import fm.lizhi.ralrotec.vip.idl.points.response.GetUserPointsBalanceResponse
import fm.lizhi.ralrotec.vip.idl.points.service.UserPointsIdlServiceClient
import kotlin.math.max
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import membership.SongRepository
import org.json.JSONObject
import prefs.PreferenceStore
import app.common.ResourceUtils

class MSKPointsManager : SongRepository {

    companion object {
        /**
         * Returned, never stored, when no user is logged in or when a fetch fails before any
         * balance was cached.
         */
        private val emptyBalance = PointsBalanceInfo(
            totalPoints = "0",
            memberPoints = "0",
            paidPoints = "0",
            freePoints = "0",
            memberExpireTime = null,
        )
    }

    /**
     * Built reflectively through the no-argument constructor; the !! makes creating this manager
     * throw if applyConfig yields null.
     */
    private val client: UserPointsIdlServiceClient =
        UserPointsIdlServiceClient::class.java.newInstance().applyConfig()!!

    /**
     * SupervisorJob keeps one failing collector launched in the constructor from cancelling the
     * other.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Set only after a successful fetch, so failures do not hold back the next debounced attempt.
     */
    private var lastRefreshTime = 0L
    private val balanceMutex = Mutex()
    private val migrationMutex = Mutex()
    private val debounceMillis = 500L
    /**
     * Null means nothing loaded yet or logged out, which the subscription watcher uses to decide
     * on a load.
     */
    private val balanceState = MutableStateFlow<PointsBalanceInfo?>(null)
    private val balanceFlow = balanceState.asStateFlow()

    /**
     * Starts two long-lived collectors in scope when the manager is created; nothing in this class
     * cancels them.
     */
    constructor() {
        scope.launch {
            CommonUserAppLike.getUserProvider().profileFlow.collect {
                if (CommonUserAppLike.getUserProvider().isLoggedIn()) {
                    fetchPointsBalance()
                } else {
                    // Logging out drops the cached balance and wipes the migration record, so the
                    // next login asks the server again.
                    balanceState.value = null
                    PreferenceStore.putString("membership_points_migration_state", "")
                }

            }
        }
        // Load the balance once someone subscribes and nothing has been loaded yet.
        scope.launch {
            // Only the latest count in each 100 ms window is seen, so brief subscribe and
            // unsubscribe bursts collapse into one check.
            balanceState.subscriptionCount
                .sample(100L)
                .collect { count ->
                    if (count > 0 && balanceState.value == null) {
                        // Goes through the debounce, so a load that finished within the last 500
                        // ms is not repeated.
                        refreshWithDebounce()
                    }
                }
        }
    }


    /**
     * Negative pages are sent as 0. Network or unwrap errors reach the caller, but a failure to
     * load membership details only passes null details to fromVipInfo.
     */
    override suspend fun getPointsExpendPlan(page: Int): PointsExpendPlan {
        val raw = client
            .getPointsExpendPlan(
                GetPointsExpendPlanRequest(
                    max(page, 0),
                ),
            )
        val data: GetPointsExpendPlanResponse = raw.unwrapData()
        // Uses the cached membership flow value first and fetches only when it is empty.
        val vipDetail = CommonMembershipAppLike.vipHomeInfoFlow().value ?: runCatching {
            CommonMembershipAppLike.getVipHomeInfo()
        }.getOrNull()
        return data.toExpendPlan().fromVipInfo(vipDetail)
    }

    override fun observeSongs() = balanceFlow

    /**
     * Waits for any fetch in progress, then always queries the server unless logged out.
     */
    override suspend fun fetchPointsBalance(): PointsBalanceInfo {
        return balanceMutex.withLock {
            fetchPointsBalanceLocked()
        }
    }

    /**
     * Returns null when logged out, when the uid is blank, when the stored record says none for
     * this uid, or when the server call fails. Failures store nothing, so the next call retries
     * the server.
     */
    override suspend fun checkAndMigratePointsIfNeeded(): PointsMigrationPopup? {
        val userProvider = CommonUserAppLike.getUserProvider()
        if (!userProvider.isLoggedIn()) {
            return null
        }
        val uid = userProvider.uid.orEmpty()
        if (uid.isBlank()) {
            return null
        }
        // Holding the lock makes a concurrent second caller see the record written by the first
        // instead of calling the server twice.
        return migrationMutex.withLock {
            val migrationState = PreferenceStore.getString("membership_points_migration_state")
            if (isMigrationStateNone(migrationState, uid)) {
                return@withLock null
            }
            // A stored popup for this uid is returned again on every call until clearSongCache or
            // logout replaces the record.
            val cachedPopup = parsePopupState(migrationState, uid)
            if (cachedPopup != null) {
                return@withLock cachedPopup
            }
            try {
                val raw = client.checkAndMigratePoints()
                val response: CheckAndMigratePointsResponse = raw.unwrapData()
                // The balance refresh finishes before the outcome is stored. It takes balanceMutex
                // while migrationMutex is held.
                if (response.migrated || response.totalPoints > 0) {
                    refreshPointsBalanceSilently()
                }
                val popupState = buildPopupState(response)
                if (popupState == null) {
                    markMigrationNone(uid)
                } else {
                    saveMigrationPopup(uid, popupState)
                }
                popupState
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Exception) {
                logWarn("check and migrate points error", throwable)
                null
            }
        }
    }

    /**
     * With a uid, marks migration as none for that user, so later checks return null without a
     * request; without a uid, it clears the record.
     */
    override fun clearSongCache() {
        val uid = CommonUserAppLike.getUserProvider().uid.orEmpty()
        if (uid.isBlank()) {
            PreferenceStore.putString("membership_points_migration_state", "")
            return
        }
        markMigrationNone(uid)
    }

    /**
     * The caller must hold balanceMutex. Errors are logged and the previous cached balance is
     * returned, leaving state and lastRefreshTime unchanged.
     */
    private suspend fun fetchPointsBalanceLocked(): PointsBalanceInfo {
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
            balanceState.value = null
            return emptyBalance
        }
        return try {
            val raw = client.getUserPointsBalance()
            val balance = raw.unwrapData().toPointsBalance()
            balanceState.value = balance
            lastRefreshTime = System.currentTimeMillis()
            balance
        } catch (throwable: Exception) {
            logWarn("get points balance error", throwable)
            balanceState.value ?: emptyBalance
        }
    }

    private suspend fun refreshPointsBalanceSilently() {
        balanceMutex.withLock {
            fetchPointsBalanceLocked()
        }
    }

    private suspend fun refreshWithDebounce() {
        balanceMutex.withLock {
            // Example: a last success at 10000 ms and a current time of 10300 ms give 300 < 500,
            // so no fetch happens.
            if (System.currentTimeMillis() - lastRefreshTime >= debounceMillis) {
                fetchPointsBalanceLocked()
            }
        }
    }

    /**
     * True only for a JSON record whose uid matches and whose state is none. A blank value, the
     * bare string none, unparsable text or another user's record all count as not none.
     */
    private fun isMigrationStateNone(rawJson: String?, uid: String): Boolean {
        if (rawJson.isNullOrBlank()) {
            return false
        }
        if (rawJson == "none") {
            return false
        }
        return runCatching {
            val json = JSONObject(rawJson)
            json.optString("uid") == uid && json.optString("state") == "none"
        }.getOrDefault(false)
    }

    /**
     * Reads a record written by saveMigrationPopup. Another uid, bad JSON or a missing or unknown
     * popupType yields null; optInt gives 0 for a missing type, as in a none record.
     */
    private fun parsePopupState(rawJson: String?, uid: String): PointsMigrationPopup? {
        if (rawJson.isNullOrBlank()) {
            return null
        }
        return runCatching {
            val json = JSONObject(rawJson)
            if (json.optString("uid") != uid) {
                return@runCatching null
            }
            when (val popupType = json.optInt("popupType")) {
                2 -> {
                    PointsMigrationPopup(
                        popupType = popupType,
                        conversionData = PointsConversionPopupData(
                            convertedPoints = json.optInt("convertedPoints"),
                            originalPointsText = json.optString("originalPointsText"),
                            convertedDurationText = json.optString("convertedDurationText"),
                        ),
                    )
                }

                1 -> {
                    PointsMigrationPopup(
                        popupType = 1,
                    )
                }

                else -> null
            }
        }.getOrNull()
    }

    /**
     * Overwrites any previous record, including a none record; conversion fields are written only
     * when the popup carries them.
     */
    private fun saveMigrationPopup(uid: String, popupState: PointsMigrationPopup) {
        val json = JSONObject()
            .put("uid", uid)
            .put("popupType", popupState.popupType)
        val data = popupState.conversionData
        if (data != null) {
            json.put("convertedPoints", data.convertedPoints)
                .put("originalPointsText", data.originalPointsText)
                .put("convertedDurationText", data.convertedDurationText)
        }
        PreferenceStore.putString("membership_points_migration_state", json.toString())
    }

    /**
     * Not private, unlike the other record helpers; the record it writes makes
     * checkAndMigratePointsIfNeeded return null for this uid.
     */
    fun markMigrationNone(uid: String) {
        val json = JSONObject()
            .put("uid", uid)
            .put("state", "none")
        PreferenceStore.putString("membership_points_migration_state", json.toString())
    }

    /**
     * Null when the server asks for no popup or sends a type other than 1 or 2; the caller then
     * stores none.
     */
    private fun buildPopupState(response: CheckAndMigratePointsResponse): PointsMigrationPopup? {
        val shouldShowPopup = response.showPopup
        if (!shouldShowPopup) {
            return null
        }
        return when (response.popupType) {
            1 -> {
                PointsMigrationPopup(
                    popupType = 1,
                )
            }

            2 -> {
                PointsMigrationPopup(
                    popupType = 2,
                    conversionData = buildConvertedInfo(response),
                )
            }

            else -> null
        }
    }

    private fun buildConvertedInfo(response: CheckAndMigratePointsResponse): PointsConversionPopupData {
        // Falls back to the sum of per-detail converted points when migratedPoints is zero or
        // negative.
        val migratedPoints = response.migratedPoints.takeIf { it > 0 }
            ?: response.details.orEmpty().sumOf { it.convertedPoints }
        // Integer halving: 7 migrated points give 3, while 1 or a non-positive total gives 0.
        val originalPoints = (migratedPoints / 2).takeIf { it > 0 } ?: 0
        // Total source duration in seconds, rounded up to whole minutes.
        val convertedSeconds = response.details.orEmpty().sumOf { detail ->
            detail.sourceDuration
        } + 60
        // Example: details summing to 90 s give 150, then 149 / 60 = 2 minutes; no details give 59
        // / 60 = 0.
        val convertedMinutes = max((convertedSeconds - 1) / 60, 0)
        return PointsConversionPopupData(
            convertedPoints = migratedPoints,
            originalPointsText = ResourceUtils.getString(
                R.string.text_membership_mskpointsmanager_text_001,
                originalPoints,
            ),
            convertedDurationText = ResourceUtils.getString(
                R.string.text_membership_mskpointsmanager_text_002,
                convertedMinutes,
            ),
        )
    }

    private fun GetPointsExpendPlanResponse.toExpendPlan(): PointsExpendPlan {
        return PointsExpendPlan(
            enough = enough,
            currentPoints = currentPoints,
            requiredPoints = requiredPoints,
            userType = userType,
        )
    }

    /**
     * Point counts become decimal strings, and the expiry time passes through unchanged.
     */
    private fun GetUserPointsBalanceResponse.toPointsBalance(): PointsBalanceInfo {
        return PointsBalanceInfo(
            totalPoints = totalPoints.toString(),
            memberPoints = memberPoints.toString(),
            paidPoints = paidPoints.toString(),
            freePoints = freePoints.toString(),
            memberExpireTime = memberExpireTime,
        )
    }
}
