/*
 * Shows a popup that fills the screen, with a list of top-level categories and a frame holding the
 * second-level categories of the selected entry. The constructor inflates the layout and finds the
 * list and the frame before it wires clicks and fills the list, because both of those steps use
 * these views. Tapping a top-level row builds a new CategoryPageHolder bound to that category's
 * children and marks the row as selected in CategoryAdapter. It then swaps the holder's view into
 * the frame through showContent.
 */
package com.fenratix.delivery.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.CategoryAdapter;
import com.fenratix.delivery.activity.adapter.SubCategoryAdapter;
import com.fenratix.delivery.fragment.CategoryPageHolder;
import com.fenratix.delivery.model.NewOps;

import java.util.List;

/**
 * 分类
 */
public class CategoryPopupWindow extends PopupWindow {
    CategoryAdapter categoryAdapter;
    public View currentView;
    public FrameLayout frameLayout;
    public Activity activity;
    View contentView;
    public ListView listView;
    /**
     * These are static, so they hold the strings from the most recently built window and every
     * instance shares them.
     */
    public static String titleText, subTitleText;//titleText：主标题文字；subTitleText:副标题文字
    /**
     * Must hold at least one entry, because the first category's children are shown on open
     * through get(0).
     */
    public List<NewOps.CategoryOne> categories;

    @SuppressWarnings("deprecation")
    public CategoryPopupWindow(Activity at, String strTitle, String strSubTitle, List<NewOps.CategoryOne> oneCategories) {
        super(at);
        activity = at;
        titleText = strTitle;
        subTitleText = strSubTitle;
        categories = oneCategories;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_feilei, null);
        listView = (ListView) contentView.findViewById(R.id.listView);
        frameLayout = (FrameLayout) contentView.findViewById(R.id.frameLayout);

        LinearLayout close_ll = (LinearLayout) contentView.findViewById(R.id.close_ll);
        close_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CategoryPopupWindow.this.isShowing()) {
                    dismiss();
                }
            }
        });
        //条目点击事件
        initItemClick();
        //初始化列表数据
        initCategoryList();

        setContentView(contentView);
        // FILL_PARENT is deprecated, which is what the constructor's SuppressWarnings covers.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimBottom1);
        // Translucent black behind the content, about 69 percent opaque (alpha 0xb0 = 176 of 255).
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //点击外面关闭菜单
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses when a finger lifts at a y smaller than the content view's top; the
                // handler returns true, so it consumes every touch it receives.
                int height = contentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * 初始化列表数据
     */
    private void initCategoryList() {
        categoryAdapter = new CategoryAdapter(activity, categories);
        // Row 0 is highlighted to match the second-level list that is built from categories.get(0)
        // just below.
        categoryAdapter.selectedPosition = 0;
        listView.setAdapter(categoryAdapter);

        final CategoryPageHolder myCategoryPageHolder = new CategoryPageHolder(activity);
        myCategoryPageHolder.subCategoryView.setAdapter(new SubCategoryAdapter(CategoryPopupWindow.this, activity, categories.get(0).getCategoryTwos(), CategoryPopupWindow.this));
        showContent(myCategoryPageHolder.rootView);//显示一级分类和二级分类
    }

    /**
     * 一级分类条目点击事件
     */
    private void initItemClick() {
        //一级分类条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //加载二级分类
                final CategoryPageHolder myCategoryPageHolder = new CategoryPageHolder(activity);
                // The holder is rebuilt on every tap, so its view is always a new object and
                // showContent always replaces the frame's child.
                myCategoryPageHolder.subCategoryView.setAdapter(new SubCategoryAdapter(CategoryPopupWindow.this, activity, categories.get(position).getCategoryTwos(), CategoryPopupWindow.this));
                //刷新数据
                categoryAdapter.selectedPosition = position;
                categoryAdapter.notifyDataSetChanged();
                //显示二级分类
                showContent(myCategoryPageHolder.rootView);
                //点击条目超过第四个时滚动listview控件
                if (position >= 4) {
                    // Taps on row 4 or later scroll the list so that row position-2 is at the top.
                    // For example, tapping row 6 brings row 4 to the top, which keeps two rows
                    // above the tapped one visible; rows 0 to 3 do not scroll.
                    listView.setSelection(position - 2);
                }
            }
        });
    }

    /**
     * 切换二级分类的View
     */
    public void showContent(View aView) {
        View mView = aView;
        // This is a reference check: passing the view already shown leaves the frame untouched,
        // while any other view replaces all children and becomes currentView.
        if (currentView != mView) {
            frameLayout.removeAllViews();
            frameLayout.addView(mView);
            currentView = mView;
        }
    }
}
