/*
 * Stand-in for the in-app billing purchase record: Play billing can't be had here. It holds the
 * item that the billing stand-in reports as bought.
 */
package com.bellevo.billing;

public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String toString() { return "Purchase: " + mSku; }
}
