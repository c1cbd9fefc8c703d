package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Vip 首页Repo
 */
public interface VipHomeRepository {
    Object getVipHomeInfo(Continuation continuation);

    /**
     * Returns a StateFlow rather than suspending like the other methods.
     */
    StateFlow observeVipState();

    Object refresh(Continuation continuation);

    Object isVip(Continuation continuation);

    StateFlow observeVipGoods();
}
