/*
 * Subclass of TimbreDataManagerViewModel that always passes false to its super constructor.
 */
package com.ralrotec.ivoice.timbre.viewmodels;

public final class DefaultTimbreDataManagerViewModel extends TimbreDataManagerViewModel {
    public DefaultTimbreDataManagerViewModel() {
        super(false);
    }
}
