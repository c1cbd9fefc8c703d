/*
 * Keeps one process-wide list of StateListener objects and sends each lifecycle or state event to
 * all of them in registration order. Callers get the single instance from getInstance and register
 * with addListener. After that, the *All methods loop over the list and call the matching
 * callback, while isAnyBusy asks each listener instead. Because the list is copy-on-write, a
 * listener may add or remove listeners from inside a callback: the running loop keeps its
 * snapshot, and the change applies from the next broadcast on.
 */
package com.geetest.onelogin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerDispatcher {

    /**
     * Declared volatile so that a thread which sees a non-null instance outside the lock also sees
     * it fully constructed, which the double-checked locking in getInstance depends on.
     */
    private static volatile ListenerDispatcher instance;
    private final List<StateListener> listeners = new CopyOnWriteArrayList();

    public interface StateListener {
        boolean isBusy();

        void onDebugChanged(boolean debug);

        void onEnabledChanged(boolean enabled);

        void onMessage(CharSequence charSequence);

        void onPrepare();

        void onRelease();

        void onReset();
    }


    public static ListenerDispatcher getInstance() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70882);
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ListenerDispatcher.class) {
                try {
                    if (instance == null) {
                        instance = new ListenerDispatcher();
                    }

                } catch (Throwable th) {
                    com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70882);
                    throw th;
                }
            }
        }
        ListenerDispatcher listenerDispatcher = instance;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70882);
        return listenerDispatcher;
    }

    private ListenerDispatcher() {
    }

    /**
     * Duplicates are allowed, so a listener added twice receives every event twice, and one
     * removeListener call removes only one occurrence.
     */
    public void addListener(StateListener stateListener) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70884);
        this.listeners.add(stateListener);
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70884);
    }

    public void removeListener(StateListener stateListener) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70883);
        if (stateListener != null) {
            this.listeners.remove(stateListener);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70883);
    }

    /**
     * Each broadcast runs on the caller's thread. If a listener throws, the loop stops and the
     * listeners after it do not get the event.
     */
    public void prepareAll() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70886);
        for (StateListener listener : this.listeners) {
            listener.onPrepare();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70886);
    }

    public void releaseAll() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70887);
        for (StateListener listener : this.listeners) {
            listener.onRelease();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70887);
    }

    public void setEnabledAll(boolean enabledAll) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70889);
        for (StateListener listener : this.listeners) {
            listener.onEnabledChanged(enabledAll);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70889);
    }

    public void setDebugAll(boolean debug) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70885);
        for (StateListener listener : this.listeners) {
            listener.onDebugChanged(debug);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70885);
    }

    /**
     * Returns true at the first busy listener without asking the rest. An empty list gives false.
     */
    public boolean isAnyBusy() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70890);
        for (StateListener listener : this.listeners) {
            if (listener.isBusy()) {
                com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70890);
                return true;
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70890);
        return false;
    }

    public void resetAll() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70888);
        for (StateListener listener : this.listeners) {
            listener.onReset();
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70888);
    }

    public void messageAll(CharSequence charSequence) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70891);
        for (StateListener listener : this.listeners) {
            listener.onMessage(charSequence);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70891);
    }
}
