package membership;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.j1_2;

/**
 * Vip 首页Repo
 */
public interface VipHomeRepository {
    Object getVipHomeInfo(Continuation continuation);

    /**
     * Returns a j1_2 rather than suspending like the other methods.
     */
    j1_2 observeVipState();

    Object fetchVipBanners(Continuation continuation);

    Object fetchVipMembers(Continuation continuation);

    j1_2 observeVipGoods();
}
