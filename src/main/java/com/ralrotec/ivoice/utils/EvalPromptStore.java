/*
 * Records, per workId, whether the rating prompt has been shown, using an MMKV store named
 * "works_manager" so the flag survives restarts. The store opens lazily on the first getStore
 * call. Reads and writes share the key built by promptKey.
 */
package com.ralrotec.ivoice.utils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;
import com.tencent.mmkv.MMKV;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * 评分引导弹框的防重复控制（按 workId）。
 *
 * 用 MMKV 持久化，进程重启后仍有效。
 */
public final class EvalPromptStore {
	public static final EvalPromptStore instance = new EvalPromptStore();

	/**
	 * Deferred so the store opens on first access, not at class load.
	 */
	public static final Lazy mmkvLazy = LazyKt.lazy(EvalPromptStore::openWorksStore);
	public static final int $stable = 8;

	public static final MMKV openWorksStore() {
		BlockTracer2.enter(2317);
		MMKV store = MMKV.mmkvWithID("works_manager");
		BlockTracer2.exit(2317);
		return store;
	}

	public final MMKV getStore() {
		BlockTracer2.enter(2313);
		MMKV store = (MMKV) mmkvLazy.getValue();
		BlockTracer2.exit(2313);
		return store;
	}

	public final boolean wasPromptShown(long workId) {
		BlockTracer2.enter(2314);
		// Zero or negative ids report "already shown", so callers never prompt for an invalid
		// work.
		if (workId <= 0) {
			BlockTracer2.exit(2314);
			return true;
		}
		// A key never written reads as false.
		boolean shown = getStore().decodeBool(promptKey(workId), false);
		BlockTracer2.exit(2314);
		return shown;
	}

	public final void markPromptShown(long workId) {
		BlockTracer2.enter(2315);
		// Nothing is stored for non-positive ids, which matches wasPromptShown treating them as
		// shown.
		if (workId <= 0) {
			BlockTracer2.exit(2315);
			return;
		}
		getStore().encode(promptKey(workId), true);
		BlockTracer2.exit(2315);
	}

	public final String promptKey(long workId) {
		BlockTracer2.enter(2316);
		// For example, workId 42 gives "eval_prompt_shown_42".
		String key = "eval_prompt_shown_" + workId;
		BlockTracer2.exit(2316);
		return key;
	}
}
