/*
 * Exposes the goodsList remote call in two forms that build the same Requester: a fixed
 * service/method path, a params map holding the request under the key "request", and the Gson type
 * of the expected response. The callback form passes the Requester to enqueue and returns its
 * Future. The suspend form turns that callback into a resumed coroutine. Clients come from the
 * companion: each activity shares one cached client, while each fragment call builds a new client
 * on its child fragment manager.
 */
package fm.lizhi.ralrotec.trade.idl.goods.service

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.gson.reflect.TypeToken
import com.zentezo.quasafen.lthrift.ITClient
import com.zentezo.quasafen.lthrift.service.Future
import com.zentezo.quasafen.lthrift.service.ITException
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.zentezo.quasafen.lthrift.service.MethodCallback
import com.zentezo.quasafen.lthrift.service.Requester

import fm.lizhi.ralrotec.trade.idl.goods.request.GoodsQueryRequest
import fm.lizhi.ralrotec.trade.idl.goods.response.GoodsInfoResponse

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 商品相关的service，提供查询请求和接口
 */
class GoodsIdlServiceClient(manager: FragmentManager?) : ITClient(manager), GoodsIdlService{

  constructor() : this(null)

  override fun goodsList(
    request: GoodsQueryRequest,
    callback: MethodCallback<ITResponse<List<GoodsInfoResponse>>>
  ): Future {
    val params = mutableMapOf<String, Any>()
    params["request"] = request

    // The anonymous TypeToken subclass keeps the full generic type, which a plain class literal
    // would erase, so the response list can be parsed.
    val type = object : TypeToken<ITResponse<List<GoodsInfoResponse>>>(){}.type
    val requester = Requester("fm.lizhi.ralrotec.trade.idl.goods.service.GoodsIdlService/goodsList", params, type)
    return enqueue(requester, callback)
  }

  override suspend fun goodsList(request: GoodsQueryRequest): ITResponse<List<GoodsInfoResponse>> = suspendCancellableCoroutine{
    val params = mutableMapOf<String, Any>()
    params["request"] = request

    val type = object : TypeToken<ITResponse<List<GoodsInfoResponse>>>(){}.type
    val requester = Requester("fm.lizhi.ralrotec.trade.idl.goods.service.GoodsIdlService/goodsList", params, type)
    val future = enqueue(requester, object : MethodCallback<ITResponse<List<GoodsInfoResponse>>>{
      @Suppress("UNCHECKED_CAST")
      override fun onError(e: Exception) {
        // Failures resume as a normal response rather than throwing: the code comes from an
        // ITException, or is -1 for any other exception, so callers must check the code instead of
        // catching.
        val errorRsp = ITResponse<List<GoodsInfoResponse>>()
        errorRsp.code = if (e is ITException) e.code else -1
        errorRsp.msg = e.message
        // The isActive check skips resuming a coroutine that is already cancelled or completed,
        // since resuming twice throws.
        if (it.isActive) it.resume(errorRsp)
      }

      override fun onSuccess(result: ITResponse<List<GoodsInfoResponse>>) {
        if (it.isActive) it.resume(result)
      }

    })
    // Cancelling the coroutine also cancels the queued request through its Future.
    it.invokeOnCancellation {
      future.cancel()
    }
  }


  companion object{
    @JvmStatic
    fun with(fragmentActivity: FragmentActivity): GoodsIdlServiceClient{
      return getInstance(fragmentActivity, fragmentActivity.supportFragmentManager)
    }

    @JvmStatic
    fun with(fragment: Fragment): GoodsIdlServiceClient{
      // Fragment clients are not cached.
      return GoodsIdlServiceClient(fragment.childFragmentManager)
    }

    private fun getInstance(context: Context?, manager: FragmentManager): GoodsIdlServiceClient{
      // Double-checked under the class lock, so each context gets one client. Later callers with
      // the same context reuse it, even if they pass another manager.
      if (clientMap[context] == null){
        synchronized(GoodsIdlServiceClient::class.java){
          if (clientMap[context] == null){
            clientMap[context] = GoodsIdlServiceClient(manager)
          }
        }
      }

      // If the map holds no GoodsIdlServiceClient for this context, a fresh uncached client is
      // returned.
      return clientMap[context] as? GoodsIdlServiceClient ?: GoodsIdlServiceClient(manager)
    }
  }
}
