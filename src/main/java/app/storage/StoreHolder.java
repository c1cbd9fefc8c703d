/*
 * Holds one MMKV store, opened from the app context on first use and returned by getStore after
 * that.
 */
package app.storage;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.ralrotec.ivoice.utils.CommonUtils;
import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.mmkv.MmkvStore;

/*
 * 文件存储器，懒加载默认存储器
 */
public abstract class StoreHolder {

  //键值存储对象
  final public static Lazy<MMKV> lazyStore = LazyKt.lazy(() -> createStore());

  public static final MMKV getStore() {
    BlockTracer2.enter(18265);
    // The first call runs createStore through the Lazy and later calls return that same instance.
    // LazyKt.lazy is synchronized by default, so concurrent first calls still open only one store.
    MMKV store = lazyStore.getValue();
    BlockTracer2.exit(18265);
    return store;
  }

  public static final MMKV createStore() {
    BlockTracer2.enter(18266);
    MMKV store = MmkvStore.openDefaultStore(CommonUtils.getAppContext());
    BlockTracer2.exit(18266);
    return store;
  }
}
