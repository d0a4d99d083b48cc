/*
 * Gson bean whose nesting mirrors the JSON of the shop review answer. Any missing key leaves its
 * field null, including result and list, so each level needs a null check.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 店铺评价 (whole answer): {succ, msg, result: {size, list: [{name, discuss, time, stars}]}} */
public class StoreCommentList {
    public String succ;
    public String msg;
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * size is text and is not checked against the length of list.
         */
        public String size;
        public List<StoreComment> list;

        public String getSize() {
            return size;
        }

        public List<StoreComment> getList() {
            return list;
        }

        public static class StoreComment {
            public String name;
            public String discuss;
            public String time;
            /** 1..5 as text */
            public String stars;

            public String getName() {
                return name;
            }

            public String getDiscuss() {
                return discuss;
            }

            public String getTime() {
                return time;
            }

            /**
             * Returns text; Integer.parseInt on it throws when it is null or empty, so check it
             * before drawing stars.
             */
            public String getStars() {
                return stars;
            }
        }
    }
}
