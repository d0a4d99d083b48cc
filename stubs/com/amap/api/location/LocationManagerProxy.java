// Stand-in for the AMap location SDK (not served): takes fixes from Android's LocationManager (network, then GPS when enabled).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** Any provider name asks for network location (and GPS when enabled); minTime -1 asks for one fix only. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        final boolean once = minTime < 0;
        LocationListener inner = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(listener) != this) {
                    return;
                }
                if (once) {
                    removeUpdates(listener);
                }
                listener.onLocationChanged(new AMapLocation(location));
            }
        };
        listeners.put(listener, inner);
        List<String> providers = new ArrayList<String>();
        providers.add(LocationManager.NETWORK_PROVIDER);
        if (gpsEnable) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        // Providers the LocationManager lacks are dropped, and one refused for permission is
        // skipped silently, so a request may give no fix and no error. The AMap SDK reports such
        // failures through its error code.
        providers.retainAll(manager.getAllProviders());
        Location last = null;
        for (String name : providers) {
            try {
                manager.requestLocationUpdates(name, Math.max(0, minTime), minDistance, inner, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(name);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
            }
        }
        // Fixes come only from Android providers and their cached last location, posted on the
        // main looper; the AMap SDK locates through its own network service.
        if (last != null) {
            final Location fix = last;
            final LocationListener target = inner;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onLocationChanged(fix);
                }
            });
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener inner = listeners.remove(listener);
        if (inner != null) {
            manager.removeUpdates(inner);
        }
    }

    public void destroy() {
        for (LocationListener inner : listeners.values()) {
            manager.removeUpdates(inner);
        }
        listeners.clear();
    }
}
