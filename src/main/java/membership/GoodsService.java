/*
 * Declares suspending calls for membership goods lists. Each takes a Continuation and returns
 * Object, which under Kotlin's coroutine convention is either the result or a suspension marker.
 * DefaultImpls carries static helpers that fill in omitted default arguments. They read a bit mask
 * in which each set bit marks a parameter the caller left out, then call the interface method.
 */
package membership;

import com.ralrotec.ivoice.common.business.membership.model.GoodsBizType;
import com.ralrotec.ivoice.common.business.membership.model.GoodsRenewType;

import kotlin.coroutines.Continuation;

/**
 * 商品相关服务
 */
public interface GoodsService {
	/**
	 * 获取会员商品列表
	 */
	Object fetchVipGoods(Continuation continuation);
	
	/**
	 * 获取全部vip商品
	 */
	Object fetchNewVIPGoods(boolean forceRefresh, Continuation continuation);
	
	/**
	 * 获取商品列表
	 */
	Object fetchFirstBuyPointGoods(Continuation continuation);
	
	/**
	 * 获取商品列表
	 *
	 * @param goodsBizType   业务类型
	 * @param goodsRenewType 续费类型
	 */
	Object fetchGoods(GoodsBizType goodsBizType, GoodsRenewType goodsRenewType, boolean forceRefresh, Continuation continuation);
	
	abstract class DefaultImpls {
		
		/**
		 * A non-null obj signals a super call, which these helpers refuse by throwing before any
		 * defaulting.
		 */
		public static /* synthetic */ Object fetchNewVIPGoods$default(GoodsService goodsService, boolean forceRefresh, Continuation continuation, int mask, Object obj) {
			com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13783);
			if (obj != null) {
				UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchNewVIPGoods");
				com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13783);
				throw unsupportedOperationException;
			} else {
				// Bit 0 marks forceRefresh as omitted, so mask 1 calls with false even if true was passed.
				if ((mask & 1) != 0) {
					forceRefresh = false;
				}
				// Dispatches through the interface, so whichever implementation goodsService is
				// runs with the resolved flag.
				Object fetchNewVIPGoods = goodsService.fetchNewVIPGoods(forceRefresh, continuation);
				com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13783);
				return fetchNewVIPGoods;
			}
		}
		
		/**
		 * Example: mask 4 with forceRefresh true calls fetchGoods with false; mask 0 or 3 leaves
		 * forceRefresh as passed.
		 */
		public static /* synthetic */ Object fetchGoods$default(GoodsService goodsService, GoodsBizType goodsBizType, GoodsRenewType goodsRenewType, boolean forceRefresh, Continuation continuation, int mask, Object obj) {
			com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(13784);
			if (obj != null) {
				UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchGoods");
				com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13784);
				throw unsupportedOperationException;
			} else {
				// forceRefresh is the third parameter, so its flag is bit 2 (value 4); the two type arguments
				// pass through unchanged.
				if ((mask & 4) != 0) {
					forceRefresh = false;
				}
				Object fetchGoods = goodsService.fetchGoods(goodsBizType, goodsRenewType, forceRefresh, continuation);
				com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(13784);
				return fetchGoods;
			}
		}
	}
}
