package com.fenratix.delivery.activity;

/**
 * 商品管理: the goods screen, under the name that the goods detail screen opens it by.
 */
public class GoodsManageActivity extends GoodsActivity {
}
