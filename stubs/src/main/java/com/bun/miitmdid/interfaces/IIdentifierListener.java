// Stand-in for the MSA OAID SDK (com.bun.miitmdid.interfaces): receives the identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
