/*
 * Response with msg, succ and a HomeResult that holds two product lists, productlist and list.
 */
package com.fenratix.delivery.model;

import java.util.ArrayList;
import java.util.List;

public class GoodsTag {

    /**
     * msg : 查询成功
     * succ : success
     */

    private String msg;
    /**
     * result is public and also has a getter and setter, so it can be read or replaced either way.
     */
    public HomeResult result;
    private String succ;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(HomeResult result) {
        this.result = result;
    }

    public void setSucc(String succ) {
        this.succ = succ;
    }

    public String getMsg() {
        return msg;
    }

    public HomeResult getResult() {
        return result;
    }

    public String getSucc() {
        return succ;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing GoodsTag.
     */
    public class HomeResult {
        private List<NewOps.Product> productlist;
        private List<NewOps.Product> list;

        /**
         * Both lists start empty rather than null, so they can be iterated without a null check
         * unless a setter later stores null.
         */
        public HomeResult() {
            list = new ArrayList<>();
            productlist = new ArrayList<>();
        }

        public void setProductlist(List<NewOps.Product> productlist) {
            this.productlist = productlist;
        }

        public void setList(List<NewOps.Product> list) {
            this.list = list;
        }

        public List<NewOps.Product> getProductlist() {
            return productlist;
        }

        public List<NewOps.Product> getList() {
            return list;
        }
    }
}
