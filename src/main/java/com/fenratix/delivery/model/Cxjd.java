/*
 * Holds a result code and a list of address records, each with a region breakdown, community
 * names, staff contact, coordinates and status flags, all as strings.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class Cxjd {

    public String code;
    public List<DpaddressMessage> list;

    public class DpaddressMessage {
        public String asorderid;
        public String province;
        public String city;
        public String area;
        public String street;
        public String communityfullname;
        public String communityabbreviation;
        public String assignmen;
        public String staffid;
        public String staffname;
        public String staffphone;
        /**
         * The coordinates are strings, so they must be parsed before any numeric use.
         */
        public String longitude;
        public String latitude;
        public String deleteflag;
        public String examineflag;
        public String paymentflag;
        public String jiamengcode;
    }
}
