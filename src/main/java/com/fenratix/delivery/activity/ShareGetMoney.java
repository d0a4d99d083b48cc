/*
 * Shows a two-page share-reward screen, a download page and a recharge page, switched by swiping
 * or by tapping two tab labels. onCreate wires the views first, then sizes the underline, fills
 * the pager, and attaches the page listener. That order matters because initViewPager and
 * setPageListener use the viewPager found in initTopViews. On each page change, the listener
 * slides the underline from the previous page's half of the screen to the new one and recolors the
 * two labels.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.fragment.DownloadFragment;
import com.fenratix.delivery.fragment.RechargeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享有礼
 */
public class ShareGetMoney extends FragmentActivity {

    ViewPager viewPager;
    TextView redPacketTv;
    private LinearLayout redPacketLayout;
    private LinearLayout messageLayout;
    TextView messageTv;
    ImageView tabLine;
    private LinearLayout backLayout;
    private TextView helpTv;
    /**
     * Cached once by initTabLine for sizing; the page listener reads the width again through
     * getScreenWidth instead.
     */
    private int screenWidth;

    /**
     * Index of the last selected page, starting at 0, used as the start point of the next
     * underline animation.
     */
    int currentPage;

    List<Fragment> fragments=new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_get_money);
        this.initTopViews();
        this.initTabLine();
        this.initViewPager();
        this.setPageListener();
    }



    /**
     * 初始化滚动条
     */
    private void initTabLine() {
        tabLine=(ImageView)findViewById(R.id.id_tab_line);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The line is one third of the screen wide and centered in the left half. For example,
        // with 1080 px the half is 540, the width is 360, and the margin is (540 - 360) / 2 = 90.
        lp.leftMargin = (screenWidth / 2 - screenWidth / 3) / 2;
        lp.width = screenWidth / 3;
        lp.height = 2;
        tabLine.setLayoutParams(lp);
    }

    /**
     *  初始化顶部元素
     */
    public void initTopViews(){
        redPacketTv=(TextView)findViewById(R.id.red_packet_tv);
        helpTv=(TextView)findViewById(R.id.helpTextView);
        helpTv.setVisibility(View.GONE);
        redPacketLayout=(LinearLayout)findViewById(R.id.red_packet_ll);
        // Each tab carries its page index, 0 for the red-packet tab and 1 for the message tab,
        // matching the order fragments are added in initViewPager.
        redPacketLayout.setOnClickListener(new ShareGetMoneyTabClickListener(this,0));
        messageTv=(TextView)findViewById(R.id.message_tv);
        messageLayout=(LinearLayout)findViewById(R.id.message_ll);
        messageLayout.setOnClickListener(new ShareGetMoneyTabClickListener(this,1));
        viewPager=(ViewPager)findViewById(R.id.id_viewpager);
        backLayout=(LinearLayout)findViewById(R.id.iv_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        helpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ShareGetMoney.this,HelpActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initViewPager(){
        //将两个Fragment添加到ViewPager中
        DownloadFragment downloadFragment=new DownloadFragment();
        RechargeFragment rechargeFragment=new RechargeFragment();
        // The add order fixes page indexes: the download page is 0 and the recharge page is 1.
        fragments.add(downloadFragment);
        fragments.add(rechargeFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    }

    protected void resetTextColors(){
        redPacketTv.setTextColor(Color.parseColor("#333333"));
        messageTv.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * 设置页面的滚动监听器
     */
    public void setPageListener(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both labels go back to grey first, so only the newly selected one is highlighted
                // afterwards.
                resetTextColors();
                // The offset is page index times half the width. On a 1080 px screen, going from
                // page 0 to 1 moves the line from 0 to 540 px, which keeps the 90 px margin inside
                // the right half.
                TranslateAnimation animation = new TranslateAnimation(
                        currentPage* getScreenWidth() / 2, getScreenWidth() * position / 2, 0, 0);
                animation.setDuration(200);
                // Layout params are never moved, so fillAfter holds the line at its end point. The
                // next animation starts from currentPage times half the width, the same place.
                animation.setFillAfter(true);
                tabLine.startAnimation(animation);
                currentPage = position;
                switch (position){
                    case 0:
                        redPacketTv.setTextColor(Color.parseColor("#ff5b3b"));
                        break;
                    case 1:
                        messageTv.setTextColor(Color.parseColor("#ff5b3b"));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 得到当前屏幕的宽度
     */
    public int getScreenWidth(){
        DisplayMetrics metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
