// Stand-in for the AMap location SDK (not served): the error of a fix (the stand-in only delivers good fixes: code 0).
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
