// Stand-in for the MSA device-id SDK's IdSupplier (not available here).
package com.bun.supplier;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
