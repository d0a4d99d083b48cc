package com.fenratix.delivery.model;

import java.io.Serializable;

/** 配送员 (Delivering.deliver) */
public class Deliver implements Serializable {
}
