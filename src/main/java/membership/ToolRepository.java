package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

/**
 * 相关趣玩工具
 */
public interface ToolRepository {
	
	Object fetchToolList(Continuation continuation);
	
	Object fetchToolDetail(Continuation continuation);
	
	/**
	 * Returns a StateFlow rather than suspending like the two fetch methods.
	 */
	StateFlow observeTools();
	
}
