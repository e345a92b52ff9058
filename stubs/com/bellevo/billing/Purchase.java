/*
 * Stand-in for the in-app billing purchase record: Play billing can't be had here. It holds the
 * bought item; the billing stand-in, which always answers unpaid, makes none.
 */
package com.bellevo.billing;

public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String toString() { return "Purchase: " + mSku; }
}
