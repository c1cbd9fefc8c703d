/*
 * Supplies a named, raw-typed list of items through two getters.
 */
package com.ralrotec.ivoice.boot.core;

import java.util.List;

public interface ItemSource {
    List getItems();

    String getName();
}
