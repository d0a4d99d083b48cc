/*
 * Receives the call-service and call-customer taps from OrderPopupWindow.
 */
package com.fenratix.delivery.customView;

public interface OrderPopupCallback {
    public void onCallService();

    public void onCallCustomer();
}
