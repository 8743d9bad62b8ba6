// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), not on Maven Central.
// Uses Android's own LocationManager (last known fix) and Geocoder instead of Baidu's service.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) { this.listener = listener; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    /** Reports the newest last known fix once; without a fix nothing is reported. */
    public void start() {
        started = true;
        final Location fix = lastKnown();
        if (fix == null) return;
        new Thread(new Runnable() {
            public void run() {
                final BDLocation loc = new BDLocation();
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        loc.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                        loc.district = a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea() != null ? a.getSubAdminArea() : loc.city;
                        // 没有区县名时不报省份, 由调用方走默认值
                        loc.province = loc.district != null ? a.getAdminArea() : null;
                    }
                } catch (Exception e) {
                    // 无地址时只报位置
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (started) listener.onReceiveLocation(loc);
                    }
                });
            }
        }).start();
    }

    /**
     * Only mutes a callback still on its way; no location service runs here to shut down, unlike
     * Baidu's client.
     */
    public void stop() { started = false; }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String p : lm.getProviders(true)) {
            // As in Baidu's client, GPS is left out unless setOpenGps(true); unlike it, only
            // cached fixes of the enabled Android providers are read.
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(p)) continue;
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                // 无定位权限
            }
        }
        return best;
    }
}
