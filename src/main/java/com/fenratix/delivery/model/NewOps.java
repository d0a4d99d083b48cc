/*
 * One Gson-mapped class serves three answer shapes, so each field is filled only for the answer
 * that carries its key and stays null otherwise. For getAllCategory, the list sits one level down
 * in categorylist.categoryOnes, because categorylist is itself a NewOps. Categories form a
 * three-level tree: CategoryOne holds CategoryTwo lists, which hold CategoryThree lists, and all
 * three levels share Category's id and name. A page of goods arrives as Result, whose Tag groups
 * hold Product entries.
 */
package com.fenratix.delivery.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods and category answers (Gson). getShopCategory's result is {categoryOnes}, getAllCategory's
 * result is {categorylist: {categoryOnes}}, queryUp's whole answer is {succ, msg, result}.
 */
public class NewOps {
    /**
     * This is filled directly only for getShopCategory. For getAllCategory it is null here and set
     * on categorylist instead.
     */
    public List<CategoryOne> categoryOnes;
    /**
     * This field is recursive and has no getter: read categorylist.categoryOnes directly after
     * checking that categorylist is not null.
     */
    public NewOps categorylist;
    /**
     * This is filled only for queryUp; the category answers leave it null.
     */
    public Result result;

    public List<CategoryOne> getCategoryOnes() {
        return categoryOnes;
    }

    public Result getResult() {
        return result;
    }

    /** One page of on-sale goods, grouped by tag. */
    public static class Result {
        public boolean flag;
        public int limitcount;
        public int totalcount;
        public int pagesize;
        public String detail;
        /**
         * This is null when the page carries no list key, so check it before looping over the
         * groups.
         */
        public List<Tag> list;

        public boolean getFlag() {
            return flag;
        }

        public int getLimitcount() {
            return limitcount;
        }

        public int getTotalcount() {
            return totalcount;
        }

        public int getPagesize() {
            return pagesize;
        }

        public String getDetail() {
            return detail;
        }

        public List<Tag> getList() {
            return list;
        }
    }

    /** A third-level category with its goods. */
    public static class Tag {
        public String categoryid;
        public String categoryname;
        /**
         * This is the group's goods in the answer's order; it is null when the key is missing.
         */
        public List<Product> productlist;

        public String getCategoryid() {
            return categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public List<Product> getProductlist() {
            return productlist;
        }
    }

    /**
     * Shared base for all three category levels. The no-argument constructors let Gson build each
     * level.
     */
    public static class Category {
        public String categoryid;
        public String categoryname;

        public Category() {
        }

        /**
         * The name comes first and the id second, the reverse of the field order; both are
         * Strings, so swapped arguments still compile and only show up as wrong data.
         */
        public Category(String categoryname, String categoryid) {
            this.categoryname = categoryname;
            this.categoryid = categoryid;
        }

        public String getCategoryid() {
            return categoryid;
        }

        public void setCategoryid(String categoryid) {
            this.categoryid = categoryid;
        }

        public String getCategoryname() {
            return categoryname;
        }

        public void setCategoryname(String categoryname) {
            this.categoryname = categoryname;
        }
    }

    /**
     * Top level of the tree. categoryTwos has a setter, so a tree built by hand with the
     * two-argument constructors can be linked level by level.
     */
    public static class CategoryOne extends Category {
        public String url;
        public List<CategoryTwo> categoryTwos;

        public CategoryOne() {
        }

        public CategoryOne(String categoryname, String categoryid) {
            super(categoryname, categoryid);
        }

        public String getUrl() {
            return url;
        }

        public List<CategoryTwo> getCategoryTwos() {
            return categoryTwos;
        }

        public void setCategoryTwos(List<CategoryTwo> categoryTwos) {
            this.categoryTwos = categoryTwos;
        }
    }

    /**
     * categoryThrees has a setter but no getter, so reading the third level means using the public
     * field.
     */
    public static class CategoryTwo extends Category {
        public List<CategoryThree> categoryThrees;

        public CategoryTwo() {
        }

        public CategoryTwo(String categoryname, String categoryid) {
            super(categoryname, categoryid);
        }

        public void setCategoryThrees(List<CategoryThree> categoryThrees) {
            this.categoryThrees = categoryThrees;
        }
    }

    /**
     * Leaf level with no child list; it adds nothing to Category.
     */
    public static class CategoryThree extends Category {
        public CategoryThree() {
        }

        public CategoryThree(String categoryname, String categoryid) {
            super(categoryname, categoryid);
        }
    }

    /**
     * Must be Serializable because Product holds one; otherwise serializing a Product would throw
     * NotSerializableException.
     */
    public static class Sku implements Serializable {
        public String barcode;

        public String getBarcode() {
            return barcode;
        }
    }

    /** A product; pprice in cents, count "-1" = always in stock, salestate "0" on sale, "1" off. */
    public static class Product implements Serializable {
        public String pid;
        public String pname;
        /**
         * Cents as text: "1250" means 12.50. Parse it before doing any arithmetic.
         */
        public String pprice;
        /**
         * Text, not an int, so "-1" must be compared as a string or parsed first.
         */
        public String count;
        public String salestate;
        public String pimg;
        public String pdetail;
        public String pdetailimgs;
        public Sku sku;
        public String isset;
        public String isexist;
        public String issales;
        public String shopname;
        public String typeidone;
        public String typeidtwo;
        public String typeidthree;
        public String typenameone;
        public String typenametwo;
        public String typenamethree;
        /** List-only mark: 1 when picked for batch pricing. */
        public int selectTag;

        public String getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getPprice() {
            return pprice;
        }

        /**
         * The value must stay cents as text, so a price of 12.5 is stored as "1250".
         */
        public void setPprice(String pprice) {
            this.pprice = pprice;
        }

        public String getCount() {
            return count;
        }

        public String getSalestate() {
            return salestate;
        }

        /**
         * Takes the same codes as the server sends ("0" or "1"); no other value is checked here.
         */
        public void setSalestate(String salestate) {
            this.salestate = salestate;
        }

        public String getPimg() {
            return pimg;
        }

        public String getPdetail() {
            return pdetail;
        }

        public String getPdetailimgs() {
            return pdetailimgs;
        }

        public Sku getSku() {
            return sku;
        }

        public String getIsset() {
            return isset;
        }

        public String getIsexist() {
            return isexist;
        }

        public String getIssales() {
            return issales;
        }

        public String getShopname() {
            return shopname;
        }

        public String getTypeidone() {
            return typeidone;
        }

        public String getTypeidtwo() {
            return typeidtwo;
        }

        public String getTypeidthree() {
            return typeidthree;
        }

        public String getTypenameone() {
            return typenameone;
        }

        public String getTypenametwo() {
            return typenametwo;
        }

        public String getTypenamethree() {
            return typenamethree;
        }

        public int getSelectTag() {
            return selectTag;
        }

        /**
         * Never sent by the server: Gson leaves it at 0, so a freshly parsed list starts with
         * nothing picked.
         */
        public void setSelectTag(int selectTag) {
            this.selectTag = selectTag;
        }
    }
}
