package com.fenratix.delivery.util;

/** The same toasts as ToastUtils. */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtils.show(msg);
    }

    public static void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
