/*
 * Gson bean whose nesting mirrors the JSON of the courier review answer. Field names must match
 * the JSON keys exactly, because a renamed field is simply left null.
 */
package com.fenratix.delivery.model;

import java.util.List;

/** 配送员评价 (whole answer): {succ, msg, result: {size, reviewVO: [{name, detail}]}} */
public class CommentList {
    public String succ;
    public String msg;
    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * size is text and is never checked against the list length.
         */
        public String size;
        /**
         * This is null when the key is absent, so check it before iterating.
         */
        public List<ReviewVO> reviewVO;

        public String getSize() {
            return size;
        }

        public List<ReviewVO> getReviewVO() {
            return reviewVO;
        }

        public static class ReviewVO {
            public String name;
            public String detail;

            public String getName() {
                return name;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
