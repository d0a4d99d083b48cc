/*
 * Gson bean of shop messages: result is an array of entries with a title, a creation date and a
 * url, all kept as text.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 店铺消息 (whole answer): {succ, msg, result: [XiaoXiTemp]} */
public class XiaoXI {
    public String succ;
    public String msg;
    public List<XiaoXiTemp> result;

    public static class XiaoXiTemp {
        public String title;
        public String creationdate;
        /** page opened in H5Activity */
        public String url;
    }
}
