/*
 * Steps through a queue of URLs. Each URL taken from the front of the pending list is pushed onto
 * the front of a history list, so history runs newest first.
 */
package url;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import java.util.LinkedList;
import java.util.List;

public class UrlNavigator {
    public List<String> pending;
    public final List<String> history;

    public UrlNavigator(List<String> pending) {
        // The pending list is copied, so next never changes the caller's list. A null argument
        // leaves pending null, which hasNext and next treat as empty.
        this.pending = pending != null ? new LinkedList<>(pending) : null;
        this.history = new LinkedList();
    }

    public boolean hasNext() {
        BlockTracer2.enter(18745);
        List<String> list = this.pending;
        boolean hasNext = list != null && !list.isEmpty();
        BlockTracer2.exit(18745);
        return hasNext;
    }

    public String next() {
        BlockTracer2.enter(18746);
        List<String> list = this.pending;
        if (list != null && !list.isEmpty()) {
            String next = this.pending.remove(0);
            // For example, with pending [a, b], two calls return a and then b and leave history as
            // [b, a].
            this.history.add(0, next);
            BlockTracer2.exit(18746);
            return next;
        }
        BlockTracer2.exit(18746);
        return null;
    }

    public List<String> getHistory(boolean removeCurrent) {
        BlockTracer2.enter(18747);
        // Index 0 is the most recently returned URL. The live history list is returned, so a
        // caller's changes affect later calls.
        if (removeCurrent && this.history.size() > 0) {
            this.history.remove(0);
        }
        List<String> list = this.history;
        BlockTracer2.exit(18747);
        return list;
    }
}
