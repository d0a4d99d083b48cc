/*
 * Holds a code string and a list of shop types, each with an id and a name.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class ShopTypeList {

    public String code;

    public List<ShopType> list;

    public class ShopType {

        public String shoptypeid;

        public String shoptypename;
    }
}
