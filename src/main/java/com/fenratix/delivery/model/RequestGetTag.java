/*
 * Holds a list of category entries, each with a name, an id, a sort level and flags, all stored as
 * strings.
 */
package com.fenratix.delivery.model;

import java.util.List;

public class RequestGetTag {
    public List<RequestTagTemp> list;

    /**
     * 品类
     *
     */
    public class RequestTagTemp {

        /*品类名称*/
        public String lablename;

        /**
         * isdefault and flag are strings, not booleans.
         */
        public String isdefault;

        public String flag;

        /*lableid 该品类的id*/
        public String lableid;

        /*该品类的排序等级 */
        public String serialnumber;

        public String categorythree; //属于三级目录

    }
}
