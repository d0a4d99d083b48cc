/*
 * Builds the home page's notice/image popup from a server reply and shows it over
 * HomePageActivity. onSuccess parses the reply, picks at most one text notice and one image entry,
 * and turns them into pager pages. It stores the PopupWindow in activity.pop, where the click
 * listeners and EdmPopupShowRunnable reach it. It also wires the dismiss and next-page clicks,
 * which depend on whether one or two pages were made.
 */
package com.fenratix.delivery.activity;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.EdmAdapter;
import com.fenratix.delivery.application.DeliveryApplication;
import com.fenratix.delivery.model.Edm;
import com.fenratix.delivery.util.DensityUtil;
import com.fenratix.delivery.util.ResultUtils;
import com.fenratix.delivery.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class EdmPopupCallBack extends RequestCallBack<String>
{
  final HomePageActivity activity;

  EdmPopupCallBack(HomePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(HttpException e, String msg)
  {
    ToastUtils.show("");
  }

  @Override
  public void onSuccess(ResponseInfo<String> responseInfo)
  {
    Gson gson = new Gson();
    JSONObject json = null;
    try
    {
      // If the body is not JSON, the failure path is taken and nothing else is parsed.
      json = new JSONObject(responseInfo.result);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      onFailure(null, e.getMessage());
      return;
    }
    // The Edm model is read from the result field, not from the whole body.
    Edm edm = gson.fromJson(json.optString("result"), Edm.class);
    // Both the outer reply and the inner Edm code must report success, with the code compared as
    // the string "1", before any popup is built.
    if ((!ResultUtils.isSuccess(responseInfo.result)) || (!"1".equals(edm.getCode())))
    {
      ToastUtils.show(ResultUtils.getMessage(responseInfo.result));
      return;
    }
    Edm.homewin imageWin = null;
    Edm.homewin noticeWin = null;
    // Type "3" is a text notice, type "5" an image; only entries with isopen == 0 are taken
    for (Edm.homewin win : edm.getHomewin())
    {
      // Later matching entries replace earlier ones, so with two open type-"3" entries the last
      // one in the list becomes the notice.
      switch (win.getXiaoguoleixing())
      {
      case "3":
        if (win.getIsopen() == 0)
          noticeWin = win;
        break;
      case "5":
        if (win.getIsopen() == 0)
          imageWin = win;
        break;
      default:
        break;
      }
    }
    // The notice page is always added before the image page, so with both present the notice is
    // page 0 and the image is page 1.
    List elements = new ArrayList();
    if (noticeWin != null)
    {
      TextView noticeView = new TextView(this.activity);
      noticeView.setText(Html.fromHtml(noticeWin.getGonggaoxinxi()));
      // Padding of 20 dp on the sides and 150 dp on top, converted with DensityUtil, places the
      // text within the notice background.
      noticeView.setPadding(DensityUtil.dip2px(this.activity.getApplicationContext(), 20.0F), DensityUtil.dip2px(this.activity.getApplicationContext(), 150.0F), DensityUtil.dip2px(this.activity.getApplicationContext(), 20.0F), 0);
      noticeView.setTextColor(Color.rgb(0, 0, 0));
      noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      noticeView.setBackgroundResource(R.drawable.image_notice_bg);
      elements.add(noticeView);
    }
    if (imageWin != null)
    {
      ImageView imageView = new ImageView(this.activity);
      // No picture is loaded here. Only getTupian() is stored as the view's tag before the list is
      // handed to EdmAdapter.
      imageView.setTag(imageWin.getTupian());
      elements.add(imageView);
    }
    // With no open notice or image, no popup is created and activity.pop is left as it was.
    if (elements.size() == 0)
      return;
    View popView = View.inflate(this.activity, R.layout.pop_edm, null);
    CirclePageIndicator indicator = (CirclePageIndicator)popView.findViewById(R.id.pop_edm_viewpager_indicator);
    ViewPager viewPager = (ViewPager)popView.findViewById(R.id.pop_edm_viewpager);
    viewPager.setAdapter(new EdmAdapter(this.activity, elements));
    indicator.setViewPager(viewPager);
    // activity.pop is replaced whether or not it is shown below, so the click listeners always
    // dismiss this newest window.
    this.activity.pop = new PopupWindow(popView, this.activity.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
    // The popup is shown only while the application has activities, HomePageActivity.isShow is set
    // and activity.isHas() holds. It is posted 500 ms later rather than shown at once.
    if ((DeliveryApplication.getInstance().activityList != null) && (DeliveryApplication.getInstance().activityList.size() > 0) && (HomePageActivity.isShow) && (this.activity.isHas()))
      new Handler().postDelayed(new EdmPopupShowRunnable(this), 500L);
    popView.findViewById(R.id.pop1).setOnClickListener(new EdmBackgroundClickListener(this));
    // A single page needs no indicator, and tapping it closes the popup. With two pages, the first
    // page advances and the last page dismisses, via EdmPageChangeListener.
    if (elements.size() == 1)
    {
      indicator.setVisibility(View.GONE);
      ((View)elements.get(elements.size() - 1)).setOnClickListener(new EdmSinglePageClickListener(this));
    }
    else
    {
      ((View)elements.get(0)).setOnClickListener(new EdmNextPageClickListener(this, viewPager));
    }
    indicator.setOnPageChangeListener(new EdmPageChangeListener(this, elements));
  }
}
