/*
 * Adds a public list of Order entries on top of EntityBase.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Newgetdeliveryorders1 extends EntityBase {
public List<Order> result;

}
