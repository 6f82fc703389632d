// Stand-in for the MSA device-id SDK's IIdentifierListener (not available here).
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
