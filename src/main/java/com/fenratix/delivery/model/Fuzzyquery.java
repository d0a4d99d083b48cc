package com.fenratix.delivery.model;

import java.util.List;

/**
 * Description: 关键字
 */
public class Fuzzyquery {

    /**
     * msg : 查询到数据
     * succ : success
     */

    private String msg;
    private String succ;
    /**
     * money : 2409
     * goodname : 检测
     * state : true
     * name : 测试标题
     * no : 0
     * market : 0
     * flag : 0
     * perferentialmoney : 2394
     * isshow : true
     * customeridlist : []
     * isactivity : false
     * productstatus : 1
     * condition : 3
     * supplierid : 10
     * brandid :
     */

    private List<NewOps.Product> result;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSucc(String succ) {
        this.succ = succ;
    }

    /**
     * Keeps the list passed in, so later changes to that list show through getResult.
     */
    public void setResult(List<NewOps.Product> result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public String getSucc() {
        return succ;
    }

    /**
     * Returns the stored list, not a copy; it is null if never set.
     */
    public List<NewOps.Product> getResult() {
        return result;
    }
}
