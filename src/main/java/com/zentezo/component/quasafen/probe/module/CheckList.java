/*
 * Wraps a copy-on-write list of ProbeReceipt entries in a Serializable holder, so the list can be
 * iterated while other threads add to it, without external locking.
 */
package com.zentezo.component.quasafen.probe.module;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import dordatro.ProbeReceipt;

public class CheckList implements Serializable {
    public CopyOnWriteArrayList<ProbeReceipt> netCheckList = new CopyOnWriteArrayList<>();
}
