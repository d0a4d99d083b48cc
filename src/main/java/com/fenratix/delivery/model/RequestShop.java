/*
 * Describes a shop record as public fields with no methods: name, type, state, money thresholds,
 * distance, phones, GPS position, address, notices, rules, opening hours and document image
 * fields. The nested types are non-static inner classes, so building one needs an enclosing
 * RequestShop instance.
 */
package com.fenratix.delivery.model;

import java.util.List;

/***
 * 新店铺信息
 *
 */

public class RequestShop {

    public String shopname;

    public String shoptypeid;

    public String shoptypename;

    public String ownshopstate;

    /**
     * startmoney and distance are text, and no unit or numeric check is applied.
     */
    public String startmoney;

    public String distance;

    public List<Jiedanphones> jiedanphones;

    public GpsShop gps;

    public AddressShop address;

    public String publicnotice;

    public String receipt;

    public Shophours shophours;

    /**
     * runhourlist reuses DpMessage.RunhourTemp, while shophours holds a single pair of begin and
     * end times.
     */
    public List<DpMessage.RunhourTemp> runhourlist;

    public String runrules;

    public String phonenumber;

    public String paymentflag;

    public String freerules;

    /** 证件 (image addresses) and those still waiting for review */
    public String businessid, taxregistration, foodpermit, liquorretail, tobaccomonopoly, healthpermit;
    /**
     * Each Temp field pairs with the field of the same name above, in the same order.
     */
    public String businessidTemp, taxregistrationTemp, foodpermitTemp, liquorretailTemp, tobaccomonopolyTemp, healthpermitTemp;

    /***
     * 店铺位置信息
     *
     */
    public class AddressShop {
        /*详细地址*/
        public String addr;

        /*省*/
        public String province;

        /*市*/
        public String city;

        /*县(区)*/
        public String dist;
    }

    /***
     * 营业时间第一时段开始时间
     *
     */
    public class Begintime1 {
        /*营业时间第一时段开始时*/
        public String hour;
        /**
         * minute is a string like hour, not a number.
         */
        public String minute;
    }

    /***
     * 营业时间第一时段结束时间
     *
     */
    public class Endtime1 {
        /*营业时间第一时段结束时*/
        public String hour;

        /*营业时间第一时段结束分*/
        public String minute;

    }

    /***
     * 店铺位置信息
     *
     */
    public class GpsShop {
        /*经度*/
        public String longitude;

        /*纬度*/
        public String latitude;
    }

    /***
     * 接单电话
     *
     */
    public class Jiedanphones {
        /*接单手机号*/
        public String jiedanphone;
    }

    /***
     * 营业时间
     *
     */
    public class Shophours {

        public Begintime1 begintime1;

        public Endtime1 endtime1;
    }

}
