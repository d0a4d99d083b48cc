/*
 * Lets the user pick a shop address. An AMap network location request puts the current spot first
 * in pois, then a POI search around it appends nearby places. The adapter and the click handler
 * share pois, so a list position is an index into it. The tapped place goes back to the caller as
 * string extras with RESULT_OK, and the screen closes.
 */
package com.fenratix.delivery.activity;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fenratix.delivery.R;
import com.fenratix.delivery.activity.adapter.AddressPoiAdapter;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加店铺地址: the current place, then the places a search finds around it; the one tapped goes back
 * to OpenShopH5Activity as province, city, dist, communityfullname, longitude and latitude.
 */
public class DpdpAddressAddActivity extends BaseActivity {
    /**
     * Backs the adapter directly; every change here is followed by notifyDataSetChanged.
     */
    final List<PoiItem> pois = new ArrayList<PoiItem>();
    ListView listView;
    AddressPoiAdapter adapter;

    @Override
    public void initView() {
        BaseSetContentView(R.layout.activity_store_list);
        tv_header_text.setText("添加地址");
        // Clicks are set on the inner ListView, not on the pull-to-refresh wrapper.
        listView = ((PullToRefreshListView) findViewById(R.id.store_lv)).getRefreshableView();
        adapter = new AddressPoiAdapter(this, pois);
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        LocationManagerProxy.getInstance(this).requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // LatLonPoint takes latitude first, then longitude.
                LatLonPoint here = new LatLonPoint(location.getLatitude(), location.getLongitude());
                // Each fix delivered adds one more entry for the current place and starts one more
                // search, so the list grows with every callback.
                pois.add(new PoiItem(location.getAddress(), location.getProvince() + location.getCity() + location.getDistrict(), here,
                        location.getProvince(), location.getCity(), location.getDistrict()));
                adapter.notifyDataSetChanged();
                // The search is limited to the fix's city and, below, to a 1000 m circle round the
                // fix.
                PoiSearch search = new PoiSearch(DpdpAddressAddActivity.this, new PoiSearch.Query("", "", location.getCity()));
                search.setBound(new PoiSearch.SearchBound(here, 1000));
                search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        // Only rCode 0 counts as success; any other code adds nothing and shows
                        // nothing.
                        if (rCode == 0) {
                            pois.addAll(result.getPois());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                search.searchPOIAsyn();
            }

            @Override
            public void onLocationChanged(Location location) {
            }
        });
    }

    @Override
    public void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pois in adapter order: 0 is the current place, then the search
                // hits.
                PoiItem poi = pois.get(position);
                Intent data = new Intent();
                data.putExtra("province", poi.getProvinceName());
                data.putExtra("city", poi.getCityName());
                data.putExtra("dist", poi.getAdName());
                data.putExtra("communityfullname", poi.getTitle());
                // Coordinates go back as decimal strings, e.g. 116.4 becomes "116.4".
                data.putExtra("longitude", String.valueOf(poi.getLatLonPoint().getLongitude()));
                data.putExtra("latitude", String.valueOf(poi.getLatLonPoint().getLatitude()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
