package com.ralrotec.ivoice.membership

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.fragment.FragmentTracker
import com.ralrotec.ivoice.common.business.membership.MembershipService
import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType
import com.ralrotec.ivoice.common.business.membership.model.PaymentChannel
import com.ralrotec.ivoice.membership.activities.InviteCodeActivity
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.membership.dialog.AddOnPackageBottomSheetDialog
import com.ralrotec.ivoice.membership.dialog.PaymentDialog
import com.ralrotec.ivoice.membership.manager.MSKGoodDataProvider
import com.ralrotec.ivoice.membership.manager.MSKMemberManager
import com.ralrotec.ivoice.membership.manager.MSKPayManager
import com.ralrotec.ivoice.membership.manager.MSKTimeManager
import manager.GoodsDataProvider
import manager.MemberManager
import manager.PayManager
import manager.TimeManager
import kotlinx.coroutines.flow.StateFlow
import membership.Goods
import membership.PurchaseListener

object MembershipAppLike : MembershipService {
    
    /**
     * Each manager is built on first use, not when this object loads. Kotlin's default lazy is
     * synchronized, so concurrent first calls still create only one instance.
     */
    private val memberManagerLazy = lazy { MSKMemberManager() }
    private val timeManagerLazy = lazy { MSKTimeManager() }
    private val goodDataProviderLazy = lazy { MSKGoodDataProvider() }
    private val payManagerLazy = lazy { MSKPayManager() }

    /** The goods source, for the preload of the purchase sheets' goods. */
    fun resolveAccountProvider(): MSKGoodDataProvider = goodDataProviderLazy.value

    /** The VIP home info source. */
    fun resolveVipProvider(): MSKMemberManager = memberManagerLazy.value
    
    val memberManager: MemberManager get() = memberManagerLazy.value
    val timeManager: TimeManager get() = timeManagerLazy.value
    val goodDataProvider: GoodsDataProvider get() = goodDataProviderLazy.value
    val payManager: PayManager get() = payManagerLazy.value
    
    override fun initialize(context: Context) {
        // Every call starts a new launch of InviteCodeActivity. Nothing here guards against repeat
        // calls.
        val intent = Intent(context, InviteCodeActivity::class.java)

        // Starting an activity outside an activity context needs a new task
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    
    override fun openMembershipPage(context: Context) {
        val intent = Intent(context, MembershipActivity::class.java)

        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
    
    override fun observeMembershipState(): StateFlow<Boolean> {
        return memberManager.observeIsVip()
    }
    
    fun observeMemberInfo(): StateFlow<Any?> {
        return memberManager.observeVipInfo()
    }
    
    fun observeTimeState(): StateFlow<Boolean> {
        return timeManager.observeTimeState()
    }
    
    override suspend fun checkMembership(): Any? {
        return memberManager.getVipInfo()
    }
    
    override suspend fun queryOrderStatus(): Any? {
        return memberManager.isVip()
    }
    
    suspend fun refreshMemberData() {
        memberManager.refresh()
    }
    
    override suspend fun queryGoods(): Any? {
        return timeManager.queryGoods()
    }
    
    override suspend fun restorePurchases(): Any? {
        return timeManager.restorePurchases()
    }
    
    override suspend fun fetchPrivileges(): Any? {
        return timeManager.fetchPrivileges()
    }
    
    override suspend fun refreshMembership(): Any? {
        return timeManager.refreshMembership()
    }
    
    suspend fun refreshTimeData() {
        timeManager.refreshTimeData()
    }

    override suspend fun startPayment(
        activity: Activity,
        goodsId: Long,
        bizType: Int,
        desc: String,
        listener: PurchaseListener
    ) {
        // This adapts PayManager's callback to the caller's listener. The goodsId reported is the
        // one the callback receives.
        payManager.launchPay(activity, goodsId, bizType, desc, object : PayManager.Callback {
            override fun onSuccess(goodsId: Long) {
                listener.onSuccess(goodsId)
            }

            override fun onError(goodsId: Long, errorCode: Int, errorMessage: String) {
                listener.onError(goodsId, errorCode, errorMessage)
            }
        })
    }
    
    override suspend fun refreshAll() {
        // These run in sequence, member data first. If the member refresh throws, the time refresh
        // does not run.
        refreshMemberData()
        refreshTimeData()
    }
    
    override suspend fun requestRenew(
        bizType: GoodsBizType,
        renewType: GoodsRenewType
    ): Any? {
        return goodDataProvider.requestRenew(bizType, renewType)
    }
    
    override suspend fun fetchVIPGoods(): List<Goods> {
        // The sort is stable, so goods with equal sort values keep the provider's order. A new
        // list is returned, and the fetched list is left unsorted.
        return goodDataProvider.fetchVIPGoods().sortedWith(compareBy { it.sort })
    }
    
    override suspend fun fetchTrafficGoods(): List<Goods> {
        return goodDataProvider.fetchTrafficGoods().sortedWith(compareBy { it.sort })
    }
    
    override fun buildOrder(trafficGoods: List<Goods>): FragmentTracker {
        return AddOnPackageBottomSheetDialog.newInstance(trafficGoods)
    }
    
    fun showPaymentBottomSheet(
        fragmentManager: FragmentManager,
        selectedGood: Goods,
        onPaymentConfirmed: (PaymentChannel) -> Unit
    ) {
        val paymentChannels = PaymentChannel.parseChannels(selectedGood.payChannels)
        // With no parseable channel, no dialog is shown and onPaymentConfirmed is never called.
        if (paymentChannels.isEmpty()) {
            return
        }
        // Price is stored in hundredths; whole amounts are shown without decimals
        val price = selectedGood.salePrice / 100.0
        // Amounts of one or more are rounded to no decimals, and smaller amounts keep two. For
        // example, 500 gives "5" and 99 gives "0.99". format uses the default locale, so the
        // decimal separator can be a comma.
        val priceDisplay = if (price >= 1) "%.0f".format(price) else "%.2f".format(price)

        PaymentDialog.newInstance().run {
            setTitleAndPrice(selectedGood.name,priceDisplay)
            setChannels(selectedGood.payChannels)
            setListener{ onPaymentConfirmed(it) }
            // This tag identifies the dialog in the FragmentManager.
            show(fragmentManager, "PaymentBottomSheetDialog")
        }
    }
}
