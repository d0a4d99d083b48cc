/*
 * Finds a walking route with the AMap route search and shows only its length. The start comes from
 * the starLat/starLong extras. If either is empty, it comes instead from a network location fix,
 * which calls searchRoute from onLocationChanged. The end always comes from endLat/endLong, and
 * onWalkRouteSearched writes the first path's distance to juli_tv.
 */
package com.fenratix.delivery.activity;

import android.location.Location;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.fenratix.delivery.R;

import java.math.BigDecimal;

/**
 * 步行路线: from starLat/starLong (else the current fix) to endLat/endLong, shown as its walking distance.
 */
public class RouteActivity extends BaseActivity implements AMapLocationListener, RouteSearch.OnRouteSearchListener {
    TextView juli_tv;
    /**
     * This is only created when the start point must come from a location fix, and onDestroy
     * releases it in that case.
     */
    LocationManagerProxy locationManagerProxy;

    @Override
    public void initView() {
        tv_header_text.setText("路线");
        BaseSetContentView(R.layout.activity_route);
        juli_tv = (TextView) findViewById(R.id.juli_tv);
    }

    @Override
    public void initData() {
        String starLat = getIntent().getStringExtra("starLat");
        String starLong = getIntent().getStringExtra("starLong");
        // Both start extras must be present; if either one is missing, the start falls back to the
        // location fix.
        if (TextUtils.isEmpty(starLat) || TextUtils.isEmpty(starLong)) {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            locationManagerProxy.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
        } else {
            searchRoute(Double.parseDouble(starLat), Double.parseDouble(starLong));
        }
    }

    @Override
    public void setListener() {
    }

    private void searchRoute(double latitude, double longitude) {
        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // endLat and endLong must be present and numeric, because they go straight into
        // Double.parseDouble.
        LatLonPoint end = new LatLonPoint(Double.parseDouble(getIntent().getStringExtra("endLat")),
                Double.parseDouble(getIntent().getStringExtra("endLong")));
        routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(
                new RouteSearch.FromAndTo(new LatLonPoint(latitude, longitude), end), RouteSearch.WalkDefault));
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        searchRoute(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Any error code, a null result or an empty path list leaves the text untouched.
        if (errorCode == 0 && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            float distance = result.getPaths().get(0).getDistance();
            // From 1000 m up, the distance shows in km rounded half-up to two places; 1500 m gives
            // 相距1.5km, because doubleValue drops the trailing zero. Below 1000 m the cast
            // truncates, so 999.7 m gives 相距999m.
            juli_tv.setText(distance >= 1000
                    ? "相距" + new BigDecimal(distance / 1000.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "km"
                    : "相距" + (int) distance + "m");
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    }

    @Override
    protected void onDestroy() {
        if (locationManagerProxy != null) {
            locationManagerProxy.destroy();
        }
        super.onDestroy();
    }
}
