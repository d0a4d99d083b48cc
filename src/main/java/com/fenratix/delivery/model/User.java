package com.fenratix.delivery.model;

import java.io.Serializable;

/** 下单用户 (Payment.user) */
public class User implements Serializable {
}
