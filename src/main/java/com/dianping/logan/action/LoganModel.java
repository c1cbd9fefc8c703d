/*
 * Bundles one requested logging action with the config objects it may carry, so a() can check the
 * action's own config before use.
 */
package com.dianping.logan.action;

import p5.ArrangeConfig;
import p5.ReopenConfig;
import p5.SendConfig;
import p5.WriteConfig;

public class LoganModel {

    public enum Action {
        WRITE, SEND, FLUSH, REOPEN, ARRANGE
    }

    public Action a;

    public WriteConfig b;
    public SendConfig c;
    public ReopenConfig d;
    public ArrangeConfig e;

    // True when the config matching the action is present and valid; FLUSH needs none.
    public boolean a() {
        // && binds tighter than ||, so a != null groups only with SEND; a null action still fails
        // every other term.
        return (a != null
                && (a == Action.SEND && c != null && c.a())
                || (a == Action.WRITE && b != null && b.a())
                || (a == Action.REOPEN && d != null && d.a())
                || (a == Action.ARRANGE && e != null && e.a())
                || (a == Action.FLUSH));
    }
}
