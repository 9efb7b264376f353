// Stand-in for the MSA OAID SDK (not served by any registry here): the listener told of the result.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
