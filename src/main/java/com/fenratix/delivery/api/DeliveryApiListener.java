/*
 * Receives DeliveryApi answers; onError also gets successful responses whose body is not a JSON
 * object.
 */
package com.fenratix.delivery.api;

import java.util.HashMap;

/** Answer of a DeliveryApi call: the whole body parsed into a HashMap (numbers as Double), or the failure. */
public interface DeliveryApiListener {
    void onSuccess(HashMap data);

    void onError(int code, String msg);
}
