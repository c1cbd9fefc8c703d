package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.j1_2;

/**
 * 相关趣玩工具
 */
public interface ToolRepository {
	
	Object fetchToolList(Continuation continuation);
	
	Object fetchToolDetail(Continuation continuation);
	
	/**
	 * Returns a j1_2 rather than suspending like the two fetch methods.
	 */
	j1_2 observeTools();
	
}
