/*
 * A process-wide list of distinct strings reached through getInstance. add appends a string only
 * if it is not already present, and contains answers false for null or empty input without looking
 * at the list. add itself does not check for empty input, so an empty string can be stored but
 * contains never reports it.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.ArrayList;
import java.util.List;

public final class StringRegistry {
    private List entries = new ArrayList<>();

    /**
     * The holder's static field is created when the holder class is first initialized, that is, on
     * the first getInstance call.
     */
    public abstract static class InstanceHolder {
        private static final StringRegistry INSTANCE = new StringRegistry();

        public static StringRegistry getInstance() {
            return INSTANCE;
        }
    }

    public static StringRegistry getInstance() {
        BlockTracer2.enter(71061);
        StringRegistry instance = InstanceHolder.getInstance();
        BlockTracer2.exit(71061);
        return instance;
    }

    public boolean contains(String str) {
        BlockTracer2.enter(71063);
        if (TextUtils.isEmpty(str)) {
            BlockTracer2.exit(71063);
            return false;
        }
        boolean contains = this.entries.contains(str);
        BlockTracer2.exit(71063);
        return contains;
    }

    public void add(String str) {
        BlockTracer2.enter(71062);
        // Duplicate check by equals over the whole list, so each add costs time linear in the
        // number of entries.
        if (!this.entries.contains(str)) {
            this.entries.add(str);
        }
        BlockTracer2.exit(71062);
    }
}
