/*
 * Hosts the on-sale and off-sale goods lists as two pager pages, with tabs that switch between
 * them. It exposes small callback objects (Refresher, GoodsList, PageController) that forward to
 * the two fragments, and it sets the static showLoading flag. When the activity returns to the
 * foreground, it posts fragment objects on EventBus to have both lists reloaded.
 */
package com.fenratix.delivery.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.FragmentAdapter;
import com.fenratix.delivery.fragment.GoodsOffSaleFragment;
import com.fenratix.delivery.fragment.GoodsOnSaleFragment;

import java.util.ArrayList;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * 商品管理: on-sale goods (page 0) and off-sale goods (page 1).
 */
public class GoodsActivity extends BaseActivity {

    /**
     * A single refresh action, implemented below by forwarding to one of the two fragments.
     */
    public interface Refresher {
        void refresh();
    }

    /**
     * A Refresher that can also set the page a later reload starts from.
     */
    public interface GoodsList extends Refresher {
        void reloadFrom(int page);
    }

    /**
     * Sets the page the on-sale list reloads from; see listController.
     */
    public interface PageController {
        void setCurrentPage(int page);
    }

    /**
     * When set, the next on-sale load shows its loading overlay.
     */
    public static boolean showLoading;

    public ViewPager viewPager;
    /**
     * Both fragments are created with the activity and kept for its lifetime, so the callback
     * objects always reach the same instances the pager shows.
     */
    final GoodsOnSaleFragment onSaleFragment = new GoodsOnSaleFragment();
    final GoodsOffSaleFragment offSaleFragment = new GoodsOffSaleFragment();

    /** The on-sale list (goods by tag). */
    public Refresher categoryList = new Refresher() {
        @Override
        public void refresh() {
            onSaleFragment.reload();
        }
    };

    /** The off-sale list. */
    public GoodsList goodsList = new GoodsList() {
        @Override
        public void refresh() {
            offSaleFragment.reload();
        }

        /** The reload itself comes with the GoodsOffSaleFragment(1) event posted after this. */
        @Override
        public void reloadFrom(int page) {
            offSaleFragment.setCategoryPage(page);
        }
    };

    /** The page that the on-sale list reloads from on its next refresh event. */
    public PageController listController = new PageController() {
        @Override
        public void setCurrentPage(int page) {
            onSaleFragment.setCategoryPage(page);
        }
    };

    /** Refreshes the off-sale list after a product was taken off sale. */
    public Refresher listRefresher = new Refresher() {
        @Override
        public void refresh() {
            offSaleFragment.reload();
        }
    };

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_goods);
        tv_header_text.setText("商品管理");
        // Set on every creation, so the first on-sale load of each new GoodsActivity shows its
        // overlay.
        showLoading = true;
        viewPager = (ViewPager) findViewById(R.id.goods_viewpager);
        // The list order fixes the page indexes, with on-sale as 0 and off-sale as 1, which
        // GoodsTabClickListener receives in setListener.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
                new ArrayList<Fragment>(Arrays.<Fragment>asList(onSaleFragment, offSaleFragment))));
    }

    /** Back from a product, both lists reload from the page that was opened. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The posted objects are new fragment instances used only as event payloads; they are not
        // added to the pager.
        EventBus.getDefault().post(new GoodsOnSaleFragment(1));
        EventBus.getDefault().post(new GoodsOffSaleFragment(1));
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        findViewById(R.id.goods_on_sale_tab).setOnClickListener(new GoodsTabClickListener(this, 0));
        // The tab views carry the page index their listener switches to, matching the adapter
        // order.
        findViewById(R.id.goods_off_sale_tab).setOnClickListener(new GoodsTabClickListener(this, 1));
        // 添加商品: scan, type or search
        iv_header_more.setVisibility(android.view.View.VISIBLE);
        iv_header_more.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opens the screen for adding goods by scan, typing or search.
                startActivity(SelectAddNewGoodsActivity.class);
            }
        });
    }
}
