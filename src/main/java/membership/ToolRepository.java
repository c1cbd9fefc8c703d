/*
 * Declares two suspending pricing-config operations, a fetch and a refresh, each completing
 * through its Continuation.
 */
package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

/**
 * 相关趣玩工具
 */
public interface ToolRepository {
	
	Object fetchPricingConfig(Continuation continuation);
	
	Object refreshPricingConfig(Continuation continuation);
	
	
}
